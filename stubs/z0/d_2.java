// Stand-in for the billing client's connection listener.
package z0;

import com.android.billingclient.api.BillingResult;

public interface d_2 {
    /** Setup finished. */
    void a(BillingResult result);

    /** Disconnected. */
    void b();
}
