/*
 * Drives MainActivity under Robolectric to check the ad-removal purchase flow through AdManager's
 * static billing state. setUp prepares shared state via MainActivityTest.prepareLikeLoading,
 * builds the activity and idles so the toolbar menu and drawer exist. tearDown resets
 * AdManager.adFree, because the field is static and would otherwise carry into later tests. One
 * test shows that opening the purchase without a store changes nothing. The other feeds a purchase
 * straight into the billing listener and expects every ad entry point to disappear.
 */
package app.billing;

import static org.junit.Assert.*;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cyrono.consultaplacas.MainActivity;
import com.cyrono.consultaplacas.MainActivityTest;
import com.cyrono.consultaplacas.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.ads.AdManager;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    private MainActivity activity;
    private Toolbar toolbar;

    @Before
    public void setUp() {
        MainActivityTest.prepareLikeLoading();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.idle();
        toolbar = activity.findViewById(R.id.toolbar);
    }

    @After
    public void tearDown() {
        AdManager.adFree = false;
    }

    @Test
    public void removeAdsReachesBillingClientAndAppStaysUnpaid() {
        // Cleared first so the following assert proves the menu action itself creates the
        // BillingManager rather than finding one left by setup or another test.
        AdManager.billingManager = null;
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_remover_ads, 0));
        MainActivityTest.idle();
        assertTrue(AdManager.billingManager instanceof BillingManager);   // criado pelo próprio menu

        // The drawer entry is looked up by its string resource and used as a second path to the
        // same purchase.
        activity.onNavigationItemSelected(MainActivityTest.drawerItem(activity, R.string.desativar_propagandas));
        MainActivityTest.idle();

        // sem loja não há compra: as propagandas continuam
        assertFalse(AdManager.adFree);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_remover_ads));
        assertNotNull(MainActivityTest.drawerItem(activity, R.string.desativar_propagandas));
    }

    @Test
    public void purchaseMadeByTestHidesAdsMenuItemAndDrawerEntry() throws Exception {
        activity.findViewById(R.id.content_main_tab_multas).performClick();
        MainActivityTest.idle();
        View finesAds = activity.findViewById(R.id.fragment_consulta_multas_ads);
        assertEquals(View.VISIBLE, finesAds.getVisibility());

        // The purchase JSON carries this app's package name and the premium_upgrade product, with
        // a test signature.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.0000-0000\",\"packageName\":\""
                + activity.getPackageName() + "\",\"productId\":\"premium_upgrade\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-de-teste\",\"acknowledged\":false}", "assinatura-de-teste");
        // Calls the purchases-updated callback directly with response code 0, the billing
        // library's OK, skipping any store round trip. It relies on AdManager.billingManager
        // already being set once the activity has started.
        AdManager.billingManager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(purchase));
        MainActivityTest.idle();

        // The fines banner that was VISIBLE before the purchase must now be GONE, together with
        // the main banner, the menu item and the drawer entry.
        assertTrue(AdManager.adFree);
        assertEquals(View.GONE, finesAds.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.content_main_propaganda).getVisibility());
        assertNull(toolbar.getMenu().findItem(R.id.action_remover_ads));
        assertNull(MainActivityTest.drawerItem(activity, R.string.desativar_propagandas));
    }
}
