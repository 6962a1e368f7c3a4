// Stand-in for the billing client's purchase: its fields are read from the store's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final String mProductId;
    private final String mPurchaseToken;
    private final int mPurchaseState;
    boolean mAcknowledged = false;

    public Purchase(String originalJson, String signature) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        mOriginalJson = originalJson;
        mSignature = signature;
        // Each of these three keys must be present or this throws JSONException, whereas the
        // library's purchase does not require them.
        mProductId = json.getString("productId");
        mPurchaseToken = json.getString("purchaseToken");
        mPurchaseState = json.getInt("purchaseState");
    }

    public List<String> getProducts() {
        return Collections.singletonList(mProductId);
    }

    /** 1 purchased, 2 pending. */
    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
