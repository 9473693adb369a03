/*
 * Walks the app from the launcher screen through the main tabs, the menus, a plate lookup, the
 * history and two drawer tools, saving a PNG of each screen. Each step follows one pattern. An
 * action on the current activity starts an Intent, and nextStarted takes it while running the main
 * looper for up to a minute. open or Robolectric then builds that activity, and shot draws its
 * decor view into a bitmap. Native graphics mode and the fixed 360x640 dp mdpi qualifiers make the
 * drawing produce real pixels at a fixed size, and StubServers.start runs before any activity is
 * built.
 */
package com.cyrono.consultaplacas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cyrono.consultaplacas.view.activity.AtualizarBancoActivity;
import com.cyrono.consultaplacas.view.activity.LoadingActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.StubServers;

/**
 * The app's start under Robolectric (README: "Start"): the stand-in servers come up, the launcher
 * activity runs, and the app is followed from screen to screen as a user would go, writing a
 * screenshot of each screen it reaches to target/screenshots/. Not part of the test run (no *Test name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

    /**
     * Relative to the working directory of the run; files with the same name are overwritten each
     * time.
     */
    private final File dir = new File("target/screenshots");

    @Test
    public void start() throws Exception {
        // Sends the app's android.util.Log output to the console alongside the screenshot paths.
        ShadowLog.stream = System.out;
        StubServers.start();
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shot(loading, "01-loading");
        Intent next = nextStarted(loading);
        // The loading screen starts either the database update or the main screen, depending on
        // the state it finds.
        if (next.getComponent().getClassName().equals(AtualizarBancoActivity.class.getName())) {
            // first run: the FIPE tables are empty, so the update screen fills them first
            Activity update = Robolectric.buildActivity(AtualizarBancoActivity.class, next).setup().get();
            shot(update, "02-atualizar-banco");
            waitUntil(update::isFinishing);
            // Hands the update screen's result back to the loading screen, as the system would
            // when it finishes, so the loading screen can go on to start MainActivity.
            shadowOf(loading).receiveResult(next, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
            assertEquals(MainActivity.class.getName(), nextStarted(loading).getComponent().getClassName());
            // the user opens the app again: now the tables are full, so the remote settings load too
            loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            next = nextStarted(loading);
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        // Taking this Intent off the queue keeps later nextStarted calls on the main activity from
        // returning it in place of the one their click started.
        shadowOf(main).getNextStartedActivity(); // the notification permission request (API 33+)
        shot(main, "03-main-placas");

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Passing false skips the animation, so the drawer is fully open once the looper is idle.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        shot(main, "04-drawer");
        drawer.closeDrawer(GravityCompat.START, false);

        main.findViewById(R.id.content_main_tab_multas).performClick();
        idle();
        shot(main, "05-main-multas");
        main.findViewById(R.id.content_main_tab_fipe).performClick();
        idle();
        shot(main, "06-main-fipe");
        open(main, menuIntent(main, R.id.action_busca_avancada), "07-busca");
        // The history menu item exists only while the plates tab is selected, as MainActivityTest
        // checks, so that tab is selected again first.
        main.findViewById(R.id.content_main_tab_placas).performClick();
        idle();
        open(main, menuIntent(main, R.id.action_historico), "08-historico");

        // plate lookup: type a plate and search
        EditText plate = main.findViewById(R.id.fragment_placas_edt_placa);
        plate.setText("ABC1234");
        main.findViewById(R.id.button_pesquisar).performClick();
        open(main, nextStarted(main), "09-resultado-placa");

        // the plate history now lists it; a row opens the older result screen
        Activity history = open(main, menuIntent(main, R.id.action_historico), "10-historico-com-placa");
        android.widget.ListView list = history.findViewById(R.id.activity_historico_listview);
        // Row 0 is built straight from the adapter rather than taken from the laid-out list, so
        // the click needs no scrolling or layout pass.
        list.getAdapter().getView(0, null, list).performClick();
        open(history, nextStarted(history), "11-resultado-historico");

        // drawer tools
        NavigationView nav = main.findViewById(R.id.nav_view);
        open(main, drawerIntent(main, nav, R.string.calculadora_combustivel), "12-calculadora");
        open(main, drawerIntent(main, nav, R.string.precos_combustiveis), "13-precos-combustiveis");
    }

    /**
     * Selects the options menu item as a tap would and returns the Intent that the selection
     * started.
     */
    private Intent menuIntent(MainActivity main, int id) {
        shadowOf(main).clickMenuItem(id);
        return nextStarted(main);
    }

    /**
     * Searches only items inside submenus, comparing each title with the string resource text, and
     * the outer loop stops once a match is found. The assertion message is that text, so the
     * failure names a missing item. The item is passed straight to onNavigationItemSelected rather
     * than tapped.
     */
    private Intent drawerIntent(MainActivity main, NavigationView nav, int title) {
        Menu menu = nav.getMenu();
        MenuItem found = null;
        for (int i = 0; i < menu.size() && found == null; i++) {
            MenuItem item = menu.getItem(i);
            if (item.hasSubMenu()) {
                for (int j = 0; j < item.getSubMenu().size(); j++) {
                    if (main.getString(title).contentEquals(item.getSubMenu().getItem(j).getTitle())) {
                        found = item.getSubMenu().getItem(j);
                    }
                }
            }
        }
        assertNotNull(main.getString(title), found);
        main.onNavigationItemSelected(found);
        return nextStarted(main);
    }

    /** Builds the activity the intent names, as the system would start it, and shoots it once loaded. */
    private Activity open(Activity from, Intent intent, String name) throws Exception {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        // About three seconds (30 rounds of running the looper and sleeping 100 ms) give
        // background work time to post its results before the screenshot.
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(100);
        }
        shot(screen, name);
        return screen;
    }

    private Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda store the Intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    private void waitUntil(java.util.function.BooleanSupplier done) {
        // The condition is checked before each round, so the method returns at once if it already
        // holds; after 60 seconds of wall time the assertion fails with "timed out".
        long deadline = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Wrapped unchecked so callers need not declare InterruptedException.
                throw new RuntimeException(e);
            }
        }
    }

    private static void idle() {
        // Runs every task queued on the main looper up to the current virtual time, without
        // advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void shot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // let page scrolls settle
        View decor = activity.getWindow().getDecorView();
        // createBitmap rejects a width or height of 0, so the screen must be laid out before shot
        // is called.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file.getPath());
    }
}
