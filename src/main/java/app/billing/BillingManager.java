package app.billing;

import a2.d_2;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import app.ads.AdManager;
import app.events.GlobalNotifier;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BillingManager implements a2.g_2 {

   private final a_2 billingClient;

   public BillingManager(Application application) {
      this.billingClient = a_2.c(application.getApplicationContext()).c(this).b().a();
      this.billingClient.f(new d_2() {
         @Override
         public void a(com.android.billingclient.api.d_2 billingResult) {
            if (billingResult.b() != 0) {
               return;
            }

            billingClient.e(a2.h_2.a().b("inapp").a(), (result, purchases) -> {
               this.handlePurchases(result, purchases);
            });
         }

         @Override
         public void b() {

         }

         private void handlePurchases(com.android.billingclient.api.d_2 billingResult, List purchases) {
            Iterator iterator = purchases.iterator();

            while (iterator.hasNext()) {
               Purchase purchase = (Purchase)iterator.next();
               if (purchase.d() == 1) {
                  AdManager.adFree = true;
                  GlobalNotifier.getInstance().post(true);

                  try {
                     a2.a_2 acknowledgePurchaseParams = a2.a_2.b()
                           .b(purchase.e())
                           .a();
                     billingClient.a(acknowledgePurchaseParams, (response) -> logAcknowledgement(response));
                  } catch (Exception ex) {
                     Log.d("TAG", "acknowledgePurchase() error: " + ex.getMessage());
                  }
               }
            }
         }

         private static void logAcknowledgement(com.android.billingclient.api.d_2 billingResult) {
            Log.d("TAG", "acknowledgePurchase() response: " + billingResult.b());
         }
      });
   }

   private static void logAcknowledgeResponse(com.android.billingclient.api.d_2 billingResult) {
      Log.d("TAG", "acknowledgePurchase() response: " + billingResult.b());
   }

   @Override
   public void a(com.android.billingclient.api.d_2 response, List list) {
      Log.d("TAG", "onPurchasesUpdated() response: " + response.b());
      if (response.b() == 0 && (list != null) && !list.isEmpty()) {
         Iterator iterator = list.iterator();

         while (iterator.hasNext()) {
            Purchase purchase = (Purchase)iterator.next();
            if (purchase.d() == 1) {
               AdManager.adFree = true;
               GlobalNotifier.getInstance().post(true);
               try {
                  a2.a_2 acknowledgePurchaseParams = a2.a_2.b()
                        .b(purchase.e())
                        .a();
                  billingClient.a(acknowledgePurchaseParams, (response1) -> logAcknowledgeResponse(response1));
               } catch (Exception ex) {
                  Log.d("TAG", "acknowledgePurchase() error: " + ex.getMessage());
               }
            }
         }
      }

   }

   public void launchPremiumPurchase(Activity activity) {
      ArrayList productList = new ArrayList();
      for (String productId : (List<String>) SingleItemLists.singletonList("premium_upgrade")) {
         productList.add(f_2.b_2.a()
               .b(productId)
               .c("inapp")
               .a());
         }

      f_2 queryProductDetailsParams = f_2.a()
            .b(productList)
            .a();
         billingClient.d(queryProductDetailsParams, (response1, productDetailsList) -> launchBillingFlow(activity, response1, productDetailsList));
   }

   private void launchBillingFlow(Activity activity, com.android.billingclient.api.d_2 response, List productDetailsList) {
      if (productDetailsList.size() == 0)
         return;

      e_2 productDetails = (e_2)productDetailsList.get(0);
      List productDetailsParamsList = Collections.singletonList(c_2.b_2.a()
            .b(productDetails)
            .a());

      c_2 billingFlowParams = c_2.a()
            .b(productDetailsParamsList)
            .a();
      billingClient.b(activity, billingFlowParams);

   }
}
