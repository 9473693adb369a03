package com.cyrono.consultaplacas.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdManager;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    /**
     * Builds an intent for LoadingActivity carrying a single string extra.
     */
    private static Intent launch(String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        intent.putExtra(key, value);
        return intent;
    }

    @Test
    public void couponIsCopiedAndToasted() {
        // Only create() runs. The following idle runs work posted to the main looper before the
        // clipboard and toast are read.
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, launch("cupom_zapay", "ZAP10")).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ZAP10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Cupom ZAP10 copiado com sucesso.", ShadowToast.getTextOfLatestToast());
        // Besides the clipboard, the coupon is stored in AdManager, and AdManager is marked
        // initialized.
        assertEquals("ZAP10", AdManager.coupon);
        assertTrue(AdManager.initialized);
    }

    @Test
    public void newsLinkIsKept() {
        // The link is stored during create() alone, with no further lifecycle steps.
        Robolectric.buildActivity(LoadingActivity.class, launch("link_noticias", "http://127.0.0.1:8765/noticia")).create();
        assertEquals("http://127.0.0.1:8765/noticia", AdManager.newsLink);
    }

    @Test
    public void packageAppOpensTheStoreAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, launch("package_app", "com.outro.app")).create().get();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.outro.app", store.getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutStoreAppTheWebStorePageOpens() {
        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, starting an intent that no registered activity handles
        // throws, which pushes the code into its fallback.
        shadowOf(app).checkActivities(true);
        // only a browser is installed: market:// has no handler
        ComponentName browser = new ComponentName("com.browser", "com.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        Robolectric.buildActivity(LoadingActivity.class, launch("package_app", "com.outro.app")).create();
        Intent web = shadowOf(app).getNextStartedActivity();
        // The fallback URI is the url_googleplay string with the package name appended.
        assertEquals(Uri.parse(app.getString(com.cyrono.consultaplacas.R.string.url_googleplay) + "com.outro.app"), web.getData());
    }
}
