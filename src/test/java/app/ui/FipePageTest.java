/*
 * Drives the FIPE page from FipeTestData through Robolectric: the query page, the history and
 * favourites pages, the price chart screen and the brand selection dialog. Before each test setUp
 * refills the database from the served files and opens a fresh FipeFragment. Work done off the
 * main thread is awaited with waitFor, which idles the main looper until a condition holds. Checks
 * go both to the views and to the Room tables and AdManager's static lists, since both hold the
 * same records.
 */
package app.ui;

import static app.ui.FipeTestData.car;
import static app.ui.FipeTestData.db;
import static app.ui.FipeTestData.pick;
import static app.ui.FipeTestData.text;
import static app.ui.FipeTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrono.consultaplacas.R;
import com.cyrono.consultaplacas.view.activity.UltimosPrecosActivity;
import com.cyrono.consultaplacas.view.activity.WebFipeActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.snackbar.Snackbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdManager;
import app.events.FavoritesNotifier;
import app.events.GlobalNotifier;
import app.fragments.FipeFragment;
import app.tasks.SaveSearchTask;
import app.util.AppUtils;
import app.vehicle.BrandItem;
import app.vehicle.FipeVehicle;

import java.util.Comparator;

/** J8-J11: the FIPE page (query, history, favourites) and the actions on a priced vehicle. */
@RunWith(RobolectricTestRunner.class)
public class FipePageTest {

    /**
     * A new fragment for each test; the database and AdManager lists it reads are static and
     * refilled in setUp.
     */
    private FipeFragment fipe;

    @Before
    public void setUp() throws Exception {
        FipeTestData.setUp();
        fipe = FipeTestData.openFipePage();
    }

    /**
     * History and favourites use the same list id, so one helper serves both pages.
     */
    private static ListView list(androidx.fragment.app.Fragment page) {
        return page.getView().findViewById(R.id.fragment_listview);
    }

