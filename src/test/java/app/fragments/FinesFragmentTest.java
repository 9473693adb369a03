package app.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cyrono.consultaplacas.MainActivity;
import com.cyrono.consultaplacas.MainActivityTest;
import com.cyrono.consultaplacas.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdManager;

@RunWith(RobolectricTestRunner.class)
public class FinesFragmentTest {

    @Test
    public void payFinesOpensAffiliateSiteAndBannerAsksForAnAd() {
        MainActivityTest.prepareLikeLoading();
        String original = AdManager.affiliateUrl;
        AdManager.affiliateUrl = "http://127.0.0.1:8765/pague";
        try {
            checkPayFines();
        } finally {
            AdManager.affiliateUrl = original;
        }
    }

    private void checkPayFines() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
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
        assertEquals("http://127.0.0.1:8765/pague", intent.getDataString());
    }
}
