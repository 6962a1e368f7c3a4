/*
 * Replaces GOBilling's three native purchase callbacks, recording each one with its arguments in a
 * shared list and printing it.
 */
package com.ixvalio;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Takes GOBilling's native callbacks in place of the game's C++ code: records each one and prints
 * it.
 */
@Implements(GOBilling.class)
public class ShadowGOBilling {
    /**
     * GOBillingTest clears this in setUp and after each assertCalls.
     */
    static final List<String> calls = new ArrayList<>();

    private static void record(String call) {
        calls.add(call);
        System.out.println("  native " + call);
    }

    @Implementation
    protected static void gobillingProductPurchaseSuccess(String productId, String purchaseToken, String signature, String originalJson) {
        // The arguments are joined with ", " in the order GOBillingTest.own returns them.
        record("gobillingProductPurchaseSuccess(" + productId + ", " + purchaseToken + ", " + signature + ", " + originalJson + ")");
    }

    @Implementation
    protected static void gobillingProductPurchaseRestored(String productId, String purchaseToken, String signature, String originalJson) {
        record("gobillingProductPurchaseRestored(" + productId + ", " + purchaseToken + ", " + signature + ", " + originalJson + ")");
    }

    @Implementation
    protected static void gobillingProductPurchaseFailure(String productId, int error) {
        // A null productId prints as "null", as in a failure where no purchase came back.
        record("gobillingProductPurchaseFailure(" + productId + ", " + error + ")");
    }
}
