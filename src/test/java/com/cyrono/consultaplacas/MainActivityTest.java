/*
 * Tests the main screen's navigation and how it reacts to the AdManager state LoadingActivity
 * would leave. The areas covered are drawer items, the three-page pager with its per-tab toolbar
 * menu, the FIPE update prompt, share and rate intents, notification extras, resume counting and
 * observer cleanup on recreation. Every test starts from prepareLikeLoading, which sets
 * AdManager's static fields to fixed values, and then builds MainActivity through setup and runs
 * the main looper. RatingDialogsTest also uses the public static helpers, and drawerItem finds
 * drawer entries by string resource or, for 0, the first recent-lookup entry.
 */
package com.cyrono.consultaplacas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.cyrono.consultaplacas.view.activity.AtualizarBancoActivity;
import com.cyrono.consultaplacas.view.activity.CalcularMelhorCombustivelActivity;
import com.cyrono.consultaplacas.view.activity.PrecosCombustiveisActivity;
import com.cyrono.consultaplacas.view.activity.WebFipeActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ads.AdManager;
import app.billing.BillingManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** O que a LoadingActivity deixa pronto antes de abrir a tela principal. */
    public static void prepareLikeLoading() {
        // AdManager's fields are static and survive from one test to the next, so each field these
        // tests rely on is set again here instead of carried over.
        Application app = RuntimeEnvironment.getApplication();
        AdManager.initialized = true;
        AdManager.adFree = false;
        AdManager.updatePending = false;
        AdManager.referenceCode = 0;
        AdManager.newsLink = "";
        AdManager.coupon = "";
        AdManager.application = app;
        // Drops the held database before getDatabase asks for it again with the current test's
        // application.
        AdManager.setDatabase(null);
        AdManager.getDatabase(app);
        AdManager.billingManager = new BillingManager(app);
        // An empty history means the drawer's recent-lookup entries hold only what a test adds.
        AdManager.plateHistoryList.clear();
    }

    /**
     * Runs the queued main-looper tasks without advancing the clock, so delayed tasks stay queued.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MenuItem drawerItem(MainActivity activity, int titleRes) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // titleRes 0: o primeiro item de "Últimas consultas" (grupo 100)
        String title = titleRes == 0 ? null : activity.getString(titleRes);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // With titleRes 0 the title is null and equals never matches, so only submenu entries
            // of group 100 can be returned; the method returns null when nothing matches.
            if (item.getTitle().toString().equals(title)) return item;
            if (item.hasSubMenu()) {
                for (int j = 0; j < item.getSubMenu().size(); j++) {
                    MenuItem sub = item.getSubMenu().getItem(j);
                    if (title == null ? sub.getGroupId() == 100 : sub.getTitle().toString().equals(title)) return sub;
                }
            }
        }
        return null;
    }

    /**
     * Kept so tests can pause, resume or recreate the same activity after start.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        prepareLikeLoading();
    }

    @After
    public void tearDown() {
        // Reset in case a test stopped before onResume cleared them, so the next test does not
        // open them.
        AdManager.newsLink = "";
        AdManager.coupon = "";
    }

    private MainActivity start() {
        // setup runs the lifecycle through onResume, and the idle after it runs work those
        // callbacks posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    @Test
    public void mainScreenHasDrawerPagesAndMenuPerTab() {
        MainActivity activity = start();
        assertNotNull(drawerItem(activity, R.string.atualiza_banco_dados));
        assertNotNull(drawerItem(activity, R.string.desativar_propagandas));
        assertNotNull(drawerItem(activity, R.string.calculadora_combustivel));
        assertNotNull(drawerItem(activity, R.string.precos_combustiveis));
        assertNotNull(drawerItem(activity, R.string.sair));

        ViewPager pager = activity.findViewById(R.id.container);
        // The pages are plates 0, fines 1 and FIPE 2, matching the indices asserted after each tab
        // click below.
        assertEquals(3, pager.getAdapter().getCount());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_historico));

        activity.findViewById(R.id.content_main_tab_multas).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_main_tab_multas_sel).getVisibility());
        // Each tab has its own toolbar menu: history on plates, remove-ads on fines and advanced
        // search on FIPE.
        assertNull(toolbar.getMenu().findItem(R.id.action_historico));
        assertNotNull(toolbar.getMenu().findItem(R.id.action_remover_ads));

        activity.findViewById(R.id.content_main_tab_fipe).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_busca_avancada));

        // deslizar para a primeira página também move o destaque da aba
        pager.setCurrentItem(0);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_main_tab_placas_sel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.content_main_tab_fipe_sel).getVisibility());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_historico));

        // ferramentas do menu lateral
        activity.onNavigationItemSelected(drawerItem(activity, R.string.precos_combustiveis));
        assertEquals(PrecosCombustiveisActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onNavigationItemSelected(drawerItem(activity, R.string.calculadora_combustivel));
        assertEquals(CalcularMelhorCombustivelActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // voltar com a gaveta fechada e sem avaliação pendente fecha o app
        activity.getSharedPreferences("apprater", 0).edit().putBoolean("dontshowagain", true).commit();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fipeUpdateIsAskedForAndAFailedOneRerunsTheOldWay() {
        // banco vazio: o onStart pergunta se deve baixar o banco FIPE
        AdManager.updatePending = true;
        MainActivity activity = start();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_alerta_btn_sim).performClick();
        idle();
        // The update is started for a result with requestCodeUpdate, and the first attempt carries
        // no executar_atualizacao_antiga flag.
        org.robolectric.shadows.ShadowActivity.IntentForResult update = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AtualizarBancoActivity.class.getName(), update.intent.getComponent().getClassName());
        assertEquals(MainActivity.requestCodeUpdate, update.requestCode);
        assertFalse(update.intent.getBooleanExtra("executar_atualizacao_antiga", false));

        // a atualização falhou: roda de novo pelo caminho sequencial antigo
        shadowOf(activity).receiveResult(update.intent, android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("executar_atualizacao_antiga", false));

        // o item do menu lateral pede confirmação antes de atualizar
        AdManager.updatePending = false;
        activity.onNavigationItemSelected(drawerItem(activity, R.string.atualiza_banco_dados));
        idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alerta_btn_sim).performClick();
        assertEquals(AtualizarBancoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recreatedMainScreenLeavesTheNotifiers() {
        MainActivity old = start();
        // recreate destroys the activity and builds a new instance, as a configuration change
        // would.
        controller.recreate();
        idle();
        // a girada destrói a tela: nenhum notificador guarda a antiga
        for (java.util.Observable notifier : new java.util.Observable[]{app.events.HistoryNotifier.getInstance(),
                app.events.PlateNotifier.getInstance(), app.events.GlobalNotifier.getInstance()}) {
            int observers = notifier.countObservers();
            // deleteObserver changes the count only when the observer is registered, so an
            // unchanged count proves the destroyed activity is no longer held by that notifier.
            notifier.deleteObserver(old);
            assertEquals(observers, notifier.countObservers());
        }
    }

    @Test
    public void shareRateAndOtherAppsStartTheirIntents() {
        MainActivity activity = start();
        activity.onNavigationItemSelected(drawerItem(activity, R.string.compartilhe_app));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.msg_compartilhe), share.getStringExtra(Intent.EXTRA_TEXT));

        activity.onNavigationItemSelected(drawerItem(activity, R.string.avaliar));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(activity.getString(R.string.url_market) + activity.getPackageName(), rate.getDataString());

        activity.onNavigationItemSelected(drawerItem(activity, R.string.outros_apps));
        Intent others = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.url_marketdev) + activity.getString(R.string.id_ljstudio),
                others.getDataString());
    }

    @Test
    public void notificationExtrasOpenNewsAndAffiliateSite() {
        // Both values are set before start because onResume reads them and then clears them.
        AdManager.newsLink = "http://127.0.0.1:8765/noticia.html";
        AdManager.coupon = "CUPOM10";
        MainActivity activity = start();
        Intent first = shadowOf(activity).getNextStartedActivity();
        Intent second = shadowOf(activity).getNextStartedActivity();
        // The two intents are checked without depending on their order: the news one names
        // WebFipeActivity as its component, while the affiliate one is an implicit ACTION_VIEW
        // with no component.
        Intent news = first.getComponent() != null ? first : second;
        Intent site = news == first ? second : first;
        assertEquals(WebFipeActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/noticia.html", news.getStringExtra("URL"));
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(AdManager.affiliateUrl, site.getDataString());
        // onResume limpa os links, para não abrirem de novo
        assertEquals("", AdManager.newsLink);
        assertEquals("", AdManager.coupon);
    }

    @Test
    public void resumesKeepInterstitialCadenceAndCountConsultations() {
        MainActivity activity = start();
        // Clearing after start drops whatever the first resume counted, so counting starts from 0.
        activity.getSharedPreferences("apprater", 0).edit().clear().commit();
        AdManager.resetFirstCounter();
        int[] expected = {1, 2, 3, 3};   // a 4ª volta pede o intersticial e não conta
        for (int count : expected) {
            // Each pause and resume is one return to the screen, and idle runs the work the resume
            // posted before the count is read.
            controller.pause().resume();
            idle();
            assertEquals(count, activity.getSharedPreferences("apprater", 0).getInt("numero_consultas", 0));
        }
    }

    @Test
    public void historyItemInDrawerSelectsPlatesPage() {
        app.vehicle.PlateInfo plate = new app.vehicle.PlateInfo();
        plate.setPlaca("ABC1234");
        // Added before start so the drawer lists the plate under the recent lookups.
        AdManager.plateHistoryList.add(plate);
        MainActivity activity = start();
        // Moving to the FIPE page first makes the jump back to page 0 observable.
        activity.findViewById(R.id.content_main_tab_fipe).performClick();
        idle();
        MenuItem last = drawerItem(activity, 0);
        assertNotNull(last);
        activity.onNavigationItemSelected(last);
        idle();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
    }
}
