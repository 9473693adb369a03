/*
 * Runs the database-update screen end to end against files from the stub servers, then checks what
 * lands in a fresh Room database, the "main" shared preferences and AdManager's static fields.
 * Each test builds the activity and pumps the main looper through idleUntil until the activity
 * finishes or a save counter reaches a target. Only then does it read the tables. The servers
 * start once per class, the database is rebuilt and handed to AdManager before each test, and
 * HistoryBus observers and STOPPED_FILES are cleared after each test so that no test leaks into
 * the next.
 */
package com.cyrono.consultaplacas.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.room.Room;

import com.cyrono.consultaplacas.model.dao.AppDatabase;

import java.util.List;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdManager;
import app.events.HistoryBus;
import app.vehicle.BrandItem;
import app.vehicle.FipeVehicle;

/**
 * J2: the FIPE update against the stand-in file server (stubs/data/files: 10 brands, 10 models,
 * 19 vehicles, referencias Codigo 328).
 */
@RunWith(RobolectricTestRunner.class)
public class AtualizarBancoActivityTest {

    /**
     * Rebuilt for every test by freshDatabase, so the row counts asserted below start from empty
     * tables.
     */
    private AppDatabase db;

    /**
     * The servers are started once for the whole class, before any activity issues requests.
     */
    @BeforeClass
    public static void servers() throws Exception {
        stubs.StubServers.start();
    }

    @Before
    public void freshDatabase() {
        // allowMainThreadQueries lets the assertions call the DAOs directly on the test thread.
        db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "database-placas")
                .addMigrations(AppDatabase.MIGRATION_6_7).allowMainThreadQueries().build();
        // Handing the same instance to AdManager makes the activity write to the database that the
        // assertions read.
        AdManager.setDatabase(db);
    }

    @After
    public void cleanUp() {
        // Removing the counter lambdas stops an earlier test's observer from counting saves made
        // in a later test.
        HistoryBus.getInstance().deleteObservers();
        // Clearing the set makes a file that one test stopped get served again to the next test.
        stubs.StubServers.STOPPED_FILES.clear();
    }

    /**
     * Polls for up to 30 seconds. Each round drains the main looper and then sleeps 20 ms, so
     * background downloads get time to post their results. The extra idle after the loop runs
     * anything posted just as the condition turned true. The assertion fails with "timed out" if
     * the condition is still false.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Starts the screen and blocks until it calls finish. When oldPath is true, the
     * "executar_atualizacao_antiga" extra selects the sequential update. Otherwise the activity
     * runs its default path. setup() drives create, start and resume.
     */
    private Activity runUpdate(boolean oldPath) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtualizarBancoActivity.class);
        if (oldPath) {
            intent.putExtra("executar_atualizacao_antiga", true);
        }
        Activity activity = Robolectric.buildActivity(AtualizarBancoActivity.class, intent).setup().get();
        idleUntil(activity::isFinishing);
        return activity;
    }

    /**
     * The expected counts are the rows in the served files: 10 brands, 10 models and 19 vehicles.
     * The first brand row has type 0, and brands 59, 80 and 109 own three models between them.
     */
    private void assertServedRowsStored() {
        assertEquals(10, db.brandDao().count());
        assertEquals(10, db.modelDao().count());
        assertEquals(19, db.fipeDao().count());
        List<BrandItem> brands = db.brandDao().getAll();
        assertEquals(0, brands.get(0).getTipo());
        assertTrue(brands.stream().anyMatch(b -> b.getNome().equals("Magrao Tricilos")));
        assertEquals(3, db.modelDao().findByBrand(59).size() + db.modelDao().findByBrand(80).size() + db.modelDao().findByBrand(109).size());
        // "32000" (next model year) is stored as Zero KM, and the brand name comes with each vehicle
        List<FipeVehicle> onix = db.fipeDao().findByBrand(23);
        assertEquals(3, onix.size());
        assertTrue(onix.stream().anyMatch(v -> v.getAnoModelo().equals("Zero KM")));
        assertEquals("GM - Chevrolet", onix.get(0).getMarca());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE);
        assertEquals(329, prefs.getInt("codigo_referencia", 0));
        // Comparing against AdManager.lastUpdateDate shows that the saved preference and the
        // static field hold the same value.
        assertEquals(AdManager.lastUpdateDate, prefs.getString("data_ultima_atualizacao_banco", null));
        assertEquals("Banco de dados atualizado com sucesso.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void volleyUpdateFillsTheTablesAndSavesTheReference() throws Exception {
        Activity activity = runUpdate(false);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertServedRowsStored();
        // The default path also refreshes AdManager's in-memory brand list with all 10 served
        // brands.
        assertEquals(10, AdManager.brandList.size());
    }

    @Test
    public void oldSequentialUpdateFillsTheTables() throws Exception {
        // a favourite survives the update
        FipeVehicle gol = new FipeVehicle();
        gol.setModelo("Gol 1.0 Mi Total Flex 8V 4p");
        gol.setAnoModelo("2013");
        AdManager.favoriteList = new java.util.ArrayList<>(java.util.Collections.singletonList(gol));
        runUpdate(true);
        assertServedRowsStored();
        assertEquals(1, AdManager.favoriteList.size());
        assertEquals("R$ 26.734,00", ((FipeVehicle) AdManager.favoriteList.get(0)).getValor());
    }

    @Test
    public void aFailingDownloadCancels() throws Exception {
        // Stopping one vehicle file makes one download fail while the rest are still served. Each
        // HistoryBus notification counts one saved file.
        stubs.StubServers.STOPPED_FILES.add("veiculos2.json");
        AtomicInteger saved = new AtomicInteger();
        Observer counter = (o, arg) -> saved.incrementAndGet();
        HistoryBus.getInstance().addObserver(counter);
        Activity activity = runUpdate(false);
        // The failed chain finishes the screen with RESULT_CANCELED. The unchanged default of 0
        // for codigo_referencia shows that the reference is not saved after a failure.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // the other files of the chains still arrive: 3 brand, 3 model and 4 vehicle files
        idleUntil(() -> saved.get() == 10);
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE)
                .getInt("codigo_referencia", 0));
    }

    @Test
    public void aClosedScreenStopsItsDownloads() throws Exception {
        AtomicInteger saved = new AtomicInteger();
        HistoryBus.getInstance().addObserver((o, arg) -> saved.incrementAndGet());
        ActivityController<AtualizarBancoActivity> controller = Robolectric.buildActivity(AtualizarBancoActivity.class).setup();
        // Destruction is delayed until at least one file has been saved, so it hits a run that is
        // already in progress.
        idleUntil(() -> saved.get() > 0);
        // turned mid-way: the destroyed screen's chains stop, so not all twelve files get saved
        controller.pause().stop().destroy();
        // Pumps the looper for three more seconds, so any chain that was not stopped would have
        // time to save all of its files.
        long end = System.currentTimeMillis() + 3_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(saved.get()), saved.get() < 12);
    }
}
