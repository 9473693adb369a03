/*
 * Fragment that shows the shared FIPE history list. It registers with VehicleBus in onCreateView
 * and unregisters in onDestroyView, so bus updates redraw the list only while its views exist.
 * Each redraw builds a fresh adapter over AdManager.fipeHistoryList. The floating button opens a
 * confirmation dialog whose Yes button starts ClearHistoryTask.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyrono.consultaplacas.R;

import adapter.SavedVehicleAdapter;

import app.ads.AdManager;
import app.events.VehicleBus;
import app.tasks.ClearHistoryTask;
import app.util.DialogHelper;

import java.util.Observable;
import java.util.Observer;

/**
 * Histórico das consultas FIPE (AdManager.fipeHistoryList). A lista é refeita sempre que o VehicleBus
 * avisa (SaveSearchTask, VehicleRemoveTask, ClearHistoryTask); o botão apaga todo o histórico.
 */
public class HistoryFragment extends Fragment implements Observer {
    private ListView listView;
    private TextView emptyMessageView;

    /**
     * The page goes into the arguments Bundle under the key "0". Unlike constructor fields,
     * arguments survive re-creation of the fragment.
     */
    public static HistoryFragment newInstance(int page) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putInt("0", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);

        listView = view.findViewById(R.id.fragment_listview);
        emptyMessageView = view.findViewById(R.id.fragment_listview_mensagem);
        emptyMessageView.setText("Nenhuma consulta FIPE no histórico.");

        FloatingActionButton floatingActionButton = view.findViewById(R.id.fragment_ActionButton);
        floatingActionButton.setOnClickListener(v -> showClearDialog());

        // The observer stays registered until onDestroyView; update ignores calls made while
        // listView is still null.
        VehicleBus.getInstance().addObserver(this);
        showHistory();
        return view;
    }

    private void showClearDialog() {
        Activity activity = getActivity();
        Dialog alertDialog = DialogHelper.createAlertDialog(activity, "Apagar histórico", "Deseja <b>limpar o histórico</b> de consultas FIPE?<br><b>Atenção:</b> Esta operação <b>não</b> poderá ser <b>desfeita</b>.", 1);
        Button buttonOk = alertDialog.findViewById(R.id.dialog_alerta_btn_sim);
        Button buttonCancel = alertDialog.findViewById(R.id.dialog_alerta_btn_nao);
        // This replaces the dismiss-only listener set by createAlertDialog, so this listener
        // starts the task and then closes the dialog itself.
        buttonOk.setOnClickListener(v -> {
            new ClearHistoryTask(activity).start();
            alertDialog.cancel();
        });
        buttonCancel.setOnClickListener(v -> alertDialog.cancel());
        alertDialog.show();
    }

    private void showHistory() {
        listView.setAdapter(new SavedVehicleAdapter(getActivity(), AdManager.fipeHistoryList));
        // Exactly one of the message and the list is visible: size 0 shows the message, any other
        // size shows the list. INVISIBLE keeps the space of the hidden view in the layout.
        emptyMessageView.setVisibility(AdManager.fipeHistoryList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
        listView.setVisibility(AdManager.fipeHistoryList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Os avisos do VehicleBus chegam pela thread de interface (runOnUiThread nas tarefas).
     */
    @Override
    public void update(Observable observable, Object arg) {
        // listView is null before onCreateView has run. The type test ignores any other Observable
        // this fragment might also observe.
        if (observable instanceof VehicleBus && listView != null) {
            showHistory();
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the observer here stops the bus from holding this fragment after its views are
        // gone.
        VehicleBus.getInstance().deleteObserver(this);
        super.onDestroyView();
    }
}
