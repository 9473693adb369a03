/*
 * Checks, under Robolectric, how VehicleListAdapter filters FIPE vehicles by a typed query and how
 * CollectionUtils keeps the items a Checker accepts. The helpers build vehicles with only the four
 * text fields the queries target. They also read back the models the adapter shows after
 * filtering, joined with ';'. One test drives the asynchronous Filter with an Editable and idles
 * the main looper until its listener reports.
 */
package adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.util.Checker;
import app.util.CollectionUtils;
import app.vehicle.FipeVehicle;

/** The filter rules the FIPE lists rest on: all words of the query, and Checker filtering. */
@RunWith(RobolectricTestRunner.class)
public class FipeFilterRulesTest {

    /**
     * Only brand, model, year and fuel are set; the other fields keep their defaults.
     */
    private static FipeVehicle vehicle(String marca, String modelo, String ano, String combustivel) {
        FipeVehicle v = new FipeVehicle();
        v.setMarca(marca);
        v.setModelo(modelo);
        v.setAnoModelo(ano);
        v.setCombustivel(combustivel);
        return v;
    }

    /**
     * adapter.filter applies the query at once, and the visible models are joined with a trailing
     * ';'. An empty result reads "" and two hits read "Gol 1.0;Palio;".
     */
    private static String models(VehicleListAdapter adapter, String query) {
        adapter.filter(query);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            s.append(((FipeVehicle) adapter.getItem(i)).getModelo()).append(';');
        }
        return s.toString();
    }

    @Test
    public void vehicleListNeedsEveryWordInBrandModelYearOrFuel() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        List<FipeVehicle> all = Arrays.asList(vehicle("Fiat", "Uno Mille", "2010", "Gasolina"),
                vehicle("VW - VolksWagen", "Gol 1.0", "2014", "Flex"), vehicle("Fiat", "Palio", "2014", "Flex"));
        VehicleListAdapter adapter = new VehicleListAdapter(activity, all, false);
        // An empty query shows no vehicle at all rather than the whole list.
        assertEquals("", models(adapter, ""));
        // Matching ignores case, and both words must be found.
        assertEquals("Uno Mille;", models(adapter, "UNO MILLE"));
        // Words may hit different fields (fuel "Flex", brand "Fiat"), and the doubled space adds
        // no empty word. Gol is Flex but not Fiat, so only Palio stays.
        assertEquals("Palio;", models(adapter, "flex  fiat"));
        // Both 2014 vehicles match on year and stay in source order.
        assertEquals("Gol 1.0;Palio;", models(adapter, "2014"));
        // One word that matches nothing ("diesel") removes every vehicle, even though "fiat" alone
        // would match two.
        assertEquals("", models(adapter, "fiat diesel"));
    }

    @Test
    public void vehicleFilterTakesTheTextFieldsEditable() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        VehicleListAdapter adapter = new VehicleListAdapter(activity, Arrays.asList(vehicle("Fiat", "Uno Mille", "2010", "Gasolina"),
                vehicle("Fiat", "Palio", "2014", "Flex")), false);
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the lambda write the count back; -1 shows the listener never
        // ran.
        int[] count = {-1};
        Filter.FilterListener listener = c -> {
            count[0] = c;
            done.countDown();
        };
        // an EditText hands its Editable over, not a String
        adapter.getFilter().filter(new SpannableStringBuilder("uno"), listener);
        // The filter works off the main thread and publishes its result through the main looper.
        // The loop therefore idles that looper every 10 ms, for up to 10 s, until the listener
        // fires.
        long end = System.currentTimeMillis() + 10000;
        while (!done.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, count[0]);
        assertEquals("Uno Mille", ((FipeVehicle) adapter.getItem(0)).getModelo());
    }

    @Test
    public void checkerFilterKeepsOrderAndAppendsToWhatIsThere() {
        Checker<String> shortWord = s -> s.length() <= 3;
        List source = Arrays.asList("gol", "palio", "uno", "up");
        List kept = new ArrayList<>(Arrays.asList("ka"));
        // filterInto appends the accepted items after the existing "ka" and keeps source order. It
        // does not clear the target.
        CollectionUtils.filterInto(source, shortWord, kept);
        assertEquals(Arrays.asList("ka", "gol", "uno", "up"), kept);
        assertEquals(Arrays.asList("gol", "uno", "up"), CollectionUtils.filter(source, shortWord));
        // A checker that rejects everything yields an empty list, not null.
        assertEquals(new ArrayList<>(), CollectionUtils.filter(source, s -> false));
    }
}
