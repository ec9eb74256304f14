/*
 * Wraps the Play billing client for one activity. It builds the client with itself as the
 * purchase-update listener, starts product detail and purchase queries, acknowledges and consumes
 * purchases, and checks purchase signatures. Answers arrive asynchronously through the callback
 * objects created here and through handlePurchases, and each ends at the store listener with a
 * status code. handlePurchases also records each purchased product id in one of two maps, so these
 * maps accumulate across calls.
 */
package app.billing;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.emoji2.text.g_2;
import androidx.emoji2.text.t_2;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.q_2;
import com.google.android.gms.internal.play_billing.w_2;
import com.altevo.utils.log.Log;
import com.altevo.dorvotix.ui.activity.MainActivity;

import productparams.ProductBuilder;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import callbacks.PurchasesCallback;

import org.json.JSONObject;

import timeouts.TimeoutTask;

import acknowledge.AcknowledgeCallback;
import consume.ConsumeCallback;
import model.PurchaseRecord;

import billingapi.BillingOutcome;
import billingapi.ExtendedBillingClient;
import billingapi.PendingPurchasesOptions;
import billingapi.PlayBillingClient;
import billingapi.ProductDetailsQuery;
import billingapi.PurchasesQueryTask;
import billingapi.QueriedProduct;

public final class BillingManager {
    public final PlayBillingClient billingClient;
    public final store.BillingManager listener;
    public boolean connected = false;
    /**
     * Maps a product id to its latest PurchaseRecord when the purchase is auto-renewing; a later
     * record for the same id replaces the earlier one.
     */
    public final HashMap subscriptionPurchases = new HashMap();
    /**
     * Same keying as subscriptionPurchases, but holds records whose autoRenewing flag is false or
     * absent.
     */
    public final HashMap inAppPurchases = new HashMap();

