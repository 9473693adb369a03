/*
 * Drives the app's own rating dialog on a fully started MainActivity and checks what each of its
 * buttons writes to the "apprater" preferences. The dialog is reached in two ways: a resume that
 * raises the consultation count from 3 to 4, and a back press on the main screen. The dialog
 * appears asynchronously, so waitForRatingDialog polls the main looper until a new dialog that
 * carries the maybe-later button is showing. Static MainActivityTest helpers set up AdManager and
 * run queued main-thread work.
 */
package app.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyrono.consultaplacas.MainActivity;
import com.cyrono.consultaplacas.MainActivityTest;
import com.cyrono.consultaplacas.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.ads.AdManager;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogsTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // prepareLikeLoading runs before buildActivity so the activity's setup sees the prepared
        // AdManager state.
        MainActivityTest.prepareLikeLoading();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        MainActivityTest.idle();
        prefs = activity.getSharedPreferences("apprater", 0);
        // Cleared after setup so counts written by the activity's first resume do not leak into
        // the assertions; commit writes synchronously.
        prefs.edit().clear().commit();
    }

    /** A avaliação da Play não existe aqui: falha, e o diálogo do próprio app aparece. */
    private Dialog waitForRatingDialog(Dialog before) {
        // Loops for up to 10 seconds of wall time, and each round runs pending main-looper work
        // and then sleeps 20 ms. A match must differ from the dialog seen before the action and
        // must hold the maybe-later button, which keeps an older or unrelated dialog from
        // matching.
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            MainActivityTest.idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d != before && d.isShowing()
                    && d.findViewById(R.id.dialog_alerta_btn_talvez) != null) {
                return d;
            }
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("o diálogo de avaliação não apareceu");
        // Unreachable, since fail throws; it only satisfies the return type.
        return null;
    }

    @Test
    public void fourthConsultationShowsRatingDialogAndItsButtonsSetPrefs() {
        // Captured before the resume so the helper ignores any dialog already shown during setup.
        Dialog before = ShadowDialog.getLatestDialog();
        prefs.edit().putInt("numero_consultas", 3).commit();
        AdManager.resetFirstCounter();   // esta volta não pede intersticial, então conta
        // As the assertions below show, this resume counts a fourth consultation (3 + 1 = 4),
        // which shows the dialog and resets numero_consultas to 0.
        controller.pause().resume();
        Dialog dialog = waitForRatingDialog(before);
        assertEquals(0, prefs.getInt("numero_consultas", -1));

        // "Talvez depois" zera os contadores
        prefs.edit().putLong("launch_count", 5L).putLong("date_firstlaunch", 123L).commit();
        dialog.findViewById(R.id.dialog_alerta_btn_talvez).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0L, prefs.getLong("launch_count", -1));
        assertEquals(0L, prefs.getLong("date_firstlaunch", -1));

        // "Não, obrigado" não pergunta mais
        RatingDialogs.showRatingDialog(activity, prefs.edit());
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.dialog_alerta_btn_nao).performClick();
        assertTrue(prefs.getBoolean("dontshowagain", false));

        // "Avaliar agora" abre a loja e também não pergunta mais
        prefs.edit().clear().commit();
        RatingDialogs.showRatingDialog(activity, prefs.edit());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alerta_btn_sim).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.url_market) + activity.getPackageName(), store.getDataString());
        assertTrue(prefs.getBoolean("dontshowagain", false));
    }

    @Test
    public void backOnMainScreenAsksForRatingInsteadOfLeaving() {
        Dialog before = ShadowDialog.getLatestDialog();
        // Goes through the dispatcher, as a system back press would, so the activity's registered
        // callback decides; the activity must stay open and raise launch_count to 1.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());
        waitForRatingDialog(before);
        assertEquals(1L, prefs.getLong("launch_count", 0));
    }
}
