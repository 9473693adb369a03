/*
 * Shows the shared favourites list in a ListView, with a message in its place when the list is
 * empty. It registers with FavoritesNotifier once its views exist and unregisters in
 * onDestroyView. Each notification rebuilds the adapter from AdManager.favoriteList and sets the
 * visibility of the list and the message again.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyrono.consultaplacas.R;

import adapter.VehicleListAdapter;

import app.ads.AdManager;
import app.events.FavoritesNotifier;

import java.util.Observable;
import java.util.Observer;

/**
 * Lists favourites from AdManager.favoriteList and rebuilds the list whenever FavoritesNotifier
 * notifies.
 */
public class FavoritesFragment extends Fragment implements Observer {
    private ListView listView;
    private TextView emptyMessageView;
    private VehicleListAdapter adapter;

    /**
     * The page number is stored in the arguments, but nothing in this class reads it back.
     */
    public static FavoritesFragment newInstance(int page) {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle args = new Bundle();
        args.putInt("2", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);

        listView = view.findViewById(R.id.fragment_listview);
        emptyMessageView = view.findViewById(R.id.fragment_listview_mensagem);

        adapter = new VehicleListAdapter(getActivity(), AdManager.favoriteList, false);
        listView.setAdapter(adapter);

        FloatingActionButton floatingActionButton = view.findViewById(R.id.fragment_ActionButton);
        // The layout's floating button has no use here, so GONE hides it and takes back its space.
        floatingActionButton.setVisibility(View.GONE);

        // Registration comes after listView and emptyMessageView are bound, because update writes
        // to both of them.
        FavoritesNotifier.getInstance().addObserver(this);

        emptyMessageView.setText(R.string.sem_favoritos);
        // Exactly one of the message and the list is visible at a time. INVISIBLE keeps the hidden
        // one's space in the layout.
        if (AdManager.favoriteList.size() == 0)
            emptyMessageView.setVisibility(View.VISIBLE);
        else
            emptyMessageView.setVisibility(View.INVISIBLE);
        if (AdManager.favoriteList.size() > 0)
            listView.setVisibility(View.VISIBLE);
        else
            listView.setVisibility(View.INVISIBLE);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down keeps update from touching views that belong
        // to a destroyed layout.
        FavoritesNotifier.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void update(Observable observable, Object arg) {
        // A new adapter is built on each notification, so it reads whatever AdManager.favoriteList
        // holds at that moment.
        adapter = new VehicleListAdapter(getActivity(), AdManager.favoriteList, false);
        listView.setAdapter(adapter);

        if (AdManager.favoriteList.size() == 0)
            emptyMessageView.setVisibility(View.VISIBLE);
        else
            emptyMessageView.setVisibility(View.INVISIBLE);
        if (AdManager.favoriteList.size() > 0)
            listView.setVisibility(View.VISIBLE);
        else
            listView.setVisibility(View.INVISIBLE);
    }
}
