/*
 * Tests the word search over FIPE vehicles seeded by FipeTestData, both in BuscaActivity and in
 * the FipeSearchFragment opened from a plate result. Loaded results are published through the
 * BuscaCache singleton, which the activity observes, and the list is filtered as the text field
 * changes. codes() flattens the visible list to FIPE codes so that each search can be compared as
 * one string.
 */
package com.cyrono.consultaplacas.view.activity;

import static app.ui.FipeTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrono.consultaplacas.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.events.BuscaCache;
import app.ui.FipeTestData;
import app.vehicle.FipeVehicle;
import app.vehicle.VehicleInfo;
import app.vehicle.ui.FipeSearchFragment;

/** J12: the advanced search and the plate result's Fipe tab find served vehicles by words. */
@RunWith(RobolectricTestRunner.class)
public class BuscaActivityTest {

    @Before
    public void setUp() throws Exception {
        // Seeds the served vehicles again before each test.
        FipeTestData.setUp();
    }

    /**
     * Joins the adapter's FIPE codes in list order, separated by spaces. An empty list yields "".
     */
    private static String codes(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(((FipeVehicle) list.getAdapter().getItem(i)).getCodigoFipe()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void wordsFilterServedVehiclesAndMicAsksForVoice() throws Exception {
        // Publishing null clears any cached results, so the wait below ends only once this
        // screen's own load has been published.
        BuscaCache.getInstance().publish(null, true);
        BuscaActivity busca = Robolectric.buildActivity(BuscaActivity.class).setup().get();
        waitFor(() -> BuscaCache.getInstance().getResults() != null);
        EditText field = busca.findViewById(R.id.busca_edittext);
        ListView list = busca.findViewById(R.id.busca_listview);
        // With an empty field, the message view is shown instead of results.
        assertEquals(View.VISIBLE, busca.findViewById(R.id.activity_busca_mensagem).getVisibility());

        // The words match in any order and regardless of case. "2013 fiat uno" narrows to one
        // vehicle, and "flex gol" keeps three rows that share the code 005340-6.
        field.setText("2013 fiat uno");
        assertEquals("001267-0", codes(list));
        field.setText("flex gol");
        assertEquals("005340-6 005340-6 005340-6", codes(list));

        // With text in the field, the first mic click only empties it, and the message returns.
        // The second click, on an empty field, starts speech recognition.
        busca.findViewById(R.id.busca_img_audio).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.VISIBLE, busca.findViewById(R.id.activity_busca_mensagem).getVisibility());
        busca.findViewById(R.id.busca_img_audio).performClick();
        Intent voice = shadowOf(busca).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        // Returning RESULT_OK with a results list puts the phrase "uno 2010" into the field, and
        // that phrase then filters the list like typed words.
        shadowOf(busca).receiveResult(voice, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("uno 2010"))));
        assertEquals("uno 2010", field.getText().toString());
        assertEquals("001267-0", codes(list));
    }

    @Test
    public void closedSearchScreenLeavesTheResultsNotifier() throws Exception {
        // The screen is already destroyed, so if deleting it changes nothing, onDestroy has
        // removed it from the cache's observers.
        BuscaActivity busca = Robolectric.buildActivity(BuscaActivity.class).setup().pause().stop().destroy().get();
        int observers = BuscaCache.getInstance().countObservers();
        BuscaCache.getInstance().deleteObserver(busca);
        assertEquals(observers, BuscaCache.getInstance().countObservers());
    }

    @Test
    public void plateResultFipeTabSearchesByTheRegistryModel() throws Exception {
        // Only the registry model and model year are set. The fragment must derive its search
        // words from them through getBuscaFipe, which ends up in the text field.
        VehicleInfo plate = new VehicleInfo("ABC1D23");
        plate.setModelo("FIAT/UNO MILLE FIRE");
        plate.setAnoModelo("2010");
        Bundle args = new Bundle();
        args.putSerializable("RETORNO_PLACA", plate);
        FipeSearchFragment tab = new FipeSearchFragment();
        tab.setArguments(args);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView() is non-null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = tab.getView().findViewById(R.id.busca_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(plate.getBuscaFipe(), ((TextView) tab.getView().findViewById(R.id.busca_edittext)).getText().toString());
        assertEquals("001267-0", codes(list));
        // Drains the remaining main-looper work before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
