/*
 * Connects to Google Play Billing when constructed and turns on the ad-free state for purchased
 * in-app items. Those items come either from the startup purchase query or from the
 * purchase-update listener, and both paths do the same three steps per purchase: set
 * AdManager.adFree, post true to GlobalNotifier, and send an acknowledgement whose result is only
 * logged. launchPremiumPurchase looks up the single "premium_upgrade" product and opens the
 * purchase screen for it, and the outcome of that screen comes back through onPurchasesUpdated.
 */
package app.billing;

import com.android.billingclient.api.BillingClientStateListener;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import app.ads.AdManager;
import app.events.GlobalNotifier;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

   private final BillingClient billingClient;

   public BillingManager(Application application) {
      // The manager registers itself as the purchases listener, so onPurchasesUpdated receives the
      // purchase results of this client.
      this.billingClient = BillingClient.newBuilder(application.getApplicationContext()).setListener(this).enablePendingPurchases().build();
      this.billingClient.startConnection(new BillingClientStateListener() {
         @Override
         public void onBillingSetupFinished(BillingResult billingResult) {
            // Any response code other than 0, the library's OK code, ends setup without querying
            // purchases and without retrying.
            if (billingResult.getResponseCode() != 0) {
               return;
            }

            // Restores the entitlement at startup by asking for purchases the user already owns of
            // product type "inapp"; the answer arrives asynchronously.
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (result, purchases) -> {
               // Here this is the anonymous state listener, whose private handlePurchases walks
               // the list; the query's result code is not consulted.
               this.handlePurchases(result, purchases);
            });
         }

         // Left empty, so a dropped connection is neither logged nor reconnected here.
         @Override
         public void onBillingServiceDisconnected() {

         }

         private void handlePurchases(BillingResult billingResult, List purchases) {
            Iterator iterator = purchases.iterator();

            while (iterator.hasNext()) {
               Purchase purchase = (Purchase)iterator.next();
               // State 1 is the library's PURCHASED state; pending purchases grant nothing here.
               if (purchase.getPurchaseState() == 1) {
                  AdManager.adFree = true;
                  GlobalNotifier.getInstance().post(true);

                  // An exception while building or sending the acknowledgement is logged and
                  // swallowed, so the ad-free flag already set stays set and the loop moves on.
                  try {
                     AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                           .setPurchaseToken(purchase.getPurchaseToken())
                           .build();
                     billingClient.acknowledgePurchase(acknowledgePurchaseParams, (response) -> logAcknowledgement(response));
                  } catch (Exception ex) {
                     Log.d("TAG", "acknowledgePurchase() error: " + ex.getMessage());
                  }
               }
            }
         }

         private static void logAcknowledgement(BillingResult billingResult) {
            Log.d("TAG", "acknowledgePurchase() response: " + billingResult.getResponseCode());
         }
      });
   }

   /**
    * Callback for acknowledgements sent from onPurchasesUpdated; it only logs the response code.
    */
   private static void logAcknowledgeResponse(BillingResult billingResult) {
      Log.d("TAG", "acknowledgePurchase() response: " + billingResult.getResponseCode());
   }

   @Override
   public void onPurchasesUpdated(BillingResult response, List list) {
      Log.d("TAG", "onPurchasesUpdated() response: " + response.getResponseCode());
      // Needs an OK (0) code and a non-empty list; cancelled or failed flows produce only the log
      // line above.
      if (response.getResponseCode() == 0 && (list != null) && !list.isEmpty()) {
         Iterator iterator = list.iterator();

         while (iterator.hasNext()) {
            Purchase purchase = (Purchase)iterator.next();
            if (purchase.getPurchaseState() == 1) {
               AdManager.adFree = true;
               GlobalNotifier.getInstance().post(true);
               try {
                  AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                  billingClient.acknowledgePurchase(acknowledgePurchaseParams, (response1) -> logAcknowledgeResponse(response1));
               } catch (Exception ex) {
                  Log.d("TAG", "acknowledgePurchase() error: " + ex.getMessage());
               }
            }
         }
      }

   }

   /**
    * Starts the premium purchase in two asynchronous steps: product details are queried here, and
    * the billing flow is launched from the callback in launchBillingFlow.
    */
   public void launchPremiumPurchase(Activity activity) {
      ArrayList productList = new ArrayList();
      // The list holds one id, so one Product entry is built.
      for (String productId : (List<String>) SingleItemLists.singletonList("premium_upgrade")) {
         productList.add(QueryProductDetailsParams.Product.newBuilder()
               .setProductId(productId)
               .setProductType("inapp")
               .build());
         }

      QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build();
         billingClient.queryProductDetailsAsync(queryProductDetailsParams, (response1, productDetailsList) -> launchBillingFlow(activity, response1, productDetailsList));
   }

   private void launchBillingFlow(Activity activity, BillingResult response, List productDetailsList) {
      // With no product details, no purchase screen is shown and nothing is reported to the
      // caller; the response code is not checked.
      if (productDetailsList.size() == 0)
         return;

      // Only the first details entry is used, which matches the single requested product.
      ProductDetails productDetails = (ProductDetails)productDetailsList.get(0);
      List productDetailsParamsList = Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
            .build());

      BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build();
      billingClient.launchBillingFlow(activity, billingFlowParams);

   }
}
