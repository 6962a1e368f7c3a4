// Stand-in for the billing client's purchases updated listener.
package z0;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface i_2 {
    void a(BillingResult result, List<Purchase> purchases);
}
