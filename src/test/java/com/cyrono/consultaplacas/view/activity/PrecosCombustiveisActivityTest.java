/*
 * Tests the fuel price screen against the stub servers. The activity loads the average prices,
 * hides its progress bar, and fills a state spinner. Choosing a state shows fuel labels, formatted
 * prices and a station count. waitFor polls the progress bar. The other tests cover observer
 * removal on destroy, the error text when preco_medio.json is stopped, and the per-fuel station
 * counts kept in PriceListNotifier.
 */
package com.cyrono.consultaplacas.view.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrono.consultaplacas.MainActivityTest;
import com.cyrono.consultaplacas.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.events.PriceListNotifier;
import app.vehicle.FuelPrices;

@RunWith(RobolectricTestRunner.class)
public class PrecosCombustiveisActivityTest {

    @Before
    public void setUp() {
        // Prepares app state as the loading screen would before the prices screen is built.
        MainActivityTest.prepareLikeLoading();
    }

    /**
     * Polls for up to 20 seconds while the progress bar is VISIBLE, idling the looper and sleeping
     * 20 ms between checks. The final assertion requires GONE, so a bar left INVISIBLE still
     * fails.
     */
    private static void waitFor(PrecosCombustiveisActivity activity) {
        View progress = activity.findViewById(R.id.progressBar);
        long deadline = System.currentTimeMillis() + 20_000;
        while (progress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < deadline) {
            MainActivityTest.idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void chosenStateShowsServedAverages() throws Exception {
        stubs.StubServers.start();
        PrecosCombustiveisActivity activity = Robolectric.buildActivity(PrecosCombustiveisActivity.class).setup().get();
        waitFor(activity);

        Spinner spinner = activity.findViewById(R.id.spinner);
        // The first entry is the prompt, followed by the 27 states.
        assertEquals(28, spinner.getCount());   // "Selecione o estado" e os 27 estados
        int sp = -1;
        // Keeps the last entry whose text ends in "- SP". If none matches, sp stays -1.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().endsWith("- SP")) sp = i;
        }
        spinner.setSelection(sp);
        MainActivityTest.idle();

        String labels = ((TextView) activity.findViewById(R.id.textResultado)).getText().toString();
        String prices = ((TextView) activity.findViewById(R.id.textResultadoPrecos)).getText().toString();
        assertTrue(labels, labels.contains("Gasolina comum") && labels.contains("Etanol") && labels.contains("GNV"));
        // The expected text is built with String.format in the default locale, so 5.719 and 3.612
        // are rounded to two decimal places in that locale's style.
        assertTrue(prices, prices.contains(String.format("R$ %.2f", 5.719)));
        assertTrue(prices, prices.contains(String.format("R$ %.2f", 3.612)));
        // The station count 1543 is inserted into the total_postos format string.
        assertEquals(String.format(activity.getString(R.string.total_postos), 1543),
                ((TextView) activity.findViewById(R.id.textTotalPostos)).getText().toString());
    }

    @Test
    public void closedScreenLeavesThePricesNotifier() throws Exception {
        stubs.StubServers.start();
        // The screen is destroyed straight after setup, and a second deleteObserver call that
        // leaves the count unchanged shows it was already removed.
        PrecosCombustiveisActivity activity = Robolectric.buildActivity(PrecosCombustiveisActivity.class).setup().pause().stop().destroy().get();
        int observers = PriceListNotifier.getInstance().countObservers();
        PriceListNotifier.getInstance().deleteObserver(activity);
        assertEquals(observers, PriceListNotifier.getInstance().countObservers());
    }

    @Test
    public void failingServerShowsCouldNotLoadText() throws Exception {
        stubs.StubServers.start();
        // With the price file stopped, the load fails. The finally block clears the stopped set
        // even when an assertion fails, so later tests get the file served again.
        stubs.StubServers.STOPPED_FILES.add("preco_medio.json");
        try {
            PrecosCombustiveisActivity activity = Robolectric.buildActivity(PrecosCombustiveisActivity.class).setup().get();
            waitFor(activity);
            TextView result = activity.findViewById(R.id.textResultado);
            assertEquals(View.VISIBLE, result.getVisibility());
            assertEquals(activity.getString(R.string.não_foi_possivel_carregar_precos_postos), result.getText().toString());
            // After a failed load, the error text is shown and the spinner never gets an adapter.
            assertNull(((Spinner) activity.findViewById(R.id.spinner)).getAdapter());
        } finally {
            stubs.StubServers.STOPPED_FILES.clear();
        }
    }

    @Test
    public void dieselAndS10KeepTheirOwnStationCounts() throws Exception {
        stubs.StubServers.start();
        waitFor(Robolectric.buildActivity(PrecosCombustiveisActivity.class).setup().get());
        // The notifier keeps the parsed list after loading, with SP first. Diesel and diesel S10
        // each carry their own station count, 611 and 1021.
        FuelPrices sp = PriceListNotifier.getInstance().getPrices().get(0);
        assertEquals("SP", sp.getUf());
        assertEquals(611, sp.getDieselpostos());
        assertEquals(1021, sp.getDiesels10postos());
    }
}
