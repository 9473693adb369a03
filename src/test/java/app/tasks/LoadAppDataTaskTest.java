/*
 * Runs the app's start-up loading against the app's Room database and the test servers, then
 * checks where the start goes next and what it writes into AdManager's static fields. The first
 * test fills the tables itself, seeds AdManager with values that must be overwritten, and polls
 * the main looper until the host activity finishes. The second opens LoadingActivity on empty
 * tables, follows its request for the update screen, then replays that screen's result.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.room.Room;

import com.cyrono.consultaplacas.MainActivity;
import com.cyrono.consultaplacas.R;
import com.cyrono.consultaplacas.model.dao.AppDatabase;
import com.cyrono.consultaplacas.view.activity.AtualizarBancoActivity;
import com.cyrono.consultaplacas.view.activity.LoadingActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdManager;
import app.util.AppUtils;
import app.vehicle.BrandItem;
import app.vehicle.FipeVehicle;
import app.vehicle.Model;
import app.vehicle.PlateInfo;

/**
 * J1, data part: with the FIPE tables filled, the start reads the history, the brands, the
 * reference code, config.json and the plate API certificate from the stand-in server, then opens
 * MainActivity; with them empty, the update screen comes first.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadAppDataTaskTest {

    /**
     * Started once before any test, since both tests read served files.
     */
    @BeforeClass
    public static void servers() throws Exception {
        stubs.StubServers.start();
    }

    /**
     * Only id, name and tipo are set; the test uses tipo 1 and 0 to check that brands come back
     * grouped by tipo.
     */
    private static BrandItem brand(int id, String nome, int tipo) {
        BrandItem b = new BrandItem();
        b.setId(id);
        b.setNome(nome);
        b.setTipo(tipo);
        return b;
    }

    @Test
    public void startReadsDatabaseAndServedFilesThenOpensMain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened under the same name the app uses, so these rows are what the task reads;
        // allowMainThreadQueries lets the inserts run on the test thread.
        AppDatabase db = Room.databaseBuilder(activity, AppDatabase.class, "database-placas")
                .allowMainThreadQueries().build();
        db.brandDao().insertAll(new ArrayList<>(Arrays.asList(brand(21, "Fiat", 1), brand(93, "MAGRÃO TRICICLOS", 0))));
        Model model = new Model();
        model.setId(4828);
        model.setModelo("Uno Mille 1.0 Fire/ F.Flex/ ECONOMY 4p");
        model.setIdMarca(21);
        db.modelDao().insertAll(Arrays.asList(model));
        FipeVehicle uno = new FipeVehicle();
        uno.setModelo(model.getModelo());
        uno.setIdMarca(21);
        uno.setTipoVeiculo(1);
        uno.setAnoModelo("2010");
        // Favorito 1 makes this the single row expected in favoriteList.
        uno.setFavorito(1);
        db.fipeDao().insertAll(Arrays.asList(uno));
        PlateInfo plate = new PlateInfo();
        plate.setPlaca("ABC1D23");
        db.getHistoricoDao().insert(plate);
        db.close();

        // Each field gets a value the served config must replace, so every assert below proves the
        // task wrote it.
        AdManager.referenceCode = 0;
        AdManager.affiliateActive = false;
        AdManager.apiOff = true;
        AdManager.apiCertificatePem = "antes";
        new LoadAppDataTask(activity).start();
        // The task works off the main thread and posts back to it; the loop idles the main looper
        // every 20 ms until the activity finishes or 20 seconds pass, and the next assert fails on
        // timeout.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ABC1D23", AdManager.plateHistoryList.get(0).getPlaca());
        // grouped by tipo, the motorcycle brand first, with its name replaced
        assertEquals("Magrao Tricilos", ((BrandItem) AdManager.brandList.get(0)).getNome());
        assertEquals(1, AdManager.favoriteList.size());
        // referencias.json Codigo 328 + 1
        assertEquals(329, AdManager.referenceCode);
        // config.json: the placeholder token comes back as it is (no decoder), api_off = false
        assertTrue(AdManager.affiliateActive);
        assertFalse(AdManager.apiOff);
        assertEquals("http://127.0.0.1:8765/pague-multas", AdManager.affiliateUrl);
        assertEquals("STUB-OPAQUE-PLACEHOLDER-0001", AdManager.apiToken);
        // Compared with the served file's text fetched directly, so the test does not fix the
        // certificate's contents.
        assertEquals(AppUtils.fetchText(activity.getString(R.string.gitpath) + "apiplaca.pem"), AdManager.apiCertificatePem);
    }

    @Test
    public void emptyTablesSendTheStartToTheUpdateFirstThenMain() throws Exception {
        // Opening LoadingActivity starts the loading by itself; the launch for a result is found
        // by polling after each idle.
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult update = null;
        long deadline = System.currentTimeMillis() + 20_000;
        while (update == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            update = shadowOf(loading).getNextStartedActivityForResult();
        }
        assertEquals(AtualizarBancoActivity.class.getName(), update.intent.getComponent().getClassName());
        // Request code 100 is the one the result below is matched on.
        assertEquals(100, update.requestCode);
        assertTrue(AdManager.updatePending);

        // Replaying RESULT_OK for that request makes the loading screen go on to MainActivity and
        // finish.
        shadowOf(loading).receiveResult(update.intent, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loading.isFinishing());
    }
}
