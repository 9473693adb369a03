/*
 * Checks the fines page both inside MainActivity and on its own. The first test runs the real
 * startup path, LoadingActivity and then MainActivity from the intent it starts, with config.json
 * made to fail. It then expects the banner slot to hold an AdView and the pay button to open a
 * fixed affiliate URL. The second test adds a page marked visible before its view exists. It
 * expects that page to load a banner anyway and to add one GlobalNotifier observer, which removing
 * the page takes away again.
 */
package app.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cyrono.consultaplacas.MainActivity;
import com.cyrono.consultaplacas.MainActivityTest;
import com.cyrono.consultaplacas.R;
import com.cyrono.consultaplacas.view.activity.LoadingActivity;
import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdManager;
import app.events.GlobalNotifier;
import app.ui.FipeTestData;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class FinesFragmentTest {

    @Test
    public void payFinesOpensBundledAffiliateLinkWhenConfigFailsAndBannerAsksForAnAd() throws Exception {
        FipeTestData.setUp();
        // Clearing affiliateUrl means the URL checked at the end can only come from the bundled
        // default, not from a value an earlier test left behind.
        AdManager.affiliateUrl = "";
        // config.json falha no servidor: a abertura volta ao link de afiliado embutido
        StubServers.STOPPED_FILES.add("config.json");
        Activity loading;
        try {
            loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            FipeTestData.waitFor(loading::isFinishing);
        } finally {
            StubServers.STOPPED_FILES.remove("config.json");
        }
        // MainActivity is built from the intent LoadingActivity started, so it receives whatever
        // extras the loader passed along.
        Intent main = shadowOf(loading).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        MainActivityTest.idle();
        activity.findViewById(R.id.content_main_tab_multas).performClick();
        MainActivityTest.idle();

        // a página visível carrega o banner (o substituto do GMA responde sem anúncio)
        ViewGroup ads = activity.findViewById(R.id.fragment_consulta_multas_ads);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);

        activity.findViewById(R.id.fragment_multas_zapay).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://usezapay.com.br/pague?utm_source=afiliado&utm_medium=App-Consulta-Placa-FIPE&utm_campaign=alwayson",
                intent.getDataString());
    }

    @Test
    public void pageMadeVisibleBeforeItsViewLoadsBannerAndLeavingReleasesIt() {
        AdManager.adFree = false;
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The count is read before the page exists, so the assertions compare a delta that
        // observers left by other tests cannot affect.
        int observers = GlobalNotifier.getInstance().countObservers();
        // a FragmentPagerAdapter marks its first page visible before the page's view is made
        FinesFragment page = FinesFragment.newInstance(1);
        page.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ViewGroup ads = page.getView().findViewById(R.id.fragment_consulta_multas_ads);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertEquals(observers + 1, GlobalNotifier.getInstance().countObservers());

        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // Idling the main looper lets any cleanup posted during removal run before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(observers, GlobalNotifier.getInstance().countObservers());
    }
}
