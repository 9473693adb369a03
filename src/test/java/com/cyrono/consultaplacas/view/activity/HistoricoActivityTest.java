/*
 * Exercises the plate history. setUp looks up two plates on a worker thread and saves each one
 * through SaveVehicleTask, waiting for AdManager.plateHistoryList to grow by one before saving the
 * next, so every test starts with two saved plates in a known order. The tests open
 * HistoricoActivity, reopen a plate in ResultadoPlacaActivity, clear the history through the
 * confirmation dialog, and read the history DAO through onWorker. The h2000dp qualifier gives a
 * screen tall enough for every result card to be laid out.
 */
package com.cyrono.consultaplacas.view.activity;

import static app.PlateTestSupport.onWorker;
import static app.PlateTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyrono.consultaplacas.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.PlateTestSupport;
import app.ads.AdManager;
import app.events.HistoryNotifier;
import app.plate.AppUtils;
import app.tasks.SaveVehicleTask;
import app.vehicle.PlateInfo;
import app.vehicle.VehicleInfo;

/** J5: the plate history lists the saved plates, reopens one in the older result screen, and clears. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough for every result card to be laid out
public class HistoricoActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Prepares the app before the plates are looked up and saved.
        PlateTestSupport.prepare(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        for (String plate : new String[]{"ABC1234", "MBC1D23"}) {
            // Saving strictly one plate after the other keeps the order fixed, so MBC1D23 is the
            // newer entry.
            VehicleInfo vehicle = onWorker(() -> AppUtils.findVehicle(app, plate));
            int before = AdManager.plateHistoryList.size();
            new SaveVehicleTask(host, vehicle).start();
            waitUntil(() -> AdManager.plateHistoryList.size() == before + 1);
        }
    }

    @Test
    public void listsSavedPlatesOpensOneAndClearsHistory() throws Exception {
        HistoricoActivity history = Robolectric.buildActivity(HistoricoActivity.class).setup().visible().get();
        assertEquals(app.getString(R.string.historico_de_placas), history.getSupportActionBar().getTitle().toString());
        ListView list = history.findViewById(R.id.activity_historico_listview);
        // Waits until the adapter holds both saved plates, since loading is asynchronous.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // newest first
        View row = list.getAdapter().getView(0, null, list);
        // The history row shows the plate with a hyphen, "MBC-1D23", while the result screen below
        // shows it without one.
        assertEquals("MBC-1D23", ((TextView) row.findViewById(R.id.row_historico_placa)).getText().toString());
        row.performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals(ResultadoPlacaActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records the started intent, so the result screen is built from that
        // intent by hand.
        ResultadoPlacaActivity result = Robolectric.buildActivity(ResultadoPlacaActivity.class, intent).setup().visible().get();
        assertEquals("MBC1D23", ((TextView) result.findViewById(R.id.resultado_placa)).getText().toString());
        assertEquals("Roubo/Furto", ((TextView) result.findViewById(R.id.resultado_situacao)).getText().toString());
        // a reopened plate keeps no FIPE prices, so the Fipe tab is there to search them
        assertEquals(3, ((ViewPager) result.findViewById(R.id.resultado_placa_container)).getAdapter().getCount());
        waitUntil(() -> PlateTestSupport.findText(result.findViewById(R.id.resultado_placa_container), "FLORIANOPOLIS") != null);

        history.findViewById(R.id.activity_historico_actionButton).performClick();
        // The action button opens the confirmation dialog, and tapping "sim" starts the clearing,
        // which the wait below follows until the list is empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alerta_btn_sim).performClick();
        waitUntil(() -> AdManager.plateHistoryList.isEmpty());
        assertEquals("Histórico removido com sucesso.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, history.findViewById(R.id.activity_historico_mensagem).getVisibility());
        // The database table is checked as well as the in-memory list, so both copies of the
        // history must be emptied.
        assertTrue(onWorker(() -> AdManager.getDatabase(app).getHistoricoDao().getAll()).isEmpty());
    }

    @Test
    public void plateSavedAgainWithoutModelKeepsItsStoredModel() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A VehicleInfo with only the plate is saved again, so the new newest row has an empty
        // model.
        new SaveVehicleTask(host, new VehicleInfo("ABC1234")).start();
        waitUntil(() -> stored().get(0).getModelo().isEmpty());
        List<PlateInfo> saved = stored();
        // The repeat save adds a third row instead of replacing one. The row at index 1 still has
        // "FIAT/UNO MILLE FIRE", and the in-memory list grows to three as well.
        assertEquals(3, saved.size());
        assertEquals("FIAT/UNO MILLE FIRE", saved.get(1).getModelo());
        assertEquals(3, AdManager.plateHistoryList.size());
    }

    /**
     * Wraps the checked exception from onWorker in an AssertionError, so this helper can be called
     * inside the waitUntil lambda.
     */
    private List<PlateInfo> stored() {
        try {
            return onWorker(() -> AdManager.getDatabase(app).getHistoricoDao().getAll());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void olderResultScreenPutsTheStandardBannerInPlaceOfTheFailedOne() {
        // Clearing adFree makes the result screen request banners at all.
        AdManager.adFree = false;
        // The intent carries a VehicleInfo rebuilt from the first history entry, as a reopened
        // plate would.
        Intent intent = new Intent(app, ResultadoPlacaActivity.class).putExtra("RETORNO_PLACA", new VehicleInfo(AdManager.plateHistoryList.get(0)));
        ResultadoPlacaActivity result = Robolectric.buildActivity(ResultadoPlacaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the large banner got no fill: the standard banner took its place
        LinearLayout ads = result.findViewById(R.id.resultado_placa_ads);
        assertEquals(1, ads.getChildCount());
        // Exactly one child remains, and it is a standard BANNER AdView.
        assertEquals(AdSize.BANNER, ((AdView) ads.getChildAt(0)).getAdSize());
    }

    @Test
    public void closedHistoryScreenLeavesTheHistoryNotifier() {
        // The destroyed screen's removal is checked by showing that a second deleteObserver call
        // leaves the count unchanged.
        HistoricoActivity history = Robolectric.buildActivity(HistoricoActivity.class).setup().pause().stop().destroy().get();
        int observers = HistoryNotifier.getInstance().countObservers();
        HistoryNotifier.getInstance().deleteObserver(history);
        assertEquals(observers, HistoryNotifier.getInstance().countObservers());
    }
}
