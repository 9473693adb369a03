package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrono.consultaplacas.R;
import com.cyrono.consultaplacas.model.dao.AppDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import app.ads.AdManager;
import app.events.GlobalNotifier;
import app.events.HistoryNotifier;
import app.events.PlateNotifier;
import app.util.AppUtils;
import app.vehicle.BrandItem;
import app.vehicle.FipeVehicle;
import stubs.StubServers;

/** Shared setup of the plate tests: stand-in servers, a fresh database, app state as after the start. */
public final class PlateTestSupport {

    private PlateTestSupport() {
    }

    /**
     * Servers up; a fresh "database-placas" holding a few FIPE rows (the served veiculos*.json rows of
     * Fiat and Chevrolet); empty plate history; the API certificate fetched as LoadAppDataTask does.
     */
    public static void prepare(Application app) throws Exception {
        StubServers.start();
        AdManager.application = app;
        Field f = AdManager.class.getDeclaredField("database");
        f.setAccessible(true);
        if (f.get(null) != null) ((AppDatabase) f.get(null)).close();
        f.set(null, null);
        app.deleteDatabase("database-placas");
        AdManager.initialized = true;
        AdManager.updatePending = false;
        AdManager.referenceCode = 0;
        AdManager.adFree = true;
        AdManager.plateHistoryList = new ArrayList<>();
        PlateNotifier.getInstance().deleteObservers();
        HistoryNotifier.getInstance().deleteObservers();
        GlobalNotifier.getInstance().deleteObservers();
        onWorker(() -> {
            AdManager.apiCertificatePem = AppUtils.fetchText(app.getString(R.string.gitpath) + "apiplaca.pem");
            AppDatabase db = AdManager.getDatabase(app);
            ArrayList<BrandItem> brands = new ArrayList<>();
            brands.add(brand(21, "Fiat"));
            brands.add(brand(23, "GM - Chevrolet"));
            db.brandDao().insertAll(brands);
            ArrayList<FipeVehicle> vehicles = new ArrayList<>();
            vehicles.add(vehicle(21, "Uno Mille 1.0 Fire/ F.Flex/ ECONOMY 4p", "2010", "R$ 17.905,00"));
            vehicles.add(vehicle(21, "Uno Mille 1.0 Fire/ F.Flex/ ECONOMY 4p", "2013", "R$ 21.480,00"));
            vehicles.add(vehicle(23, "ONIX HATCH LT 1.0 8V FlexPower 5p Mec.", "2016", "R$ 49.120,00"));
            db.fipeDao().insertAll(vehicles);
            return null;
        });
    }

    private static BrandItem brand(int id, String nome) {
        BrandItem b = new BrandItem();
        b.setId(id);
        b.setNome(nome);
        b.setTipo(1);
        return b;
    }

    private static FipeVehicle vehicle(int idMarca, String modelo, String ano, String valor) {
        FipeVehicle v = new FipeVehicle();
        v.setIdMarca(idMarca);
        v.setModelo(modelo);
        v.setAnoModelo(ano);
        v.setAno(ano + "-1");
        v.setCombustivel("Flex");
        v.setValor(valor);
        v.setTipoVeiculo(1);
        return v;
    }

    /** Runs a database or network call off the main thread (Room forbids it there) and waits for it. */
    public static <T> T onWorker(Callable<T> call) throws Exception {
        Object[] out = new Object[2];
        Thread t = new Thread(() -> {
            try {
                out[0] = call.call();
            } catch (Exception e) {
                out[1] = e;
            }
        });
        t.start();
        t.join();
        if (out[1] != null) throw (Exception) out[1];
        @SuppressWarnings("unchecked") T result = (T) out[0];
        return result;
    }

    /** Idles the main looper until the condition holds (background tasks post their results there). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** The first visible TextView under root whose text contains the given text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
