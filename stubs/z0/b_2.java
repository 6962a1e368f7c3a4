// Stand-in for the billing client's acknowledge listener.
package z0;

import com.android.billingclient.api.BillingResult;

public interface b_2 {
    void a(BillingResult result);
}