    /**
     * Registers this manager as the purchase-update listener. A missing listener or missing
     * pending-purchase options throws IllegalArgumentException before any client is built.
     */
    public BillingManager(MainActivity activity, store.BillingManager listener) {
        this.listener = listener;
        g_2 builder = new g_2(activity);
        builder.a = new PendingPurchasesOptions();
        builder.b = this;
        if ((BillingManager) builder.b == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if ((PendingPurchasesOptions) builder.a == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        ((PendingPurchasesOptions) builder.a).getClass();
        PlayBillingClient client;
        if ((BillingManager) builder.b != null) {
            PendingPurchasesOptions params = (PendingPurchasesOptions) builder.a;
            BillingManager manager = (BillingManager) builder.b;
            // The result of builder.b() decides between ExtendedBillingClient and
            // PlayBillingClient; both receive the same options, activity and listener.
            client = builder.b() ? new ExtendedBillingClient(params, activity, manager, builder) : new PlayBillingClient(params, activity, manager, builder);
        } else {
            PendingPurchasesOptions params = (PendingPurchasesOptions) builder.a;
            client = builder.b() ? new ExtendedBillingClient(params, activity, builder) : new PlayBillingClient(params, activity, builder);
        }
        this.billingClient = client;
        Log.instance.log(4, "BillingProviderGoogle: listener set");
    }

    /**
     * Decodes an embedded Base64 X.509 RSA public key and verifies the SHA1withRSA signature held
     * in the Purchase's b field, itself Base64, over the bytes of its a field. The method never
     * throws: key errors, signature mismatches and exceptions each log at level 2 and return
     * false.
     */
    public static boolean verifyPurchase(PurchaseRecord record) {
        Object purchase = record.purchase;
        PublicKey publicKey;
        try {
            byte[] keyBytes = Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmNvinHPN+zhYnqk60gniAZORkVheKxOPDUQEUlwYfUYqIxXsS/TfaK7qtFKZFf/QWrV9FGwhH9w5liHQ/ScJg8hnhEZ7U1U4lDtiDpjcOaZvxw9Vk1XOesqGt/5B789ia91LwInqdD2MZ+yjfuO8ZLaNBFtRqezJpXfJYTuuO0244rbNj7Zt2HZv6gfQPdFA+047msmynQA5lYHOsVfSKzBsZgMk/d5TQE+bZz22h5INFCpnzIEwnBVWfjidT+4s4AkjuJnAxIg+ywvFdhJy9ZqUS3dTdZJ6tjlvgyQaGsRmbB3gyFw7mjf4KzdX6sQWfzQQOkPJaos7k3hLpMJ4OwIDAQAB", 0);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (Exception e) {
            Log.instance.log(2, "BillingManager: verifyPurchasedItem failed to generate public key");
            return false;
        }

        // The key is built in its own try block so that key failures and verification failures log
        // different messages.
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(publicKey);
            signature.update(((Purchase) purchase).a.getBytes());
            if (signature.verify(Base64.decode(((Purchase) purchase).b, 0))) {
                return true;
            }
            Log.instance.log(2, "BillingManager: signature verification failed");
            return false;
        } catch (Exception e) {
            Log.instance.log(2, "BillingManager: verifyPurchasedItem failed with an exception - " + e.getMessage());
            return false;
        }
    }

    /**
     * A null token throws before anything is sent; otherwise the acknowledgement is sent
     * asynchronously and its outcome goes to AcknowledgeCallback.
     */
    public final void acknowledgePurchase(Context context, PurchaseRecord purchase) {
        String token = purchase.purchaseToken;
        if (token == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }

        t_2 ackParams = new t_2(4);
        ackParams.q = token;
        AcknowledgeCallback ackCallback = new AcknowledgeCallback(this, context, purchase, 5);
        this.billingClient.acknowledgePurchase(ackParams, ackCallback);
    }

    /**
     * Consumes only the first record whose productId matches, and returns right after sending that
     * request. An empty list or a list with no match sends nothing, while a match whose token is
     * null throws IllegalArgumentException.
     */
    public final void consumeProduct(String productId, ArrayList purchases) {
        if (!purchases.isEmpty()) {
            int size = purchases.size();
            int i = 0;
            while (i < size) {
                Object element = purchases.get(i);
                i++;
                PurchaseRecord purchase = (PurchaseRecord) element;
                if (purchase.productId.equals(productId)) {
                    String token = purchase.purchaseToken;
                    if (token == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    t_2 consumeParams = new t_2(5);
                    consumeParams.q = token;
                    ConsumeCallback consumeCallback = new ConsumeCallback(this, productId);
                    this.billingClient.consumeAsync(consumeCallback, consumeParams);
                    return;
                }
            }
        }
    }

    /**
     * Type 1 queries "inapp" products and any other type queries "subs", with every id in one
     * request. A null id throws inside the loop, and an empty id list throws after it.
     */
    public final void querySkuDetails(Context context, List list, int type) {
        String productType;
        if (type == 1) {
            productType = "inapp";
        } else {
            productType = "subs";
        }
        ArrayList products = new ArrayList<>();
        for (String productId : (List<String>) list) {
            ProductBuilder product = new ProductBuilder();
            product.productId = productId;
            product.productType = productType;
            if ("first_party".equals(productType)) {
                throw new IllegalArgumentException("Serialized doc id must be provided for first party products.");
            }
            if (product.productId == null) {
                throw new IllegalArgumentException("Product id must be provided.");
            }
            products.add(new QueriedProduct(product));
        }
        ProductDetailsQuery paramsBuilder = new ProductDetailsQuery();
        if (products.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet productTypes = new HashSet<>();
        int size = products.size();
        int index = 0;
        while (index < size) {
            Object element = products.get(index);
            index++;
            QueriedProduct product = (QueriedProduct) element;
            // "play_pass_subs" entries are left out of the type set, so they never trigger the
            // mixed-type error.
            if (!"play_pass_subs".equals(product.productType)) {
                productTypes.add(product.productType);
            }
        }
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        if ((paramsBuilder.productList = com.google.android.gms.internal.play_billing.s_2.k(products)) == null) {
            throw new IllegalArgumentException("Product list must be set to a non empty list.");
        }
        // A fresh query object carries the validated product list to the client.
        ProductDetailsQuery params = new ProductDetailsQuery();
        params.productList = paramsBuilder.productList;

        Log.instance.log(4, "BillingProviderGoogle: querying Google in-apps details started");
        // The type is passed as the callback's mode, so the listener receives answers tagged with
        // the type that was requested.
        BillingCallback callback = new BillingCallback(this, type, context);
        this.billingClient.queryProductDetailsAsync(params, callback);
    }

    public final void queryPurchases(Context context, int type) {
        String productType = type == 1 ? "inapp" : "subs";
        PurchasesCallback callback = new PurchasesCallback(this, type, context);
        PlayBillingClient client = this.billingClient;
        client.getClass();
        // The purchases query is submitted with a 30000 ms timeout whose task also targets the
        // callback. When submit returns null, the client's current result is logged and passed
        // straight to the callback, with no query made.
        if (PlayBillingClient.submit(new PurchasesQueryTask(client, callback, productType), 30000L, new TimeoutTask(client, callback, 13, false), client.handler(), client.executor()) == null) {
            BillingOutcome billingResult = client.currentResult();
            client.logResponse(25, 9, billingResult);
            q_2 sdkInstance = com.google.android.gms.internal.play_billing.s_2.q;
            callback.onPurchasesResult(billingResult, w_2.t);
        }
    }

    /**
     * Only response codes 0 and 7 produce records. Code 1 reports status 3 and any other failing
     * code reports status 4, both with a null list. A null purchases list with code 0 or 7 reports
     * an empty list.
     */
    public final void handlePurchases(BillingOutcome billingResult, List purchases) {
        int responseCode = billingResult.responseCode;
        store.BillingManager listener = this.listener;
        if (responseCode != 0 && responseCode != 7) {
            if (responseCode == 1) {
                listener.onPurchasesResult(null, 3, responseCode);
                return;
            } else {
                listener.onPurchasesResult(null, 4, responseCode);
                return;
            }
        }

        ArrayList results = new ArrayList<>();
        if (purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                JSONObject json = purchase.c;
                JSONObject details = purchase.c;
                // Purchases whose purchaseState is 4 are skipped; a missing purchaseState counts
                // as 1, so the purchase is kept.
                if (json.optInt("purchaseState", 1) != 4) {
                    ArrayList skus = purchase.a();
                    if (!skus.isEmpty()) {
                        details.optString("obfuscatedAccountId");
                        details.optString("obfuscatedProfileId");
                        // One PurchaseRecord is made per product id, so a purchase covering two
                        // ids yields two records that share the same token and acknowledged flag.
                        for (int i = 0; i < purchase.a().size(); i++) {
                            String sku = (String) skus.get(i);
                            // A purchase JSON without an "acknowledged" key is treated as already
                            // acknowledged.
                            boolean acknowledged = details.optBoolean("acknowledged", true);
                            TextUtils.isEmpty(details.optString("orderId"));
                            // The "token" key wins over "purchaseToken"; when neither key is
                            // present, the token is an empty string rather than null.
                            String token = details.optString("token", details.optString("purchaseToken"));
                            details.optBoolean("autoRenewing");
                            PurchaseRecord record = new PurchaseRecord(purchase, 0, sku, acknowledged, token);
                            results.add(record);
                            if (details.optBoolean("autoRenewing")) {
                                this.subscriptionPurchases.put(sku, record);
                            } else {
                                this.inAppPurchases.put(sku, record);
                            }
                        }
                    }
                }
            }
        }

        // Only codes 0 and 7 reach this point: 0 reports status 1 with code 0, and 7 reports
        // status 2 with the records and code 7.
        int responseCodeAfter = billingResult.responseCode;
        if (responseCodeAfter == 0) {
            listener.onPurchasesResult(results, 1, 0);
        } else {
            listener.onPurchasesResult(results, 2, responseCodeAfter);
        }
    }
}
