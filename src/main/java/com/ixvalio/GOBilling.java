/*
 * Bridges Google Play Billing to native game code. init builds a BillingClient on the UI thread
 * and connects. loadProducts queries in-app product details into two static lists, buyProduct
 * launches the purchase flow, and restoreProducts queries owned purchases. Billing callbacks never
 * call native code directly; they turn each result into a PurchaseMessage on a concurrent queue,
 * and processMessages later drains that queue into the native gobilling* functions once setup and
 * product loading are both done. Purchased items are checked with an RSA signature against the key
 * given to init before a success or restore message is queued, and calls made before the
 * connection is ready are remembered in flags and replayed when setup succeeds.
 */
package com.ixvalio;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.cocos2dx.lib.Cocos2dxActivity;

import z0.h_2;

public class GOBilling {

    /**
     * Stores the public key used by every later signature check. On the UI thread it builds the
     * single BillingClient with pending purchases enabled and a purchase listener, then starts
     * connecting; a call made after the client field has been set is ignored.
     */
    static void init(String key) {
        if(sBillingClient != null) {
            Log.w(TAG, "init, already called");
            return;
        }
        sKey = key;
        Activity activity = (Activity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.w(TAG, "init");

                sBillingClient = BillingClient.newBuilder(Cocos2dxActivity.getContext())
                    .enablePendingPurchases()
                    .setListener(new z0.i_2() {
                        @Override
                        public void a(BillingResult billingResult, List<Purchase> purchases) {
                            Log.d(TAG, "onPurchasesUpdated");
                            // Only a response code 0 (OK) with a non-null list is handled per
                            // purchase. Any other result queues a single failure message with no
                            // product id, so the native failure function receives a null id.
                            if (billingResult.getResponseCode() == 0 && purchases != null) {
                                for (Purchase purchase : purchases) {
                                    Log.d(TAG, "  " + purchase.getProducts().get(0) + "  " + purchase.getPurchaseState());
                                    PurchaseMessage message;
                                    // State 1 is the only one that can yield a success message,
                                    // and only if the signature over the original JSON verifies
                                    // against sKey. A failed check becomes a failure message for
                                    // that product.
                                    if (purchase.getPurchaseState() == 1) {
                                        // A malformed sKey makes generatePublicKey throw
                                        // IllegalArgumentException, which is not caught anywhere
                                        // on this path.
                                        if (verifyPurchase(sKey, purchase.getOriginalJson(), purchase.getSignature())) {
                                            message = new PurchaseMessage(ACTION_PRODUCT_PURCHASE_SUCCESS);
                                            message.setProductId(purchase.getProducts().get(0));
                                            message.setPurchaseToken(purchase.getPurchaseToken());
                                            message.setSignature(purchase.getSignature());
                                            message.setOriginalJson(purchase.getOriginalJson());
                                        } else {
                                            Log.e(TAG, "onPurchasesUpdated, verification failed");
                                            message = new PurchaseMessage(ACTION_PRODUCT_PURCHASE_FAILURE);
                                            message.setProductId(purchase.getProducts().get(0));
                                        }
                                    } else {
                                        // State 2 becomes a pending message, which processMessages
                                        // reports to native code as a failure with error 1; every
                                        // other state becomes a failure with error 0.
                                        if (purchase.getPurchaseState() == 2) {
                                            message = new PurchaseMessage(ACTION_PRODUCT_PURCHASE_PENDING);
                                        } else {
                                            message = new PurchaseMessage(ACTION_PRODUCT_PURCHASE_FAILURE);
                                        }
                                        message.setProductId(purchase.getProducts().get(0));
                                    }
                                    // Queued rather than delivered at once, so native code is only
                                    // called from processMessages, on whichever thread drains the
                                    // queue.
                                    sMessageQueue.add(message);
                                }
                            } else {
                                Log.d(TAG, "onPurchasesUpdated, failed: " + billingResult.toString());
                                sMessageQueue.add(new PurchaseMessage(ACTION_PRODUCT_PURCHASE_FAILURE));
                            }
                        }
                    })
                    .build();
                // Runs after the client is assigned, because startConnection dereferences
                // sBillingClient.
                startConnection();
            }
        });
    }

    /**
     * True only between a successful setup response and the next disconnect or failed setup.
     */
    static boolean initialized() {
        return sSetupFinished;
    }

    /**
     * Only a successful product-details response sets this, and nothing resets it, so it stays
     * true across a disconnect.
     */
    static boolean productsLoaded() {
        return sProductsLoaded;
    }

    /**
     * Requests details for a comma-separated list of product ids. Before setup has finished, the
     * ids are stored, replacing any earlier pending list, and a reconnect is requested; the
     * startConnection callback then loads them.
     */
    static void loadProducts(String productIds) {
        if(!sSetupFinished) {
            Log.w(TAG, "loadProducts, setup not finished");
            sProductsToLoad = productIds;
            restartConnection();
            return;
        }
        // Once products are loaded, later calls with different ids are ignored, so calling again
        // can't change the product list.
        if(sProductsLoaded) {
            Log.w(TAG, "loadProducts, products already loaded");
            return;
        }
        if(productIds == null) {
            Log.e(TAG, "loadProducts, products is null");
            return;
        }
        // Blocks a second query while a response is outstanding; the listener in
        // actuallyLoadTheProducts clears the flag.
        if(sLoadingProducts) {
            Log.w(TAG, "loadProducts, already loading");
            return;
        }
        Log.d(TAG, "loadProducts");
        actuallyLoadTheProducts(productIds);
    }

    /**
     * Returns true when the purchase flow has been scheduled on the UI thread, not when the
     * purchase succeeds; the outcome arrives later as a queued message. Returns false without
     * queuing anything if setup isn't finished, no details are loaded or the id isn't among them.
     */
    static boolean buyProduct(String productId) {
        if(!sSetupFinished) {
            Log.e(TAG, "buyProduct, setup not finished");
            return false;
        }

        Activity activity = (Activity) Cocos2dxActivity.getContext();

        // Read once into a local so the null check and the search use the same list.
        List<ProductDetails> productDetailsList = sProductDetailsList;
        if(productDetailsList == null) {
            return false;
        }

        boolean found = false;
        for(ProductDetails details : productDetailsList) {
            if(details.getProductId().equals(productId)) {
                found = true;
                break;
            }
        }
        if(!found) {
            Log.d(TAG, "buyProduct, product not found:" + productId);
            return false;
        }

        Log.d(TAG, "buyProduct: " + productId);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = (Activity) Cocos2dxActivity.getContext();

                // Searched again inside the runnable because it runs later on the UI thread and
                // needs the ProductDetails object itself, not only the id.
                ProductDetails details = null;
                for(ProductDetails product : sProductDetailsList) {
                    if(product.getProductId().equals(productId)) {
                        details = product;
                        break;
                    }
                }

                BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details)
                    .build();
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(params))
                    .build();

                // A non-zero code means the flow never started, so a failure is queued for this
                // product. When the flow does start, the result comes through the listener set in
                // init.
                BillingResult result = sBillingClient.launchBillingFlow(activity, flowParams);
                if(result.getResponseCode() != 0) {
                    PurchaseMessage message = new PurchaseMessage(ACTION_PRODUCT_PURCHASE_FAILURE);
                    message.setProductId(productId);
                    sMessageQueue.add(message);
                }
            }
        });

        return true;
    }

    /**
     * Drains the whole queue on each call, turning each message into one native call. While setup
     * or product loading is incomplete it returns at once and messages stay queued, so purchases
     * reported early are delivered later rather than lost.
     */
    static void processMessages() {
        if(!sSetupFinished || !sProductsLoaded) {
            return;
        }
        while(true) {
            PurchaseMessage message = sMessageQueue.poll();
            if(message == null) {
                break;
            }
            switch(message.getAction()) {
                case ACTION_PRODUCT_PURCHASE_SUCCESS:
                    // Tokens recorded by consumeProduct are skipped so a purchase is not granted
                    // twice, for example when restoreProducts reports it again.
                    if(!alreadyConsumed(message.getPurchaseToken())) {
                        Log.d(TAG, "processMessage ACTION_PRODUCT_PURCHASE_SUCCESS");
                        gobillingProductPurchaseSuccess(message.getProductId(), message.getPurchaseToken(), message.getSignature(), message.getOriginalJson());
                    } else {
                        Log.d(TAG, "processMessage ACTION_PRODUCT_PURCHASE_SUCCESS: already consumed");
                    }
                    break;
                case ACTION_PRODUCT_PURCHASE_RESTORE:
                    if(!alreadyConsumed(message.getPurchaseToken())) {
                        Log.d(TAG, "processMessage ACTION_PRODUCT_PURCHASE_RESTORE");
                        gobillingProductPurchaseRestored(message.getProductId(), message.getPurchaseToken(), message.getSignature(), message.getOriginalJson());
                    } else {
                        Log.d(TAG, "processMessage ACTION_PRODUCT_PURCHASE_RESTORE: already consumed");
                    }
                    break;
                case ACTION_PRODUCT_PURCHASE_PENDING:
                    Log.d(TAG, "processMessage ACTION_PRODUCT_PURCHASE_PENDING");
                    // Pending purchases reach native code through the failure function with error
                    // 1, which separates them from real failures with error 0.
                    gobillingProductPurchaseFailure(message.getProductId(), 1);
                    break;
                case ACTION_PRODUCT_PURCHASE_FAILURE:
                    Log.d(TAG, "processMessage ACTION_PRODUCT_PURCHASE_FAILURE");
                    gobillingProductPurchaseFailure(message.getProductId(), 0);
                    break;
                default:
                    Log.d(TAG, "processMessages UNKNOWN");
                    break;
            }
        }
    }

    /**
     * Records the token before the asynchronous consume request, so processMessages drops later
     * success or restore messages for it even while the consume is still in flight. The listener
     * only logs the outcome.
     */
    static void consumeProduct(String purchaseToken) {
        Log.d(TAG, "consumeProduct");

        sConsumedTokens.add(purchaseToken);

        z0.e_2 params = z0.e_2.b()
            .b(purchaseToken)
            .a();
        z0.f_2 listener = new z0.f_2() {
            @Override
            public void a(BillingResult result, String purchaseToken) {
                String str = "onConsumeResponse success";
                if(result.getResponseCode() != 0) {
                    str = "onConsumeResponse: " + result.toString();
                }

                Log.d(TAG, str);
            }
        };
        sBillingClient.consumeAsync(params, listener);
    }

    /**
     * Sends an acknowledge request and only logs the response. Unlike consumeProduct, it does not
     * record the token, so restore messages for this purchase still reach native code.
     */
    static void acknowledgePurchase(String purchaseToken) {
        Log.d(TAG, "acknowledgePurchase");

        z0.a_2 params = z0.a_2.b()
            .b(purchaseToken)
            .a();
        z0.b_2 listener = new z0.b_2() {
            @Override
            public void a(BillingResult result) {
                Log.d(TAG, "onAcknowledgePurchaseResponse: " + result.toString());
            }
        };
        sBillingClient.acknowledgePurchase(params, listener);
    }

    /**
     * Returns the loaded title, or the literal "N/A" when setup or loading is incomplete, the list
     * is empty or the id isn't found; the first matching entry wins.
     */
    static String productTitle(String productId) {
        if(!sSetupFinished) {
            return "N/A";
        }
        if(!sProductsLoaded) {
            return "N/A";
        }
        if(sProducts == null || sProducts.isEmpty()) {
            return "N/A";
        }
        for(ProductInfo product : sProducts) {
            if(product.getProductId().equals(productId)) {
                return product.getTitle();
            }
        }
        return "N/A";
    }

    /**
     * Same lookup and "N/A" fallbacks as productTitle, but each fallback is logged.
     */
    static String productDescription(String productId) {
        if(!sSetupFinished) {
            Log.w(TAG, "productDescription, setup not finished");
            return "N/A";
        }
        if(!sProductsLoaded) {
            Log.w(TAG, "productDescription, products not loaded");
            return "N/A";
        }
        if(sProducts == null || sProducts.isEmpty()) {
            Log.w(TAG, "productDescription, products empty");
            return "N/A";
        }
        for(ProductInfo product : sProducts) {
            if(product.getProductId().equals(productId)) {
                return product.getDescription();
            }
        }
        Log.w(TAG, "productDescription, product not found");
        return "N/A";
    }

    /**
     * Returns the formatted price string taken from the one-time offer at load time, with the same
     * "N/A" fallbacks as productTitle.
     */
    static String productPrice(String productId) {
        if(!sSetupFinished) {
            return "N/A";
        }
        if(!sProductsLoaded) {
            return "N/A";
        }
        if(sProducts == null || sProducts.isEmpty()) {
            return "N/A";
        }
        for(ProductInfo product : sProducts) {
            if(product.getProductId().equals(productId)) {
                return product.getPrice();
            }
        }
        return "N/A";
    }

    /**
     * Queries owned in-app purchases and queues a restore message for each verified purchase in
     * state 1. Before setup, the request is only flagged and the startConnection callback performs
     * it after a successful connection; this method does not itself start a reconnect.
     */
    static void restoreProducts() {
        if(!sSetupFinished) {
            Log.w(TAG, "restoreProducts, setup not finished");
            sShouldRestoreProducts = true;
            return;
        }
        // Allows one query at a time; the flag is cleared at the start of the response handler.
        if(sWaitingForRestore) {
            Log.w(TAG, "restoreProducts, already waiting for restore");
            return;
        }
        Log.d(TAG, "restoreProducts");
        sWaitingForRestore = true;
        sBillingClient.queryPurchasesAsync(
            z0.j_2.a().b("inapp").a(),
            new h_2() {
                @Override
                public void a(BillingResult billingResult, List<Purchase> purchases) {
                    Log.d(TAG, "restoreProducts onQueryPurchasesResponse");
                    sWaitingForRestore = false;
                    for(Purchase purchase : purchases) {
                        if(purchase.getPurchaseState() == 1) {
                            // Purchases that fail verification are dropped without any message, so
                            // native code hears nothing about them.
                            if(!verifyPurchase(sKey, purchase.getOriginalJson(), purchase.getSignature())) {
                                Log.e(TAG, "onQueryPurchasesResponse, verification failed");
                                continue;
                            }
                            Log.d(TAG, "onQueryPurchasesResponse PURCHASED: adding to queue");
                            PurchaseMessage message = new PurchaseMessage(ACTION_PRODUCT_PURCHASE_RESTORE);
                            message.setProductId(purchase.getProducts().get(0));
                            message.setPurchaseToken(purchase.getPurchaseToken());
                            message.setSignature(purchase.getSignature());
                            message.setOriginalJson(purchase.getOriginalJson());
                            sMessageQueue.add(message);
                        } else {
                            Log.d(TAG, "onQueryPurchasesResponse NOT PURCHASED: doing nothing");
                        }
                    }
                }
            });
    }

    /**
     * Holder for display data copied from ProductDetails; title and description are set after
     * construction and stay null until then.
     */
    static class ProductInfo {
        private String productId = null;
        private String title = null;
        private String description = null;
        private String price = null;

        ProductInfo(String productId, String price) {
            this.productId = productId;
            this.price = price;
        }

        String getDescription() {
            return description;
        }

        void setDescription(String str) {
            description = str;
        }

        String getPrice() {
            return price;
        }

        String getProductId() {
            return productId;
        }

        String getTitle() {
            return title;
        }

        void setTitle(String str) {
            title = str;
        }
    }

    /**
     * Queue entry passed from billing callbacks to processMessages, with action holding one of the
     * ACTION_ constants. Success and restore messages carry token, signature and JSON, while
     * pending and failure messages carry at most a product id.
     */
    static class PurchaseMessage {
        private int action = -1;
        private String productId = null;
        private String purchaseToken = null;
        private String signature = null;
        private String originalJson = null;
        PurchaseMessage(int action) {
            this.action = action;
        }

        int getAction() {
            return action;
        }

        String getOriginalJson() {
            return originalJson;
        }

        String getSignature() {
            return signature;
        }

        String getProductId() {
            return productId;
        }

        String getPurchaseToken() {
            return purchaseToken;
        }

        void setOriginalJson(String str) {
            originalJson = str;
        }

        void setSignature(String str) {
            signature = str;
        }

        void setProductId(String str) {
            productId = str;
        }

        void setPurchaseToken(String str) {
            purchaseToken = str;
        }
    }

    /**
     * Builds one in-app product entry per id and asks for details asynchronously. On an OK
     * response both lists are cleared and refilled in the same order, sProducts with display
     * strings and sProductDetailsList with the objects buyProduct needs, and only then is
     * sProductsLoaded set. On an error nothing is loaded; sLoadingProducts is cleared either way
     * so loadProducts can try again.
     */
    static void actuallyLoadTheProducts(String productIds) {
        sLoadingProducts = true;
        // The pattern strips spaces only around commas: "a , b,c" gives [a, b, c], while " a, b "
        // gives [" a", "b "], keeping the outer spaces.
        String[] ids = productIds.split("\\s*,\\s*");
        ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for(int i = 0; i < ids.length; ++i) {
            products.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(ids[i])
                    .setProductType("inapp")
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build();
        z0.g_2 listener = new z0.g_2() {
            @Override
            public void a(BillingResult billingResult, List<ProductDetails> list) {
                if (billingResult.getResponseCode() == 0) {
                    Log.d(TAG, "onProductDetailsResponse: " + list.size());

                    // The lists are created on the first successful response and reused
                    // afterwards.
                    if(sProducts == null) {
                        sProducts = new ArrayList<ProductInfo>();
                    }
                    if(sProductDetailsList == null) {
                        sProductDetailsList = new ArrayList<ProductDetails>();
                    }

                    sProducts.clear();
                    sProductDetailsList.clear();

                    for(ProductDetails details : list) {
                        sProductDetailsList.add(details);

                        String productId = details.getProductId();
                        // The price comes from the one-time purchase offer, which matches the
                        // "inapp" type requested above.
                        String price = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
                        ProductInfo info = new ProductInfo(productId, price);
                        info.setTitle(details.getTitle());
                        info.setDescription(details.getDescription());

                        sProducts.add(info);

                        Log.d(TAG, productId + " " + price + " ");
                    }

                    sProductsLoaded = true;
                } else {
                    Log.e(TAG, "onProductDetailsResponse, error: " + billingResult.toString());
                }
                sLoadingProducts = false;
            }
        };
        sBillingClient.queryProductDetailsAsync(params, listener);
    }

    /**
     * Starts connecting unless an attempt is already outstanding. On success the setup flag is set
     * and any work deferred by restoreProducts or loadProducts runs, restore first; on failure the
     * flag stays false. sWaitingForSetup is cleared only after that work, so no second attempt
     * starts in between.
     */
    private static void startConnection() {
        if(sWaitingForSetup) {
            Log.w(TAG, "startConnection, already attempting");
            return;
        }
        Log.d(TAG, "startConnection");
        sWaitingForSetup = true;
        sBillingClient.startConnection(new z0.d_2() {
            @Override
            public void a(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    Log.d(TAG, "startConnection, onBillingSetupFinished");
                    sSetupFinished = true;
                    if(sShouldRestoreProducts) {
                        sShouldRestoreProducts = false;
                        restoreProducts();
                    }
                    // Deferred ids are loaded directly here, bypassing the loaded and loading
                    // checks in loadProducts, then cleared so a later reconnect does not load them
                    // again.
                    if(sProductsToLoad != null) {
                        actuallyLoadTheProducts(sProductsToLoad);
                        sProductsToLoad = null;
                    }
                } else {
                    Log.e(TAG, "startConnection, onBillingSetupFinished: " + billingResult.toString());
                    sSetupFinished = false;
                }
                sWaitingForSetup = false;
            }

            @Override
            public void b()
            {
                Log.d(TAG, "onBillingServiceDisconnected");
                // After a disconnect, buyProduct and processMessages stop working and the next
                // loadProducts call triggers restartConnection; nothing here reconnects by itself.
                sSetupFinished = false;
            }
        });
    }

    /**
     * Schedules startConnection on the UI thread unless the client is already connected or
     * connecting.
     */
    private static void restartConnection() {
        if(sSetupFinished) {
            Log.w(TAG, "restartConnection, setup already finished");
            return;
        }

        if(sWaitingForSetup) {
            Log.w(TAG, "restartConnection, already attempting");
            return;
        }
        Log.d(TAG, "restartConnection");
        Activity activity = (Activity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startConnection();
            }
        });
    }

    /**
     * Linear scan over every consumed token. Nothing in this class removes entries, so the list
     * gains one entry per consumeProduct call.
     */
    private static boolean alreadyConsumed(String purchaseToken) {
        for(String str : sConsumedTokens) {
            if(str.equals(purchaseToken)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Action codes stored in PurchaseMessage and matched in processMessages; they must stay
     * distinct constants to serve as case labels.
     */
    private static final int ACTION_PRODUCT_PURCHASE_SUCCESS = 0;
    private static final int ACTION_PRODUCT_PURCHASE_PENDING = 1;
    private static final int ACTION_PRODUCT_PURCHASE_FAILURE = 2;
    private static final int ACTION_PRODUCT_PURCHASE_RESTORE = 3;

    private static final String TAG = "GOBILLING";

    /**
     * Base64 public key given to init and passed to verifyPurchase for every purchase.
     */
    private static String sKey;

    private static List<ProductInfo> sProducts;
    private static List<ProductDetails> sProductDetailsList;

    /**
     * Ids saved by loadProducts while setup is unfinished; startConnection loads and clears them.
     */
    private static String sProductsToLoad = null;

    private static boolean sProductsLoaded = false;
    private static boolean sSetupFinished = false;
    /**
     * Guards against overlapping startConnection calls, as sLoadingProducts does for detail
     * queries and sWaitingForRestore for restore queries.
     */
    private static boolean sWaitingForSetup = false;
    private static boolean sLoadingProducts = false;
    private static boolean sWaitingForRestore = false;
    /**
     * Set when restoreProducts is called before setup, so the restore runs once the connection
     * succeeds.
     */
    private static boolean sShouldRestoreProducts = false;

    private static BillingClient sBillingClient;

    /**
     * Filled from billing callbacks and drained by processMessages, hence a thread-safe queue.
     */
    private static ConcurrentLinkedQueue<PurchaseMessage> sMessageQueue = new ConcurrentLinkedQueue<PurchaseMessage>();

    /**
     * Tokens passed to consumeProduct and checked by alreadyConsumed.
     */
    private static ArrayList<String> sConsumedTokens = new ArrayList<String>();

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Implemented in native code and called only from processMessages.
     */
    public static native void gobillingProductPurchaseSuccess(String productId, String purchaseToken, String signature, String originalJson);
    public static native void gobillingProductPurchaseRestored(String productId, String purchaseToken, String signature, String originalJson);
    public static native void gobillingProductPurchaseFailure(String productId, int error);

    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @throws IllegalArgumentException if encodedPublicKey is invalid
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) {
        // The decoded bytes must form an X.509 SubjectPublicKeyInfo structure. Malformed Base64 or
        // key data is logged and rethrown as IllegalArgumentException, which verifyPurchase does
        // not catch.
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
          Log.e(TAG, "Invalid key specification.");
          throw new IllegalArgumentException(e);
        } catch (Base64DecoderException e) {
          Log.e(TAG, "Base64 decoding failed.");
          throw new IllegalArgumentException(e);
        }
      }

    /**
   * Verifies that the data was signed with the given signature. The data is
   * in JSON format and signed with a private key.
   * @param base64PublicKey the base64-encoded public key to use for verifying.
   * @param signedData the signed JSON string (signed, not encrypted)
   * @param signature the signature for the data, signed with the private key
   * @return true if all data is present and the signature matches
   */
  public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
    // Empty or null input returns false before a key is built, so a missing signature is reported
    // as a failed check rather than an exception.
    if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
        TextUtils.isEmpty(signature)) {
      Log.e(TAG, "Purchase verification failed: missing data.");
      return false;
    }

    // The key is rebuilt from the string on every call.
    PublicKey key = generatePublicKey(base64PublicKey);
    return verify(key, signedData, signature);
  }

  /**
   * Verifies that the signature matches the computed signature on the data.
   * Returns true if the data is correctly signed.
   *
   * @param publicKey public key to verify with
   * @param signedData signed data
   * @param signature Base64-encoded signature
   * @return true if the data and signature match
   */
  public static boolean verify(PublicKey publicKey, String signedData, String signature) {
    String errorMessage = null;
    try {
        Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
        sig.initVerify(publicKey);
        // The JSON is turned into bytes with the default charset, so the text must arrive here
        // exactly as it was signed.
        sig.update(signedData.getBytes());
        // The signature is Base64-decoded before checking; a decoding error is caught below and
        // gives false.
        if (!sig.verify(Base64.decode(signature))) {
            errorMessage = "Signature verification failed.";
            Log.e(TAG, errorMessage);
            return false;
        }
        return true;
    } catch (NoSuchAlgorithmException e) {
        errorMessage = "NoSuchAlgorithmException.";
    } catch (InvalidKeyException e) {
        errorMessage = "Invalid key specification.";
    } catch (SignatureException e) {
        errorMessage = "Signature exception.";
    } catch (Base64DecoderException e) {
        errorMessage = "Base64 decoding failed.";
    }
    // Each caught exception leaves its own message, which is logged once before returning false.
    Log.e(TAG, errorMessage);
    return false;
  }
}
