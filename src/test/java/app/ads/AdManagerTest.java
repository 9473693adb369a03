/*
 * Checks AdManager's static ad state under Robolectric. It covers whether the saved reference code
 * counts as changed, and the two interstitial counters that decide on which call an ad is shown.
 * calls records each attempt as 'T' (shown) or 'f' (not shown), so a string like "fffT" spells out
 * the expected rhythm. Because adFree and referenceCode are static, restore resets them around
 * every test.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * Running as both Before and After keeps changed static values from leaking into or out of
     * each test.
     */
    @Before
    @After
    public void restore() {
        AdManager.adFree = false;
        AdManager.referenceCode = 240;
    }

    @Test
    public void referenceCodeChangeIsSeenUntilTheNewCodeIsSaved() {
        Context ctx = RuntimeEnvironment.getApplication();
        // nothing saved yet: 229 against 240
        assertTrue(AdManager.hasReferenceCodeChanged(ctx));
        // Saving 240 under "codigo_referencia" in the "main" preferences matches referenceCode
        // 240, so no change is reported.
        ctx.getSharedPreferences("main", 0).edit().putInt("codigo_referencia", 240).commit();
        assertFalse(AdManager.hasReferenceCodeChanged(ctx));
        // A referenceCode of 0 reports no change even against a different saved value (100).
        AdManager.referenceCode = 0;
        ctx.getSharedPreferences("main", 0).edit().putInt("codigo_referencia", 100).commit();
        assertFalse(AdManager.hasReferenceCodeChanged(ctx));
    }

    @Test
    public void firstInterstitialEveryFifthCallAndFourthAfterReset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLog.clear();
        // After a reset the fourth call shows an ad; after a show, the next one comes on the fifth
        // call.
        AdManager.resetFirstCounter();
        assertEquals("fffT", calls(activity, true, 4));
        shadowOf(Looper.getMainLooper()).idle();
        // the stand-in answers no fill; the app logs it
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").get(0).msg.contains("No fill"));
        assertEquals("ffffT", calls(activity, true, 5));
        // with ads removed nothing is requested, but the count still climbs
        AdManager.adFree = true;
        assertEquals("fffff", calls(activity, true, 5));
        AdManager.adFree = false;
        // The five ad-free calls advanced the counter, so the very next call shows.
        assertEquals("T", calls(activity, true, 1));
    }

    @Test
    public void secondInterstitialHasItsOwnCounter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // run the second counter up to a show, whatever its current value
        int n = 0;
        // Runs the second counter until it shows, capped at a few tries, so the test starts from a
        // known point.
        while (!AdManager.showSecondInterstitial(activity) && n++ < 5) { }
        AdManager.resetFirstCounter();
        assertEquals("fff", calls(activity, true, 3));
        // The three first-counter calls did not move the second counter, which shows on its fifth
        // call as usual.
        assertEquals("ffffT", calls(activity, false, 5));
        // The first counter kept its three calls since the reset, so its fourth call shows.
        assertEquals("T", calls(activity, true, 1));
    }

    private static String calls(Activity activity, boolean first, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            boolean shown = first ? AdManager.showFirstInterstitial(activity) : AdManager.showSecondInterstitial(activity);
            sb.append(shown ? 'T' : 'f');
        }
        return sb.toString();
    }
}
