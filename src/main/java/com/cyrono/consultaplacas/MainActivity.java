/*
 * Runs the app's main screen, which is a three-page ViewPager (plate search, fines and FIPE
 * prices) with a custom tab strip, a navigation drawer built from AdManager's static state, and an
 * options menu that changes with the current page. It observes HistoryNotifier, PlateNotifier and
 * GlobalNotifier from onCreate until onDestroy. It reacts to them by rebuilding the drawer,
 * jumping to the first page, or hiding the ad area. Drawer items are matched by their title text,
 * except history entries, which are matched by id as an index into AdManager.plateHistoryList.
 * onStart and onResume both return early until AdManager.initialized is true, and a database
 * download started from onStart reports back through onActivityResult.
 */
package com.cyrono.consultaplacas;

import com.google.android.gms.tasks.Task;

import app.ads.AdManager;
import app.billing.BillingManager;
import app.fragments.FinesFragment;
import app.fragments.FipeFragment;
import app.fragments.PlateSearchFragment;
import app.util.AppUtils;
import app.util.DatabaseUpdateDialog;
import app.util.DialogHelper;
import app.util.RatingDialogs;
import app.vehicle.PlateInfo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.cyrono.consultaplacas.view.activity.AtualizarBancoActivity;
import com.cyrono.consultaplacas.view.activity.BuscaActivity;
import com.cyrono.consultaplacas.view.activity.CalcularMelhorCombustivelActivity;
import com.cyrono.consultaplacas.view.activity.HistoricoActivity;
import com.cyrono.consultaplacas.view.activity.PrecosCombustiveisActivity;
import com.cyrono.consultaplacas.view.activity.WebFipeActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import network.NetworkChecker;
import app.events.GlobalNotifier;
import app.events.HistoryNotifier;
import app.events.PlateNotifier;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, Observer {
    /**
     * Request code used when the dialog's Yes button starts AtualizarBancoActivity and when
     * onActivityResult restarts it. Only results carrying this code refresh the drawer and are
     * forwarded to the fragments. The field is public, static and not final, so other code can
     * reassign it.
     */
    public static int requestCodeUpdate = 1;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private LinearLayout propagandaLayout;
    /**
     * Stays true until the first onResume that gets past both the initialization check and the
     * link check. That keeps the first real display from counting toward an interstitial or a
     * rating prompt.
     */
    private boolean firstResume = true;

    /**
     * Shared handler for both buttons of the database dialog. Only the Yes button's id starts
     * AtualizarBancoActivity for a result, so any other view just dismisses the dialog.
     */
    private static void handleUpdateDialogClick(final Activity activity,
            final Dialog dialog, final View view) {
        final int id = view.getId();
        if (id == R.id.dialog_alerta_btn_sim) {
            final Intent intent = new Intent(activity,
                    AtualizarBancoActivity.class);
            activity.startActivityForResult(intent, requestCodeUpdate);
        }

        // Runs for either button after any activity launch, so the dialog never stays open behind
        // the update screen.
        dialog.cancel();
    }

    /**
     * When isSuccessful() returns false, the warning is logged with getException() and the method
     * returns. Otherwise getResult() is logged.
     */
    private static void logFcmToken(final Task<String> task) {
        if (!task.isSuccessful()) {
            Log.w("FirebaseMessaging", "Fetching FCM registration token failed", task.getException());
            return;
        }

        // Get new FCM registration token
        final String token = task.getResult();

        // The token is only logged here; nothing in this class stores it or sends it anywhere.
        Log.d("FirebaseMessaging", token);
    }

    /**
     * Resets all three tabs to normal text with hidden underlines, then highlights the one that
     * was clicked and moves the pager to its page. Setting the page fires onPageSelected, which
     * clicks the matching tab and calls back here with that page already current.
     */
    private void selectTab(final TextView tab1text,
                                  final TextView tab2text, final TextView tab3text,
                                  final LinearLayout tab1line, final LinearLayout tab2line,
                                  final LinearLayout tab3line, final LinearLayout tab1,
                                  final LinearLayout tab2, final View v) {
        tab1text.setTypeface(null, Typeface.NORMAL);
        tab2text.setTypeface(null, Typeface.NORMAL);
        tab3text.setTypeface(null, Typeface.NORMAL);

        tab1line.setVisibility(View.GONE);
        tab2line.setVisibility(View.GONE);
        tab3line.setVisibility(View.GONE);

        // Views are compared by reference. Any view other than tab1 or tab2 falls into the last
        // branch and selects page 2, which is why the third tab isn't passed in.
        if (v == tab1) {
            viewPager.setCurrentItem(0);
            tab1line.setVisibility(View.VISIBLE);
            tab1text.setTypeface(null, Typeface.BOLD);
        } else if (v == tab2) {
            viewPager.setCurrentItem(1);
            tab2line.setVisibility(View.VISIBLE);
            tab2text.setTypeface(null, Typeface.BOLD);
        } else {
            viewPager.setCurrentItem(2);
            tab3line.setVisibility(View.VISIBLE);
            tab3text.setTypeface(null, Typeface.BOLD);
        }
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        Intent intent;
        if (item
                .getTitle()
                .toString()
                .equalsIgnoreCase(
                        getResources().getString(R.string.atualiza_banco_dados))) {
            // The drawer's update item uses DatabaseUpdateDialog, not showDatabaseDialog from this
            // class.
            DatabaseUpdateDialog
            .showDatabaseUpdateDialog(MainActivity.this);
        } else {
            if (item.getTitle().toString()
                    .equalsIgnoreCase(getResources().getString(R.string.compartilhe_app))) {
                // Plain-text share of a fixed message, wrapped in a chooser so the user picks the
                // target app on each share.
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.msg_compartilhe));
                intent.setType("text/plain");
                intent = Intent.createChooser(intent, getResources().getText(R.string.compartilhe));
                startActivity(intent);
            } else if (item
                    .getTitle()
                    .toString()
                    .equalsIgnoreCase(getResources().getString(R.string.desativar_propagandas))) {
                // Starts the premium purchase through the billing manager held statically in
                // AdManager.
                AdManager.billingManager.launchPremiumPurchase(MainActivity.this);
            } else if (item
                    .getTitle()
                    .toString()
                    .equalsIgnoreCase(getResources().getString(R.string.calculadora_combustivel))) {
                intent = new Intent(MainActivity.this, CalcularMelhorCombustivelActivity.class);
                startActivity(intent);
            } else if (item
                    .getTitle()
                    .toString()
                    .equalsIgnoreCase(getResources().getString(R.string.precos_combustiveis))) {
                intent = new Intent(MainActivity.this, PrecosCombustiveisActivity.class);
                startActivity(intent);
                } else if (item.getTitle().toString()
                        .equalsIgnoreCase(getResources().getString(R.string.outros_apps))) {
                    // Both forms of the developer store link are built from the same id and handed
                    // to NetworkChecker.openUrl.
                    String url = getString(R.string.url_marketdev) + getString(R.string.id_ljstudio);
                    String google = getString(R.string.url_googleplaydev) + getString(R.string.id_ljstudio);
                    NetworkChecker.openUrl(MainActivity.this, url, google);
                } else if (item.getTitle().toString()
                        .equalsIgnoreCase(getResources().getString(R.string.avaliar))) {
                    // Same pair of store links, this time keyed by this app's package name so the
                    // user lands on its own rating page.
                    String url = getString(R.string.url_market) + getPackageName();
                    String google = getString(R.string.url_googleplay) + getPackageName();
                    NetworkChecker.openUrl(MainActivity.this, url, google);
            } else if (item.getTitle().toString()
                    .equalsIgnoreCase(getResources().getString(R.string.sair))) {
                MainActivity.this.finish();
            } else if (item.getItemId() >= 0 && item.getItemId() <= 4 && (AdManager.plateHistoryList.size() > item.getItemId())) {
                PlateInfo info = AdManager.plateHistoryList.get(item.getItemId());
                if (info != null) {
                    // Notifying PlateNotifier reaches this activity's update, which switches the
                    // pager to page 0 to show the plate.
                    PlateNotifier.getInstance().selectPlate(info);
                }
            }
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout))
        .closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Returns whether AdManager showed its interstitial; onResume counts a consultation toward the
     * rating prompt only when this returns false.
     */
    private boolean showFirstInterstitial() {
        return AdManager.showFirstInterstitial(this);
    }

    /**
     * newDatabase true asks the user to download the FIPE database for the first time, and false
     * offers an update. Both variants share the same buttons and click handler.
     */
    public void showDatabaseDialog(final Activity activity, final boolean newDatabase) {
        String title, message;
        if (newDatabase) {
            title = "Carregar Banco de Dados FIPE";
            message = "Para consultar o preço dos veículos pela tabela " +
                    "FIPE, é necessário baixar o banco de dados FIPE." +
                    "<br /><br />" +
                    "Deseja baixar o banco de dados agora?";
        } else {
            title = "Nova Atualização do Banco de Dados FIPE";
            message = "Foi encontrada uma nova atualização do banco de dados. É recomendado executar a atualização" +
                    " agora para garantir a integridade dos dados.<br /><br />Deseja atualizar o banco de dados agora?";
        }
        // exibe o diálogo perguntando se o banco de dados deve ser baixado
        final Dialog confirmUpdateDialog = DialogHelper
                .createAlertDialog(
                        activity,
                        title,
                        message,
                        1);
        // adiciona o comportamento para o clique nos botões "Sim" e "Não"
        final Button yesButton = confirmUpdateDialog
                .findViewById(R.id.dialog_alerta_btn_sim);

        final Button noButton = confirmUpdateDialog
                .findViewById(R.id.dialog_alerta_btn_nao);

        // One listener serves both buttons; handleUpdateDialogClick tells them apart by view id.
        final View.OnClickListener click = view -> handleUpdateDialogClick(
                activity, confirmUpdateDialog, view);

        yesButton.setOnClickListener(click);
        noButton.setOnClickListener(click);

        // Skipped while this activity is finishing, since showing a dialog over a closing window
        // can fail.
        if (!isFinishing()) {
            confirmUpdateDialog.show();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result from any request code starts AtualizarBancoActivity again with
        // executar_atualizacao_antiga set. It uses requestCodeUpdate, so that run's result comes
        // back into the branch below.
        if (resultCode == RESULT_CANCELED) {
            // executa o processo de atualização do banco
            final Intent intent = new Intent(getApplicationContext(),
                    AtualizarBancoActivity.class);
            intent.putExtra("executar_atualizacao_antiga", true);
            startActivityForResult(intent, requestCodeUpdate);
        }
        // This check is independent of the one above. A cancelled update result both restarts the
        // update and is forwarded here. The drawer is rebuilt so its header shows the new
        // AdManager.lastUpdateDate.
        if (requestCode == requestCodeUpdate) {

            // atualiza o layout do menu
            updateNavigationMenu(this.navigationView);

            // repassa o resultado aos fragmentos
            final List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (final Fragment fragment : fragments) {
                // Each fragment attached to the support manager receives the result, because the
                // request was started by the activity and not by them.
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // em telas de altura pequena, desloca a janela quando o teclado virtual é exibido
        try{
            // If the map lacks the height key, map.get returns null and unboxing it throws, which
            // the catch absorbs. The default input mode then stays. For example, a height of 800
            // switches to pan, and 1280 leaves it unchanged.
            HashMap<String, Integer> map = (HashMap<String, Integer>) AppUtils.getScreenSize(this);
            if(map.get("height") < 1000){
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }catch (Exception ex){ex.printStackTrace();}

        // define a barra de ferramentas e seu texto
        this.toolbar = this.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.consultar);
        this.setSupportActionBar(toolbar);
        toolbar.setElevation(0);

        try {
            this.drawerLayout = findViewById(R.id.drawer_layout);
            // The toggle ties the drawer to the toolbar's navigation icon, and syncState makes the
            // icon match the drawer's current state. If this block fails, drawerLayout may still
            // be null, which the back handler checks for.
            final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, this.drawerLayout, this.toolbar,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_closed) {

                @Override
                public void onDrawerOpened(final View drawerView) {
                    // esconde o teclado virtual
                    super.onDrawerOpened(drawerView);
                    AppUtils.hideKeyboard(MainActivity.this.getApplicationContext(), drawerView);
                }
            };

            this.drawerLayout.addDrawerListener(toggle);
            toggle.syncState();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        try {
            this.navigationView = findViewById(R.id.nav_view);
            this.navigationView.setVerticalScrollBarEnabled(true);
            this.navigationView.setNavigationItemSelectedListener(this);
            // If this block fails before the assignment, navigationView stays null, and
            // updateNavigationMenu returns early on null wherever it is called later.
            MainActivity.updateNavigationMenu(this.navigationView);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        // fragmentos principais
        final SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), this);
        // define o ViewPager

        this.viewPager = findViewById(R.id.container);
        // A limit of 3 covers both neighbours of any page, so all three fragments stay alive and
        // keep their state while the user switches tabs.
        this.viewPager.setOffscreenPageLimit(3);
        this.viewPager.setAdapter(sectionsPagerAdapter);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(final int position, final float positionOffset,
                    final int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }

            @Override
            public void onPageSelected(final int position) {

                // Each page resets the title, and invalidating the options menu makes
                // onCreateOptionsMenu inflate the menu for the new page.
                toolbar.setTitle(R.string.consultar);

                // esconde o teclado virtual
                AppUtils.hideKeyboard(MainActivity.this.getApplicationContext(), viewPager);

                // atualiza o menu de opções
                MainActivity.this.invalidateOptionsMenu();

                // destaca a aba da página mostrada, também ao deslizar ou ao voltar para as placas
                findViewById(position == 0 ? R.id.content_main_tab_placas : position == 1
                        ? R.id.content_main_tab_multas : R.id.content_main_tab_fipe).performClick();
            }
        });
        this.viewPager.setCurrentItem(0);
        this.viewPager.setElevation(0f);

        this.propagandaLayout =  findViewById(R.id.content_main_propaganda);
        // Nothing in this class makes the ad area visible; update only hides it again once ads are
        // disabled.
        this.propagandaLayout.setVisibility(View.GONE);

        // registra os observadores
        HistoryNotifier.getInstance().addObserver(this);
        PlateNotifier.getInstance().addObserver(this);
        GlobalNotifier.getInstance().addObserver(this);

        // obtém o token FCM
        try {
            // Auto-init is enabled before the token is requested. A failed task is logged by
            // logFcmToken, while exceptions thrown synchronously are caught below.
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(MainActivity::logFcmToken);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }

        // The callback is enabled from the start, so it replaces the default back action. The
        // checks run in priority order: an open drawer is closed first, then a result shown on
        // page 0 is dismissed, and only then may the screen exit.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
          @Override
          public void handleOnBackPressed() {
              if (drawerLayout != null &&
                      drawerLayout.isDrawerOpen(GravityCompat.START)) {
                  drawerLayout.closeDrawer(GravityCompat.START);
              }  else {

                  // On the first page, after a result has been opened, back clears the flag and
                  // selects a null plate instead of leaving.
                  if (viewPager.getCurrentItem() == 0 && AdManager.resultOpened) {
                      AdManager.resultOpened = false;
                      PlateNotifier.getInstance().selectPlate(null);
                      return;
                  }

                  // When RatingDialogs asks for a rating, the activity stays open and this back
                  // press is used up by the prompt; a later back press can exit.
                  if (!RatingDialogs.shouldRequestRating(MainActivity.this)) {
                  MainActivity.this.finish();
                  }
              }
          }
        });

        // TABS

        final LinearLayout tab1 = findViewById(R.id.content_main_tab_placas);
        final LinearLayout tab2 = findViewById(R.id.content_main_tab_multas);
        final LinearLayout tab3 = findViewById(R.id.content_main_tab_fipe);

        final LinearLayout tab1line = findViewById(R.id.content_main_tab_placas_sel);
        final LinearLayout tab2line = findViewById(R.id.content_main_tab_multas_sel);
        final LinearLayout tab3line = findViewById(R.id.content_main_tab_fipe_sel);

        final TextView tab1text = findViewById(R.id.content_main_tab_placas_txt);
        final TextView tab2text = findViewById(R.id.content_main_tab_multas_txt);
        final TextView tab3text = findViewById(R.id.content_main_tab_fipe_txt);

        // One listener captures every tab view, and selectTab decides which tab is active by
        // comparing the clicked view with tab1 and tab2.
        final View.OnClickListener tabClick = view -> selectTab(tab1text, tab2text, tab3text,
                tab1line, tab2line, tab3line, tab1, tab2, view);

        tab1.setOnClickListener(tabClick);
        tab2.setOnClickListener(tabClick);
        tab3.setOnClickListener(tabClick);

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(this.viewPager.getCurrentItem() == 2) {
            getMenuInflater().inflate(R.menu.menu_fipe, menu);
        }else if(this.viewPager.getCurrentItem() == 1){
            getMenuInflater().inflate(R.menu.menu_multas, menu);
        }else{
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }
        if(AdManager.adFree){
            // The remove-ads item is dropped once ads are disabled; removing an id that the
            // inflated menu lacks does nothing.
            menu.removeItem(R.id.action_remover_ads);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // remove os observadores registrados no onCreate
        HistoryNotifier.getInstance().deleteObserver(this);
        PlateNotifier.getInstance().deleteObserver(this);
        GlobalNotifier.getInstance().deleteObserver(this);
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        Intent intent;
        // Only the history and advanced-search branches set intent and fall through to
        // startActivity. Remove-ads and unknown ids return true earlier.
        if (item.getItemId() == R.id.action_historico) {
            intent = new Intent(this, HistoricoActivity.class);
        } else if(item.getItemId() == R.id.action_busca_avancada) {
            intent = new Intent(this, BuscaActivity.class);
        } else if(item.getItemId() == R.id.action_remover_ads) {
            if (AdManager.billingManager == null) {
                // The billing manager is created lazily with the Application, so the shared static
                // instance doesn't keep a reference to this activity.
                AdManager.billingManager = new BillingManager(this.getApplication());
            }
            AdManager.billingManager.launchPremiumPurchase(this);
            return true;
        }
        else {
            return true;
        }
        startActivity(intent);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until AdManager is initialized, loading is restarted and the method returns early.
        // firstResume then stays true, so the first initialized resume is still not counted.
        if(!AdManager.initialized){
            AppUtils.startLoading(this, AppUtils.defaultMode);
            return;
        }
        // se algum dos links estiver preenchido, apenas os limpa
        if(!AdManager.newsLink.equalsIgnoreCase("") || !AdManager.coupon.equalsIgnoreCase("")){
            AdManager.newsLink = "";
            AdManager.coupon = "";
            return;
        }

        // não conta a primeira vez que a activity é exibida
        if(!this.firstResume){
            // A shown interstitial takes the place of counting this consultation; the count
            // happens only when no interstitial appears.
            if(!showFirstInterstitial()) {
                RatingDialogs.countConsultation(this);
            }
        }
        this.firstResume = false;


    }

    @Override
    protected void onStart() {
        super.onStart();

        // Same guard as onResume. Both run on a normal start, so startLoading can be reached twice
        // before initialization.
        if(!AdManager.initialized){
            AppUtils.startLoading(this, AppUtils.defaultMode);
            return;
        }

        // When isUpdatePending returns true, the new-database dialog is shown. Otherwise the update
        // dialog is shown only when hasReferenceCodeChanged returns true.
        if(AdManager.isUpdatePending(this)) {
            this.showDatabaseDialog(this, true);
        } else {
            if(AdManager.hasReferenceCodeChanged(this)){
                // exibe este mesmo diálogo, mas indicando que o usuário está atualizando
                this.showDatabaseDialog(this, false);
            }
        }

        // verifica se o link da nova versão oficial está preenchido
        if(!AdManager.newsLink.equalsIgnoreCase("")){
            // The news page opens in WebFipeActivity. The link stays set until onResume clears it.
            Intent intent = new Intent(this, WebFipeActivity.class);
            intent.putExtra("URL", AdManager.newsLink);
            this.startActivity(intent);
        }
        // verifica se é necessário abrir um site web
        if(!AdManager.coupon.equalsIgnoreCase("")){
            // abre o site alvo
            app.plate.AppUtils.openWebsite(this);
        }else {
            // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip
            // the request. It is also skipped whenever a coupon site was opened.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                if (!AppUtils.areNotificationsAllowed(this)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
                }
            }
        }
    }

    @Override
    public void update(final Observable o, final Object arg) {
        if(o instanceof HistoryNotifier){
            // atualiza o menu "Últimas consultas"
            MainActivity.updateNavigationMenu(this.navigationView);
        }else if(o instanceof PlateNotifier){
            this.viewPager.setCurrentItem(0);
        } else if(o instanceof GlobalNotifier){
            if(AdManager.adFree) {
                this.propagandaLayout.setVisibility(View.GONE);
                this.invalidateOptionsMenu();
                MainActivity.updateNavigationMenu(this.navigationView);
            }
        }
    }

    /**
     * Rebuilds the whole drawer from AdManager state on each call, so repeated calls don't
     * duplicate items. The titles added here must stay equal to those compared in
     * onNavigationItemSelected. Clearing the icon tint makes the drawer draw icons in their own
     * colours.
     */
    public static void updateNavigationMenu(final NavigationView navigationView) {

        if(navigationView == null){
            return;
        }
        navigationView.setItemIconTintList(null);

        final Menu menu = navigationView.getMenu();
        menu.clear();

        // informa a data da atualização do banco
        menu.addSubMenu("Atualizado em: " + AdManager.lastUpdateDate)
                .add(R.string.atualiza_banco_dados)
                .setIcon(R.drawable.ic_atualizar_banco);

        if (!AdManager.adFree) {
            menu.add(R.string.desativar_propagandas).setIcon(R.drawable.ic_no_ads);
        }

        // informa as últimas 3 consultas
        final Menu historyMenu = menu.addSubMenu("Últimas consultas");

        // At most the first three history entries are listed, with ids 0 to 2 matching their index
        // in plateHistoryList.
        if (AdManager.plateHistoryList.size() > 0) {
            // History items use group 100, id equal to the list index, and order index plus 1.
            // With five stored entries, only ids 0, 1 and 2 appear, even though the click handler
            // accepts ids up to 4.
            historyMenu.add(100, 0, 1,
                    AdManager.plateHistoryList.get(0).toString());
        }
        if (AdManager.plateHistoryList.size() > 1) {
            historyMenu.add(100, 1, 2,
                    AdManager.plateHistoryList.get(1).toString());
        }
        if (AdManager.plateHistoryList.size() > 2) {
            historyMenu.add(100, 2, 3,
                    AdManager.plateHistoryList.get(2).toString());
        }

        // menu "Ferramentas"
        final Menu toolsMenu = menu.addSubMenu("Ferramentas");
        // Added by title only, so the id is 0 and the click is routed by title.
        toolsMenu.add(R.string.calculadora_combustivel).setIcon(R.drawable.ic_calc_combustivel);
        toolsMenu.add(R.string.precos_combustiveis).setIcon(R.drawable.ic_preco_combustivel);

        // opções em comum
        final Menu optionsMenu = menu.addSubMenu(R.string.opcoes);
        optionsMenu.add(R.string.compartilhe_app).setIcon(R.drawable.ic_action_share);
        optionsMenu.add(R.string.avaliar).setIcon(R.drawable.ic_action_star_rate);
        // sem esta entrada o ramo "outros_apps" de onNavigationItemSelected nunca era alcançado
        optionsMenu.add(R.string.outros_apps);
        optionsMenu.add(R.string.sair).setIcon(R.drawable.ic_sair);
    }

    /**
     * Static, so it holds no reference to the activity itself, only the context it was given for
     * loading tab icons. getItem builds a fragment only when the manager doesn't already hold one
     * for that position.
     */
    public static class SectionsPagerAdapter extends FragmentPagerAdapter {
        private final Context context;

        public SectionsPagerAdapter(final FragmentManager fm, final Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(final int position) {
            // Each fragment receives its own position. Any position other than 0 or 1 yields the
            // FIPE fragment, and getCount keeps positions within 0 to 2.
            if(position == 0) {
                return PlateSearchFragment.newInstance(position);
            } else if(position == 1){
                return FinesFragment.newInstance(position);
            } else {
                return FipeFragment.newInstance(position);
            }
        }

        @Override
        public int getCount() {
            // Must match the three tab views and the three page-specific option menus above.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            String value;
            Drawable image;
            if(position == 0) {
                value = "Placas";
                image = ContextCompat.getDrawable(this.context,
                        R.drawable.ic_consulta_placas);
            } else if(position == 1){
                value = "Multas";
                image = ContextCompat.getDrawable(this.context,
                        R.drawable.ic_multa);
            } else {
                value = "Fipe";
                image = ContextCompat.getDrawable(this.context,
                        R.drawable.ic_fipe);
            }
            // The leading space is a placeholder that the ImageSpan over range 0 to 1 replaces
            // with the icon, and the label follows on the next line; for position 1 that is "
            // \nMultas". If getDrawable returns null, setBounds throws, and the plain label is
            // returned instead.
            SpannableStringBuilder sb = new SpannableStringBuilder(" \n" + value);
            try {
                image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                final ImageSpan span = new ImageSpan(image, ImageSpan.ALIGN_BASELINE);
                sb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return sb;
            } catch (final Exception ex) {
                return value;
            }

        }

    }


}
