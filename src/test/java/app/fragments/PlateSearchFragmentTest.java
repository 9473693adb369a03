/*
 * Drives plate lookups from start to finish. A plate is typed into the plates page of a visible
 * MainActivity and the search button is clicked. The test then waits for the result intent and
 * checks it, AdManager's history list and Room history, and ResultadoPlacaActivityNew built from
 * that intent. Lookups do not complete synchronously, so checks poll with waitUntil and database
 * reads go through onWorker. Each plate string draws a different answer: a new-format plate, an
 * old-format plate with a local FIPE price, an unknown plate, a plate of no state, and one that
 * returns an API message.
 */
package app.fragments;

import static app.PlateTestSupport.findText;
import static app.PlateTestSupport.onWorker;
import static app.PlateTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyrono.consultaplacas.MainActivity;
import com.cyrono.consultaplacas.R;
import com.cyrono.consultaplacas.view.activity.ResultadoPlacaActivity;
import com.cyrono.consultaplacas.view.activity.ResultadoPlacaActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.PlateTestSupport;
import app.ads.AdManager;
import app.events.BuscaCache;
import app.events.GlobalNotifier;
import app.events.PlateNotifier;
import app.vehicle.PlateInfo;
import app.vehicle.VehicleInfo;

/** J4: a plate typed in the plates page of MainActivity, looked up on the plate API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough for every result card to be laid out
public class PlateSearchFragmentTest {

    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PlateTestSupport.prepare(app);
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Drains every intent queued during startup, so later peekNextStartedActivity calls see
        // only what a search starts. The loop body is empty because getNextStartedActivity both
        // reads and removes.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the notification-permission request of the first start
        }
    }

    /** Types the plate key by key, as the mask sees it, then taps "pesquisar". */
    private EditText search(String keys) {
        EditText field = main.findViewById(R.id.fragment_placas_edt_placa);
        // Appending one character at a time lets the input mask see each key as it would from
        // typing. The first test shows the effect: "bra2e19" ends up shown as "bra-2e19".
        for (char c : keys.toCharArray()) {
            field.append(String.valueOf(c));
        }
        main.findViewById(R.id.button_pesquisar).performClick();
        return field;
    }

    private Intent waitForResult() throws InterruptedException {
        // peek, not get, inside the wait so the intent stays queued until it is taken on the next
        // line.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Every successful search must open ResultadoPlacaActivityNew; failed searches are checked
        // instead by the absence of any started intent.
        assertEquals(ResultadoPlacaActivityNew.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void mercosulPlateOpensResultWithAllTabsAndIsSavedInHistory() throws Exception {
        EditText field = search("bra2e19");
        assertEquals("bra-2e19", field.getText().toString());
        Intent intent = waitForResult();
        VehicleInfo vehicle = (VehicleInfo) intent.getSerializableExtra("RETORNO_PLACA");
        assertEquals("HONDA/CIVIC EXL CVT", vehicle.getModelo());
        assertEquals(VehicleInfo.TIPO_MERCOSUL, vehicle.getTipoPlaca());
        // no local FIPE row for a 2019 Civic: the (empty) local list is attached, so the Fipe tab searches
        assertEquals(0, vehicle.getPrecosFipe().size());

        // The history may lag behind the result intent, so the test polls for the in-memory list
        // before checking its first entry.
        waitUntil(() -> !AdManager.plateHistoryList.isEmpty());
        assertEquals("BRA2E19", AdManager.plateHistoryList.get(0).getPlaca());
        // Reads the same plate back from AdManager's Room database, which confirms it was
        // persisted and not only kept in the list.
        List<PlateInfo> saved = onWorker(() -> AdManager.getDatabase(app).getHistoricoDao().getAll());
        assertEquals("BRA2E19", saved.get(0).getPlaca());

        ResultadoPlacaActivityNew result = Robolectric.buildActivity(ResultadoPlacaActivityNew.class, intent).setup().visible().get();
        assertEquals("BRA2E19", ((TextView) result.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Sem Restrições", ((TextView) result.findViewById(R.id.resultado_txt_situacao)).getText().toString());
        ViewPager pager = result.findViewById(R.id.resultado_placa_container);
        // The result screen has three pages with Fipe third, at index 2. Page text appears later,
        // so the first page and then page 1 are each polled for expected text.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Fipe", pager.getAdapter().getPageTitle(2));
        waitUntil(() -> findText(pager, "HONDA") != null);
        pager.setCurrentItem(1);
        waitUntil(() -> findText(pager, "01234567890") != null);
    }

    @Test
    public void oldPlateGetsLocalFipePriceAndIpva() throws Exception {
        search("ABC1234");
        VehicleInfo vehicle = (VehicleInfo) waitForResult().getSerializableExtra("RETORNO_PLACA");
        // An old-format plate typed without a dash gets a local FIPE price and an IPVA string, and
        // the same price is copied into its history entry.
        assertEquals(VehicleInfo.TIPO_TRADICIONAL, vehicle.getTipoPlaca());
        assertEquals("R$ 17.905,00", vehicle.getFipe());
        assertTrue(vehicle.getIpva().startsWith("R$"));
        waitUntil(() -> !AdManager.plateHistoryList.isEmpty());
        assertEquals("R$ 17.905,00", AdManager.plateHistoryList.get(0).getFipe());

        // a drawer history item selects the plate again: the field shows it
        PlateNotifier.getInstance().selectPlate(AdManager.plateHistoryList.get(0));
        assertEquals("ABC-1234", ((EditText) main.findViewById(R.id.fragment_placas_edt_placa)).getText().toString());
    }

    @Test
    public void unknownPlateShowsNotFoundResult() throws Exception {
        search("ABC9999");
        Intent intent = waitForResult();
        // A not-found lookup still opens the result screen, marked by codigoRetorno 404, the
        // offline status text and the not-found notice on a page.
        assertEquals(404, (int) ((VehicleInfo) intent.getSerializableExtra("RETORNO_PLACA")).getCodigoRetorno());
        ResultadoPlacaActivityNew result = Robolectric.buildActivity(ResultadoPlacaActivityNew.class, intent).setup().visible().get();
        assertEquals(app.getString(R.string.consulta_offline), ((TextView) result.findViewById(R.id.resultado_txt_situacao)).getText().toString());
        waitUntil(() -> findText(result.findViewById(R.id.resultado_placa_container), app.getString(R.string.placa_nao_encontrada_aviso)) != null);
    }

    @Test
    public void shortPlateShakesAndPlateOfNoStateShowsInvalidDialog() throws Exception {
        // Two characters are too few to look up: the field gets an animation (the shake) and no
        // activity starts.
        EditText field = search("AB");
        assertNotNull(field.getAnimation());
        assertNull(shadowOf(main).peekNextStartedActivity());

        // The field is cleared first because search appends to whatever text is already there.
        field.setText("");
        search("GAY1234");
        // Waits for a dialog that has the alert title view, not just any dialog, since the latest
        // dialog may briefly be another or none.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alerta_lbl_titulo) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.placa_invalida), ((TextView) dialog.findViewById(R.id.dialog_alerta_lbl_titulo)).getText().toString());
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void apiMessageIsShownInDialog() throws Exception {
        // This plate makes the lookup answer with an API message. The dialog shows the generic
        // failure title, its body starts with that message, and no result screen opens.
        search("PUA9A87");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alerta_lbl_mensagem) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.nao_foi_possivel_efetuar_consultar), ((TextView) dialog.findViewById(R.id.dialog_alerta_lbl_titulo)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_alerta_lbl_mensagem)).getText().toString().startsWith("Limite diário"));
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void leavingPlateSearchAndBothResultScreensReleasesTheNotifiers() throws Exception {
        // A bare AppCompatActivity hosts the page so only its own observers are counted. Counts
        // are taken before adding, so the check is a return to the starting values.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        int plates = PlateNotifier.getInstance().countObservers();
        int global = GlobalNotifier.getInstance().countObservers();
        PlateSearchFragment page = PlateSearchFragment.newInstance(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertEquals(plates, PlateNotifier.getInstance().countObservers());
        assertEquals(global, GlobalNotifier.getInstance().countObservers());

        // no local FIPE price: the Fipe tab of both result screens searches through BuscaCache
        search("bra2e19");
        Intent intent = waitForResult();
        // The BuscaCache count is taken after the search, so it measures only the observers the
        // two result screens add.
        int searches = BuscaCache.getInstance().countObservers();
        ActivityController<ResultadoPlacaActivityNew> result = Robolectric.buildActivity(ResultadoPlacaActivityNew.class, intent).setup();
        // The same intent also builds the older ResultadoPlacaActivity. The two screens must
        // together add two BuscaCache observers and release both once they are destroyed and the
        // looper idles.
        ActivityController<ResultadoPlacaActivity> older = Robolectric.buildActivity(ResultadoPlacaActivity.class, intent).setup();
        assertEquals(searches + 2, BuscaCache.getInstance().countObservers());
        result.pause().stop().destroy();
        older.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(searches, BuscaCache.getInstance().countObservers());
    }

    @Test
    public void recycledInfoRowShowsItsSecondPairAgain() throws Exception {
        search("ABC1234");
        ResultadoPlacaActivityNew result = Robolectric.buildActivity(ResultadoPlacaActivityNew.class, waitForResult()).setup().visible().get();
        ViewPager pager = result.findViewById(R.id.resultado_placa_container);
        waitUntil(() -> findText(pager, app.getString(R.string.chassi)) != null);
        View view = findText(pager, app.getString(R.string.chassi));
        while (!(view instanceof RecyclerView)) view = (View) view.getParent();
        RecyclerView list = (RecyclerView) view;
        // one row view bound in turn to every info card: the chassis card alone, then the FIPE/IPVA pair
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder of view type 2 is bound in turn to every type-2 position, just as a recycled
        // row would be.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 2);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 2) adapter.bindViewHolder(row, i);
        }
        // The holder now shows the last type-2 card, the FIPE/IPVA pair. Its second title must
        // read the IPVA label and its second layout be VISIBLE, which fails if an earlier one-pair
        // bind left that layout hidden.
        TextView second = row.itemView.findViewById(R.id.row_list_placa_info_textview_titulo_2);
        assertEquals(app.getString(R.string.ipva_aproximado), second.getText().toString());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.row_list_layout_placa_info_2).getVisibility());
    }

    @Test
    public void resultScreenPutsTheStandardBannerInPlaceOfTheFailedOne() throws Exception {
        search("ABC1234");
        Intent intent = waitForResult();
        // adFree is cleared after the search so the result screen built next tries to show
        // banners.
        AdManager.adFree = false;
        ResultadoPlacaActivityNew result = Robolectric.buildActivity(ResultadoPlacaActivityNew.class, intent).setup().get();
        // Runs the ad callbacks queued during setup before the banner container is inspected.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the large banner got no fill: the standard banner took its place
        android.widget.LinearLayout ads = result.findViewById(R.id.resultado_placa_ads);
        // A single child whose size is BANNER means the container holds only the replacement
        // banner.
        assertEquals(1, ads.getChildCount());
        assertEquals(com.google.android.gms.ads.AdSize.BANNER, ((com.google.android.gms.ads.AdView) ads.getChildAt(0)).getAdSize());
    }
}
