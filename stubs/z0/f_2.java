// Stand-in for the billing client's consume listener.
package z0;

import com.android.billingclient.api.BillingResult;

public interface f_2 {
    void a(BillingResult result, String purchaseToken);
}
