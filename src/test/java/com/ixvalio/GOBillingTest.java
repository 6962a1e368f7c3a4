/*
 * Checks the GOBilling bridge against the billing client stub, whose store answers every call at
 * once and owns only the purchases a test adds. The test signs purchase JSON with its own RSA keys
 * and gives the bridge the store's public key, so the bridge must tell store-signed purchases from
 * those signed with another key. ShadowGOBilling records the native callbacks, and assertCalls
 * compares them only after processMessages has run. Before each test, GOBilling's static fields
 * and the stub's owned list are reset, and the catalog holds two products.
 */
package com.ixvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ixvalio", shadows = {ShadowGOAdMob.class, ShadowGOBilling.class})
public class GOBillingTest {
    /** The tests' own key pairs: the store's, and another one. */
    private static KeyPair storeKeys;
    private static KeyPair otherKeys;
    // The store's public key in its X.509 encoded form, as Base64; this is what init and
    // verifyPurchase are given.
    private static String storeKey;

    // The key pairs are made once for the class and shared by all of its tests.
    @BeforeClass
    public static void makeKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        storeKeys = generator.generateKeyPair();
        otherKeys = generator.generateKeyPair();
        // Base64 here is java.util.Base64, since the single-type import takes precedence over the
        // package's own Base64 class.
        storeKey = Base64.getEncoder().encodeToString(storeKeys.getPublic().getEncoded());
    }

    @Before
    public void setUp() {
        Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        for (String field : new String[] {"sKey", "sProducts", "sProductDetailsList", "sProductsToLoad", "sBillingClient"}) {
            ReflectionHelpers.setStaticField(GOBilling.class, field, null);
        }
        for (String field : new String[] {"sProductsLoaded", "sSetupFinished", "sWaitingForSetup", "sLoadingProducts", "sWaitingForRestore", "sShouldRestoreProducts"}) {
            ReflectionHelpers.setStaticField(GOBilling.class, field, false);
        }
        // The queue and the consumed-token list get fresh empty collections rather than null.
        ReflectionHelpers.setStaticField(GOBilling.class, "sMessageQueue", new ConcurrentLinkedQueue<>());
        ReflectionHelpers.setStaticField(GOBilling.class, "sConsumedTokens", new ArrayList<String>());
        // The stub removes owned purchases only on consume, so its list is cleared through
        // reflection.
        ReflectionHelpers.<List<?>>getStaticField(BillingClient.class, "sOwned").clear();
        // addProduct puts into a map keyed by id, so adding the same ids in each test replaces
        // them rather than duplicating them.
        BillingClient.addProduct("coins", "Coins", "A bag of coins", "$0.99");
        BillingClient.addProduct("no_ads", "No ads", "No banner", "$2.99");
        ShadowGOBilling.calls.clear();
    }

    private static String sign(KeyPair keys, String data) throws Exception {
        // SHA1withRSA over the UTF-8 bytes, encoded as Base64, is the form that verifyPurchase
        // accepts in the last test.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    /** Puts a purchase into the store, signed with the given keys. */
    private static String own(String productId, String token, int state, KeyPair keys) throws Exception {
        // For example, own("coins", "t1", 1, storeKeys) stores
        // {"productId":"coins","purchaseToken":"t1","purchaseState":1} with its signature.
        String json = "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":" + state + "}";
        String signature = sign(keys, json);
        BillingClient.addPurchase(new Purchase(json, signature));
        // The four values are joined in the way ShadowGOBilling records a success or a restore, so
        // a test can build the expected call from the return value.
        return productId + ", " + token + ", " + signature + ", " + json;
    }

    private static void initAndLoad() {
        GOBilling.init(storeKey);
        GOBilling.loadProducts("coins, no_ads");
    }

    private static void assertCalls(String... calls) {
        // processMessages runs first, so the callbacks it delivers are in the list before it is
        // compared.
        GOBilling.processMessages();
        assertEquals(Arrays.asList(calls), ShadowGOBilling.calls);
        ShadowGOBilling.calls.clear();
    }

    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GOBILLING");
        // Throws if nothing was logged under the tag, since the index is then -1.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void initConnectsOnce() {
        assertFalse(GOBilling.initialized());
        GOBilling.init(storeKey);
        assertTrue(GOBilling.initialized());
        // The second init is expected only to log.
        GOBilling.init(storeKey);
        assertEquals("init, already called", lastLog());
    }

    @Test
    public void productsLoadWithTheStoresValues() {
        // Before init, and after init but before loading, every product field reads as N/A.
        assertEquals("N/A", GOBilling.productTitle("coins"));
        GOBilling.init(storeKey);
        assertEquals("N/A", GOBilling.productPrice("coins"));
        // Spaces around the ids are dropped; unknown is not in the catalog, so the stub returns no
        // details for it and it reads as N/A.
        GOBilling.loadProducts("coins ,  no_ads,unknown");
        assertTrue(GOBilling.productsLoaded());
        assertEquals("Coins", GOBilling.productTitle("coins"));
        assertEquals("A bag of coins", GOBilling.productDescription("coins"));
        assertEquals("$0.99", GOBilling.productPrice("coins"));
        assertEquals("$2.99", GOBilling.productPrice("no_ads"));
        assertEquals("N/A", GOBilling.productTitle("unknown"));
        assertEquals("N/A", GOBilling.productDescription("unknown"));
        assertEquals("N/A", GOBilling.productPrice("unknown"));
    }

    @Test
    public void productsAskedForBeforeSetupLoadWhenItFinishes() {
        GOBilling.init(storeKey);
        // The service disconnects; the next load reconnects and loads on setup.
        ReflectionHelpers.setStaticField(GOBilling.class, "sSetupFinished", false);
        // The stub connects at once, so the title is there as soon as loadProducts returns.
        GOBilling.loadProducts("no_ads");
        assertTrue(GOBilling.initialized());
        assertEquals("No ads", GOBilling.productTitle("no_ads"));
    }

    @Test
    public void buyReportsEachAnswerOfTheStore() throws Exception {
        // buyProduct returns false before init, and also after loading for an id the store did not
        // return.
        assertFalse("before setup", GOBilling.buyProduct("coins"));
        initAndLoad();
        assertFalse(GOBilling.buyProduct("unknown"));

        // With no purchase owned, the stub answers user canceled with a null list, which is
        // reported as a failure with a null id and code 0.
        assertTrue(GOBilling.buyProduct("coins"));
        assertCalls("gobillingProductPurchaseFailure(null, 0)");

        String paid = own("coins", "t1", 1, storeKeys);
        own("no_ads", "t2", 1, otherKeys);
        // The stub hands back the first owned purchase of the product: coins has the store's
        // signature and succeeds, while no_ads is signed with the other key and fails with code 0.
        GOBilling.buyProduct("coins");
        GOBilling.buyProduct("no_ads");
        assertCalls("gobillingProductPurchaseSuccess(" + paid + ")", "gobillingProductPurchaseFailure(no_ads, 0)");

        // Consuming t2 removes it from the stub's store, so the next no_ads flow finds t3, which
        // is correctly signed but in state 2 and fails with code 1.
        GOBilling.consumeProduct("t2");
        own("no_ads", "t3", 2, storeKeys);
        GOBilling.buyProduct("no_ads");
        assertCalls("gobillingProductPurchaseFailure(no_ads, 1)");
    }

    @Test
    public void restoreReportsOwnedPurchasesWithGoodSignatures() throws Exception {
        String paid = own("coins", "t1", 1, storeKeys);
        own("no_ads", "t2", 1, otherKeys);
        own("no_ads", "t3", 2, storeKeys);
        // A restore asked for before init gives nothing once init runs. It is reported after the
        // products load, and only for t1, since t2 has the wrong signature and t3 is in state 2.
        GOBilling.restoreProducts();
        GOBilling.init(storeKey);
        assertCalls();
        GOBilling.loadProducts("coins, no_ads");
        assertCalls("gobillingProductPurchaseRestored(" + paid + ")");
    }

    @Test
    public void consumedPurchaseIsDroppedAndNotReported() throws Exception {
        initAndLoad();
        own("coins", "t1", 1, storeKeys);
        GOBilling.buyProduct("coins");
        GOBilling.restoreProducts();
        // Consuming t1 before processMessages drops both the success and the restore queued for
        // it.
        GOBilling.consumeProduct("t1");
        assertCalls();

        // The store no longer owns t1, so the buy fails as unpaid and the restore finds nothing.
        GOBilling.buyProduct("coins");
        GOBilling.restoreProducts();
        assertCalls("gobillingProductPurchaseFailure(null, 0)");
    }

    @Test
    public void acknowledgeReachesTheStore() throws Exception {
        initAndLoad();
        own("coins", "t1", 1, storeKeys);
        GOBilling.acknowledgePurchase("t1");
        // The log ends with the stub result's toString: code 0 for an owned token, and the stub's
        // item-not-owned code 8 for the unknown t9.
        assertTrue(lastLog().startsWith("onAcknowledgePurchaseResponse: Response Code: 0,"));
        GOBilling.acknowledgePurchase("t9");
        assertTrue(lastLog().startsWith("onAcknowledgePurchaseResponse: Response Code: 8,"));
    }

    @Test
    public void verifyPurchaseChecksTheSignature() throws Exception {
        String data = "{\"productId\":\"coins\"}";
        String signature = sign(storeKeys, data);
        assertTrue(GOBilling.verifyPurchase(storeKey, data, signature));
        // A one-space change to the data, a signature made with the other key, a malformed
        // signature, an empty key or empty data, and a null signature all give false; only the
        // malformed non-empty key makes the call throw.
        assertFalse(GOBilling.verifyPurchase(storeKey, data + " ", signature));
        assertFalse(GOBilling.verifyPurchase(storeKey, data, sign(otherKeys, data)));
        assertFalse(GOBilling.verifyPurchase(storeKey, data, "abcde"));
        assertFalse(GOBilling.verifyPurchase("", data, signature));
        assertFalse(GOBilling.verifyPurchase(storeKey, "", signature));
        assertFalse(GOBilling.verifyPurchase(storeKey, data, null));
        assertThrows(IllegalArgumentException.class, () -> GOBilling.verifyPurchase("abcde", data, signature));
    }
}
