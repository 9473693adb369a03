/*
 * Shared fixtures for the FIPE page tests, held in static fields so each test reads the same
 * database handle, vehicle and model name. setUp must run first: it starts the servers, resets
 * AdManager's static state, opens the app's Room database and fills it by running DataUpdateTask
 * on a throwaway activity, then picks the vehicle the tests query. The other helpers open
 * FipeFragment in a bare activity, find its child pages, tap rows in the latest selection dialog
 * and poll the main looper.
 */
package app.ui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.room.Room;

import com.cyrono.consultaplacas.R;
import com.cyrono.consultaplacas.model.dao.AppDatabase;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ads.AdManager;
import app.fragments.FipeFragment;
import app.tasks.DataUpdateTask;
import app.vehicle.FipeVehicle;
import app.vehicle.Model;

/** Test helper: fills the FIPE tables from the served files through the app's update and drives the FIPE page. */
public final class FipeTestData {

    /**
     * Static across tests; setUp closes the previous handle before opening a new one on the same
     * database name.
     */
    public static AppDatabase db;
    /** First served car, as the database gives it back (brand name joined). */
    public static FipeVehicle car;
    /**
     * The model whose id matches car's idModelo; pickCar filters and picks by this name.
     */
    public static String carModelName;

    private FipeTestData() {
    }

    /** App state after the app's own sequential update (DataUpdateTask) over the served files. */
    public static void setUp() throws Exception {
        stubs.StubServers.start();
        AdManager.application = RuntimeEnvironment.getApplication();
        AdManager.initialized = true;
        AdManager.updatePending = false;
        // Closing the old handle first leaves one open connection for each run of setUp.
        if (db != null) db.close();
        db = Room.databaseBuilder(AdManager.application, AppDatabase.class, "database-placas").allowMainThreadQueries().build();
        AdManager.setDatabase(db);
        AdManager.favoriteList = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The update finishes its host activity when done, and that is what the wait polls for.
        new DataUpdateTask(host, new ProgressBar(host), new TextView(host), false).start();
        waitFor(host::isFinishing);
        // The lists are replaced after the update, so each test starts with the brands from the
        // table and empty history and favourites.
        AdManager.brandList = new ArrayList<>(db.brandDao().getAll());
        AdManager.fipeHistoryList = new ArrayList<>();
        AdManager.favoriteList = new ArrayList<>();
        car = null;
        // Keeps the first vehicle with tipoVeiculo 1 once one appears; until then each row
        // replaces car. For tipos 0, 1, 1 it ends on the second row; for 0, 0 on the last.
        for (FipeVehicle v : db.fipeDao().getAll()) {
            if (car == null || car.getTipoVeiculo() != 1) car = v;
        }
        // carModelName stays as it was if no model of the brand has car's model id.
        for (Model m : db.modelDao().findByBrand(car.getIdMarca())) {
            if (m.getId() == car.getIdModelo()) carModelName = m.getModelo();
        }
    }

    /** Idles the main looper until the condition holds (background threads and servers answer). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The assert fails after 15 seconds; each round sleeps 10 ms for worker threads, then runs
        // tasks posted to the main thread.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** MainActivity's third page alone: FipeFragment with its History/Consulta/Favoritos pages. */
    public static FipeFragment openFipePage() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The commit is immediate and the idle then runs posted work, so the child pages exist
        // when this returns.
        FipeFragment fipe = FipeFragment.newInstance(2);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fipe).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fipe;
    }

    public static <T extends Fragment> T page(FipeFragment fipe, Class<T> type) {
        // Returns the first child of the given type; a page not yet created is not found.
        for (Fragment f : fipe.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no page " + type);
    }

    /** In the open selection dialog, types the filter (if any) and taps the row with this text. */
    public static void pick(String filter, String row) {
        // Always the latest dialog shown, so the caller must have opened it just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (filter != null) ((EditText) dialog.findViewById(R.id.dialog_selecao_edt_pesquisar)).setText(filter);
        ListView list = dialog.findViewById(R.id.dialog_selecao_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through getView to read its label; the click uses that view, with
            // the index as both position and id, and the idle runs its posted work.
            View view = list.getAdapter().getView(i, null, list);
            if (row.equals(((TextView) view.findViewById(R.id.rowlist_marca_descricao)).getText().toString())) {
                list.performItemClick(view, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row " + row);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Consulta page, order brand -> model -> year: picks the served car and waits for its price. */
    public static void pickCar(View consulta) throws InterruptedException {
        consulta.findViewById(R.id.main_layout_marca).performClick();
        pick(null, car.getMarca());
        // The model field enables only after the brand's models load off the main thread.
        waitFor(() -> consulta.findViewById(R.id.main_layout_modelo).isEnabled());
        consulta.findViewById(R.id.main_layout_modelo).performClick();
        // The filter is the first three characters of the model name, so the name must be at least
        // three long.
        pick(carModelName.substring(0, 3), carModelName);
        consulta.findViewById(R.id.main_layout_ano).performClick();
        // The year row label is the model year and fuel joined by one space.
        pick(null, car.getAnoModelo() + " " + car.getCombustivel());
    }
}
