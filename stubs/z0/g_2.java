// Stand-in for the billing client's product details listener.
package z0;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface g_2 {
    void a(BillingResult result, List<ProductDetails> details);
}
