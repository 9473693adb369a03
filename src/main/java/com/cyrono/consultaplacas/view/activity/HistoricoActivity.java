/*
 * Shows the saved plate search history in a list and lets the user clear it after confirming in a
 * dialog. onCreate binds the views, registers with HistoryNotifier and reads every row from the
 * database on a background thread, then passes the list to the UI thread, which shows either an
 * adapter-backed list or the empty message. Clearing only starts ClearSearchHistoryTask and closes
 * the dialog. Later redraws come through update when HistoryNotifier notifies, and they read
 * AdManager.plateHistoryList rather than the database. The registration is undone in onDestroy,
 * and onStart and onResume restart the loading flow when AdManager.initialized is false.
 */
package com.cyrono.consultaplacas.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import adapter.HistoryAdapter;
import app.ads.AdManager;
import app.tasks.ClearSearchHistoryTask;
import app.util.AppUtils;
import app.util.DialogHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyrono.consultaplacas.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.events.HistoryNotifier;

public class HistoricoActivity extends AppCompatActivity implements Observer {

    private ListView listView;
    private TextView messageView;

    /**
     * Keeps the database read off the main thread; loadHistory itself posts back to the UI thread
     * before it touches any view.
     */
    private void loadHistoryAsync(Activity activity){
        new Thread(() -> loadHistory(activity)).start();
    }

    private void showClearDialog() {
        Dialog alertDialog = DialogHelper.createAlertDialog(this,"Apagar histórico","Deseja <b>limpar o histórico</b> de consultas?<br><b>Atenção:</b> Esta operação <b>não</b> poderá ser <b>desfeita</b>.", 1);
        // Both buttons are looked up inside the dialog returned by DialogHelper, so its layout
        // must contain these two ids, or findViewById returns null and setting the listener
        // throws.
        Button buttonOk = alertDialog.findViewById(R.id.dialog_alerta_btn_sim);
        Button buttonCancel = alertDialog.findViewById(R.id.dialog_alerta_btn_nao);
        // Nothing here refreshes the list; the screen changes only when HistoryNotifier later
        // calls update.
        buttonOk.setOnClickListener(v -> clearHistory(this,alertDialog,v));
        buttonCancel.setOnClickListener(v -> dismissDialog(alertDialog,v));
        alertDialog.show();
    }

    private void showHistory(List dataList, Activity activity){
        // An empty result hides the list and shows the message without setting an adapter; the
        // non-empty branch leaves visibility as the layout set it.
        if(dataList.size() == 0){
            listView.setVisibility(View.INVISIBLE);
            messageView.setVisibility(View.VISIBLE);
        }
        else{
            HistoryAdapter adapter = new HistoryAdapter(activity,dataList);
            listView.setAdapter(adapter);
        }
    }

    private void loadHistory(Activity activity){
        // Runs on the worker thread from loadHistoryAsync, so the result is handed to the UI
        // thread instead of being shown here.
        List dataList = AdManager.getDatabase(activity).getHistoricoDao().getAll();
        activity.runOnUiThread(() -> {
            showHistory(dataList,activity);
        });
    }

    private static void clearHistory(Activity activity, Dialog alertDialog, View view) {
        ClearSearchHistoryTask clearSearchHistoryTask = new ClearSearchHistoryTask(activity);
        // The task is started and the dialog closed at once, without waiting for the clear to
        // finish.
        clearSearchHistoryTask.start();
        alertDialog.cancel();
    }

    private static void dismissDialog(Dialog alertDialog, View view) {
        alertDialog.cancel();
    }

    private void onClearClicked(View view) {
        showClearDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(R.string.historico_de_placas);
        }
        listView = findViewById(R.id.activity_historico_listview);
        messageView = findViewById(R.id.activity_historico_mensagem);
        FloatingActionButton clearAction = findViewById(R.id.activity_historico_actionButton);
        try{
            // A tint failure is only logged, so the rest of onCreate still runs.
            clearAction.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
        }catch (Exception e){
            e.printStackTrace();
        }
        clearAction.setOnClickListener(this::onClearClicked);
        // Registered before the background load starts, so a notification that arrives during the
        // read also redraws the list.
        HistoryNotifier.getInstance().addObserver(this);
        loadHistoryAsync(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops update from reaching the views of a destroyed
        // activity.
        HistoryNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, but the call still falls through to super and returns
        // its result.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // LoadingActivity sets AdManager.initialized. When it is false, as after static fields are
        // reset, the loading flow is started again. The same check runs in onStart.
        if(!AdManager.initialized){
            AppUtils.startLoading(this,AppUtils.defaultMode);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!AdManager.initialized){
            AppUtils.startLoading(this,AppUtils.defaultMode);
        }
    }

    /**
     * Redraws from AdManager.plateHistoryList, not the database. Both views get explicit visibility so
     * the list reappears after an empty state.
     */
    @Override
    public void update(Observable o, Object arg) {
        if(o instanceof HistoryNotifier){
            // A new adapter is built on every notification instead of updating the old one.
            HistoryAdapter adapter = new HistoryAdapter(HistoricoActivity.this,AdManager.plateHistoryList);
            listView.setAdapter(adapter);
            if(AdManager.plateHistoryList.size() == 0) {
                listView.setVisibility(View.INVISIBLE);
                messageView.setVisibility(View.VISIBLE);
            }
            else{
                listView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
