// Stand-in for the billing client and the store behind it. The store holds a catalog of products,
// filled by addProduct (the store console's part), and the purchases owned, filled only by
// addPurchase: a test's own call. It never pays or signs by itself, so a purchase flow for a product
// with no such purchase answers unpaid (user canceled). Listeners are called at once.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import z0.a_2;
import z0.b_2;
import z0.d_2;
import z0.e_2;
import z0.f_2;
import z0.g_2;
import z0.h_2;
import z0.i_2;
import z0.j_2;

public class BillingClient {
    private static final Map<String, ProductDetails> sCatalog = new LinkedHashMap<>();
    private static final List<Purchase> sOwned = new ArrayList<>();

    private final i_2 mPurchasesListener;

    private BillingClient(i_2 purchasesListener) {
        mPurchasesListener = purchasesListener;
    }

    /** Puts a product into the store's catalog. */
    public static void addProduct(String productId, String title, String description, String formattedPrice) {
        sCatalog.put(productId, new ProductDetails(productId, title, description, formattedPrice));
    }

    /** Puts a paid or pending purchase into the store, as owned. */
    public static void addPurchase(Purchase purchase) {
        sOwned.add(purchase);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(d_2 listener) {
        listener.a(ok());
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, g_2 listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.mProducts) {
            if (sCatalog.containsKey(product.mProductId)) {
                details.add(sCatalog.get(product.mProductId));
            }
        }
        listener.a(ok(), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.mProductDetailsParamsList.get(0).mProductDetails.getProductId();
        for (Purchase purchase : sOwned) {
            if (purchase.getProducts().contains(productId)) {
                mPurchasesListener.a(ok(), Collections.singletonList(purchase));
                return ok();
            }
        }
        mPurchasesListener.a(new BillingResult(BillingResult.USER_CANCELED, "not paid"), null);
        return ok();
    }

    /**
     * The product type in params is ignored and every owned purchase is returned. The real client
     * returns only those of the requested type.
     */
    public void queryPurchasesAsync(j_2 params, h_2 listener) {
        listener.a(ok(), new ArrayList<>(sOwned));
    }

    public void consumeAsync(e_2 params, f_2 listener) {
        Purchase purchase = owned(params.getPurchaseToken());
        sOwned.remove(purchase);
        listener.a(answer(purchase), params.getPurchaseToken());
    }

    public void acknowledgePurchase(a_2 params, b_2 listener) {
        Purchase purchase = owned(params.getPurchaseToken());
        if (purchase != null) {
            purchase.mAcknowledged = true;
        }
        listener.a(answer(purchase));
    }

    private static Purchase owned(String purchaseToken) {
        for (Purchase purchase : sOwned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult answer(Purchase owned) {
        return owned != null ? ok() : new BillingResult(BillingResult.ITEM_NOT_OWNED, "item not owned");
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResult.OK, "");
    }

    public static class Builder {
        private i_2 mListener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(i_2 listener) {
            mListener = listener;
            return this;
        }

        /**
         * This builds with no listener or pending purchases, unlike the real builder, which
         * throws.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }
}