    @Test
    public void queryInBothOrdersShowsServedPriceAndWritesHistory() throws Exception {
        View consulta = FipeTestData.page(fipe, SearchFragment.class).getView();
        // Picking brand, model and year must show the served price, FIPE code and the current
        // month's reference label.
        FipeTestData.pickCar(consulta);
        assertEquals(car.getValor(), text(consulta, R.id.main_lbl_preco));
        assertEquals(car.getCodigoFipe(), text(consulta, R.id.main_lbl_codigo_fipe));
        assertEquals("Mês de referência: " + AppUtils.currentMonthYear(), text(consulta, R.id.main_lbl_mes_referencia));
        ListView history = list(FipeTestData.page(fipe, HistoryFragment.class));
        // The history write happens off the main thread, so the adapter count is polled.
        waitFor(() -> history.getAdapter().getCount() == 1);
        assertEquals(car.getCodigoFipe(), db.getHistoricoFipeDao().getAll().get(0).getCodigoFipe());

        // brand -> year -> model, kept in the preferences
        consulta.findViewById(R.id.main_img_change).performClick();
        // The swap stores pesquisa_por 2; after it the field that picked the model now picks year
        // and fuel, and the year field picks the model, so the picks below go year first.
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("main", 0).getInt("pesquisa_por", 0));
        consulta.findViewById(R.id.main_layout_modelo).performClick();
        pick(null, car.getAnoModelo() + " " + car.getCombustivel());
        consulta.findViewById(R.id.main_layout_ano).performClick();
        pick(null, car.getModelo());
        assertEquals(car.getValor(), text(consulta, R.id.main_lbl_preco));
        // Querying the same vehicle a second time still leaves one history entry, both in the list
        // and in the table.
        waitFor(() -> AdManager.fipeHistoryList.size() == 1 && db.getHistoricoFipeDao().getAll().size() == 1);
    }

    @Test
    public void historyRemovesOneAndClearsAll() throws Exception {
        // Another row of the filled table gives the history a second entry.
        FipeVehicle other = db.fipeDao().getAll().get(3);
        new SaveSearchTask(fipe.getActivity(), car).start();
        // Waiting between the saves fixes their order; the later save is shown at row 0.
        waitFor(() -> AdManager.fipeHistoryList.size() == 1);
        new SaveSearchTask(fipe.getActivity(), other).start();
        HistoryFragment page = FipeTestData.page(fipe, HistoryFragment.class);
        ListView history = list(page);
        waitFor(() -> history.getAdapter().getCount() == 2);

        // In the history list the star icon removes the row; removing row 0, the later save,
        // leaves car.
        history.getAdapter().getView(0, null, history).findViewById(R.id.row_veiculo_img_favorito).performClick();
        waitFor(() -> history.getAdapter().getCount() == 1);
        assertEquals(car.getModelo(), AdManager.fipeHistoryList.get(0).getModelo());
        assertEquals(1, db.getHistoricoFipeDao().getAll().size());

        // Clearing all happens only after yes is tapped in the confirmation dialog.
        page.getView().findViewById(R.id.fragment_ActionButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_alerta_btn_sim).performClick();
        waitFor(() -> history.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.fragment_listview_mensagem).getVisibility());
        assertEquals(0, db.getHistoricoFipeDao().getAll().size());
    }

    @Test
    public void starPutsVehicleOnFavouritesAndTakesItOff() throws Exception {
        View consulta = FipeTestData.page(fipe, SearchFragment.class).getView();
        FavoritesFragment page = FipeTestData.page(fipe, FavoritesFragment.class);
        // With no favourites the empty message shows from the start.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.fragment_listview_mensagem).getVisibility());
        FipeTestData.pickCar(consulta);
        consulta.findViewById(R.id.main_img_favorito).performClick();
        ListView favourites = list(page);
        waitFor(() -> favourites.getAdapter().getCount() == 1);
        // The favourite must show up in the page list and also in findAllOrdered.
        waitFor(() -> db.fipeDao().findAllOrdered().size() == 1);

        View row = favourites.getAdapter().getView(0, null, favourites);
        // The options icon opens a dialog; the star in that same row then takes the favourite off.
        row.findViewById(R.id.row_veiculo_img_opcoes).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        row.findViewById(R.id.row_veiculo_img_favorito).performClick();
        // the notifier posts to the UI thread after the write, so the message shows a step later
        View message = page.getView().findViewById(R.id.fragment_listview_mensagem);
        waitFor(() -> favourites.getAdapter().getCount() == 0 && db.fipeDao().findAllOrdered().isEmpty()
                && message.getVisibility() == View.VISIBLE);
    }

    @Test
    public void resultActionsOpenImageSearchShareAndPriceChart() throws Exception {
        // The chart screen loads served prices, so the servers must be running.
        stubs.StubServers.start();
        View consulta = FipeTestData.page(fipe, SearchFragment.class).getView();
        FipeTestData.pickCar(consulta);
        // mobile data off, Wi-Fi listed last: first disconnected ("Sem conexão"), then connected
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager networks = shadowOf(connectivity);
        // With both networks disconnected the search tap shows a dialog and starts no activity.
        networks.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
        networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        consulta.findViewById(R.id.main_img_buscar_google).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Only Wi-Fi turns connected; the assert confirms it is the last network listed when the
        // second tap is made.
        networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertEquals(ConnectivityManager.TYPE_WIFI, connectivity.getAllNetworkInfo()[connectivity.getAllNetworkInfo().length - 1].getType());
        consulta.findViewById(R.id.main_img_buscar_google).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebFipeActivity.class.getName(), web.getComponent().getClassName());
        // The VEICULO extra holds model and year joined by one space.
        assertEquals(car.getModelo() + " " + car.getAnoModelo(), web.getStringExtra("VEICULO"));
        consulta.findViewById(R.id.main_img_compartilhar).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing wraps a send intent in a chooser, and the inner text must carry the price.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(car.getValor()));

        consulta.findViewById(R.id.main_img_chart).performClick();
        Intent chart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric records started activities without launching them, so the chart screen is
        // built from the recorded intent.
        UltimosPrecosActivity precos = Robolectric.buildActivity(UltimosPrecosActivity.class, chart).setup().get();
        LineChart lineChart = precos.findViewById(R.id.ultimos_precos_chart);
        waitFor(() -> lineChart.getVisibility() == View.VISIBLE);
        ListView months = precos.findViewById(R.id.ultimos_precos_list);
        // Twelve months: one list row and one chart point for each.
        assertEquals(12, months.getAdapter().getCount());
        assertEquals(12, lineChart.getData().getEntryCount());
        // newest month first in the list, at the served value; the chart runs oldest to newest
        assertEquals(AppUtils.formatCurrency(AppUtils.parseCurrency(car.getValor())),
                text(months.getAdapter().getView(0, null, months), R.id.row_list_historico_precos_text));
        // Chart index 0 is the oldest month and index 11 the newest, which equals the served
        // price; the oldest is expected to be higher.
        float oldest = lineChart.getData().getDataSets().get(0).getValues().get(0).getY();
        assertEquals(AppUtils.parseCurrency(car.getValor()), lineChart.getData().getDataSets().get(0).getValues().get(11).getY(), 0.01f);
        assertTrue(oldest > AppUtils.parseCurrency(car.getValor()));

        // The chart screen's own share item also opens a chooser once the looper runs.
        shadowOf(precos).clickMenuItem(R.id.action_share);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void priceChartRefreshAsksForTheReferenceTableAgainAndLabelsFailedMonths() throws Exception {
        stubs.StubServers.start();
        // Both named files stop answering, so the first load gets no reference table and shows the
        // no-connection text.
        stubs.StubServers.STOPPED_FILES.add("ConsultarTabelaDeReferencia");
        stubs.StubServers.STOPPED_FILES.add("ConsultarValorComTodosParametros");
        try {
            UltimosPrecosActivity precos = Robolectric.buildActivity(UltimosPrecosActivity.class,
                    new Intent().putExtra("VEICULO", car)).setup().get();
            TextView loading = precos.findViewById(R.id.ultimos_precos_lbl_loading);
            waitFor(() -> loading.getText().toString().contains("Sem conexão"));

            // the reference table is back, the month prices still fail: each month keeps a label
            stubs.StubServers.STOPPED_FILES.remove("ConsultarTabelaDeReferencia");
            // Refresh must fetch the reference table again; the chart then appears with twelve
            // entries even though every month price failed.
            shadowOf(precos).clickMenuItem(R.id.action_refresh);
            LineChart lineChart = precos.findViewById(R.id.ultimos_precos_chart);
            waitFor(() -> lineChart.getVisibility() == View.VISIBLE);
            assertEquals(12, lineChart.getData().getEntryCount());
            // A failed month's x-axis label formats as an empty string.
            assertEquals("", lineChart.getXAxis().getValueFormatter().getFormattedValue(0));
        } finally {
            // The stopped set is static, so it is cleared even when an assert fails, to keep it
            // out of other tests.
            stubs.StubServers.STOPPED_FILES.clear();
        }
    }

    @Test
    public void undoAfterAnotherRemovalPutsTheRecordBack() throws Exception {
        // Saves vehicles with three distinct models, one at a time, waiting each time so the
        // history order follows the save order.
        List<String> models = new ArrayList<>();
        for (FipeVehicle v : db.fipeDao().getAll()) {
            if (models.size() == 3 || models.contains(v.getModelo())) continue;
            models.add(v.getModelo());
            int before = AdManager.fipeHistoryList.size();
            new SaveSearchTask(fipe.getActivity(), v).start();
            waitFor(() -> AdManager.fipeHistoryList.size() == before + 1);
        }
        ListView history = list(FipeTestData.page(fipe, HistoryFragment.class));
        waitFor(() -> history.getAdapter().getCount() == 3);

        // the bottom row goes first, then the top one; the undo of the first removal comes last
        String bottom = AdManager.fipeHistoryList.get(2).getModelo();
        View window = fipe.getActivity().getWindow().getDecorView();
        // The snackbar manager outlives each test and holds a waiting bar only weakly: a bar left
        // showing by an earlier test is let go first, so the undo bar shows at once.
        Snackbar earlier = Snackbar.make(history, "", Snackbar.LENGTH_SHORT);
        earlier.show();
        waitFor(earlier::isShown);
        earlier.dismiss();
        waitFor(() -> !earlier.isShownOrQueued());
        // Removing row 2 shows a snackbar with an undo action, whose view is kept before the
        // second removal.
        history.getAdapter().getView(2, null, history).findViewById(R.id.row_veiculo_img_favorito).performClick();
        waitFor(() -> window.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        View undo = window.findViewById(com.google.android.material.R.id.snackbar_action);
        // The second removal, row 0, happens while the first undo is still on offer.
        history.getAdapter().getView(0, null, history).findViewById(R.id.row_veiculo_img_favorito).performClick();
        waitFor(() -> history.getAdapter().getCount() == 1);
        // Undo brings back the first removed record; it goes to row 1, below the newer remaining
        // entry, and the table is back to two rows.
        undo.performClick();
        waitFor(() -> history.getAdapter().getCount() == 2);
        assertEquals(bottom, AdManager.fipeHistoryList.get(1).getModelo());
        assertEquals(2, db.getHistoricoFipeDao().getAll().size());
    }

    @Test
    public void brandListKeepsItsOrderWhenFilteredAndATypeTapDuringTheLoadClearsIt() throws Exception {
        // the brands as a brands file listing them by name leaves them after DataUpdateTask
        AdManager.brandList.sort(Comparator.comparing(BrandItem::getNome));
        View consulta = FipeTestData.page(fipe, SearchFragment.class).getView();
        consulta.findViewById(R.id.main_layout_marca).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_selecao_edt_pesquisar)).setText("a");
        ListView brands = dialog.findViewById(R.id.dialog_selecao_listView);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < brands.getAdapter().getCount(); i++) {
            rows.append(text(brands.getAdapter().getView(i, null, brands), R.id.rowlist_marca_descricao)).append(';');
        }
        // by the served order, then the name
        assertEquals("VW - VolksWagen;Fiat;Honda;", rows.toString());

        // the motorcycle type is tapped before the picked brand's lists have loaded
        AdManager.yearList = null;
        brands.performItemClick(brands.getAdapter().getView(0, null, brands), 0, 0);
        // The motorcycle tap comes right after the brand pick, before its lists have arrived.
        consulta.findViewById(R.id.main_img_moto).performClick();
        waitFor(() -> AdManager.yearList != null);
        // After the late lists arrive, a short sleep and one idle let their posted work run, so
        // the checks see the final state: brand label reset and model field disabled.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.selecione_a_marca), text(consulta, R.id.main_lbl_marca));
        assertFalse(consulta.findViewById(R.id.main_layout_modelo).isEnabled());
    }

    @Test
    public void leavingTheFipePageReleasesItsNotifiers() {
        // Taken before the page leaves; removing the fragment must drop exactly one observer from
        // each notifier.
        int favourites = FavoritesNotifier.getInstance().countObservers();
        int global = GlobalNotifier.getInstance().countObservers();
        fipe.getParentFragmentManager().beginTransaction().remove(fipe).commitNow();
        assertEquals(favourites - 1, FavoritesNotifier.getInstance().countObservers());
        assertEquals(global - 1, GlobalNotifier.getInstance().countObservers());
    }

    @Test
    public void scrollingDownToTheSelectedBrandLeavesTheListWhereTheUserPutIt() throws Exception {
        // a long brand table, as the real one is
        for (int i = 0; i < 60; i++) {
            BrandItem b = new BrandItem();
            b.setId(1000 + i);
            b.setNome(String.format("Marca %02d", i));
            b.setTipo(1);
            b.setOrder(10 + i);
            AdManager.brandList.add(b);
        }
        View consulta = FipeTestData.page(fipe, SearchFragment.class).getView();
        consulta.findViewById(R.id.main_layout_marca).performClick();
        // "Marca 30" is row 34 of the dialog, after the brands already in the list.
        pick(null, "Marca 30");
        // Reopening the dialog with a brand already selected is the case under test.
        consulta.findViewById(R.id.main_layout_marca).performClick();
        ListView brands = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_selecao_listView);
        shadowOf(Looper.getMainLooper()).idle();
        // the user scrolls down until the selected brand (row 34) comes in at the bottom
        while (brands.getLastVisiblePosition() < 34) {
            brands.scrollListBy(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // and the list lays itself out again
        brands.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(brands.getFirstVisiblePosition() < 34);
        assertEquals(34, brands.getLastVisiblePosition());
    }
}
