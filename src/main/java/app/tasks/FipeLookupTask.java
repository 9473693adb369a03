/*
 * Finds FIPE price records in the local database on a new thread and publishes the list to
 * BuscaCache on the UI thread, with vehicle == null as the flag. The only constructor sets vehicle
 * to null, so lookupFipe takes the anoModelo branch. The vehicle branch instead splits a search
 * name into words and retries ever looser DAO queries. results is filled on the worker thread and
 * read when notifyResults runs on the UI thread.
 */
package app.tasks;

import app.vehicle.VehicleInfo;
import app.vehicle.FipeVehicle;

import android.app.Activity;

import app.ads.AdManager;
import app.dao.AppDao;
import app.util.CrashReporter;

import app.events.BuscaCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Busca os registros da Fipe no banco local em background e publica o resultado.
 */
public class FipeLookupTask {

    private final Activity activity;
    private final VehicleInfo vehicle;
    private final String anoModelo;
    private List<FipeVehicle> results;

    public FipeLookupTask(Activity activity, String anoModelo) {
        this.activity = activity;
        this.anoModelo = anoModelo;
        this.vehicle = null;
        this.results = new ArrayList<>();
    }

    private void deliverResults(List<FipeVehicle> lista) {
        // A missing-price report is sent only when a vehicle is set and nothing matched; the empty
        // list is still published.
        if (lista.size() == 0 && vehicle != null) {
            CrashReporter.report("Fipe não encontrada", vehicle.getPlacaString() + " - " + vehicle.getModelo() + " - " + vehicle.getAnoModelo());
        }
        BuscaCache.getInstance().publish(lista, vehicle == null);
    }

    private void notifyResults() {
        deliverResults(results);
    }

    private void lookupFipe() {
        if (vehicle == null) {
            // An empty anoModelo skips the model-year search. results is then still the empty list
            // from the constructor, so every record is loaded. A search with no match falls back the
            // same way.
            if(!anoModelo.isEmpty()) {
                results = AdManager.getDatabase(activity).getVeiculoDao().findByAnoModelo(anoModelo);
            }

            if (results.size()==0) {
                results = AdManager.getDatabase(activity).getVeiculoDao().getAll();
            }
        } else {
            try {
                String nome = vehicle.getBuscaFipe();
                String ano = vehicle.getAnoModelo();
                // Two models get their search overridden: a 2001 F150 is searched as a 2002 under
                // a fixed name, and the Voltz EV01 is searched with a blank year unless its year
                // is 2019.
                if (vehicle.getModelo().equalsIgnoreCase("IMP/FORD F150 XLT S") && vehicle.getAnoModelo().equalsIgnoreCase("2001")) {
                    ano = "2002";
                    nome = "FORD F-150 XLT";
                } else {
                    if (vehicle.getModelo().equalsIgnoreCase("I/AIMA VOLTZ EV01")) {
                        if (!vehicle.getAnoModelo().equalsIgnoreCase("2019")) {
                            ano = "";
                        }
                    }
                }
                // Splitting on single spaces fills up to five words. For example, FORD F-150 XLT
                // gives palavra1 FORD, palavra2 F-150 and palavra3 XLT, while palavra4 and
                // palavra5 stay empty. Words past the fifth are ignored.
                String[] words = nome.split(" ");

                String palavra1="";
                String palavra2="";
                String palavra3="";
                String palavra4="";
                String palavra5="";

                if (words.length > 0) {
                    palavra1 = words[0];
                }
                if (words.length > 1) {
                    palavra2 = words[1];
                }

                if (words.length > 2) {
                    palavra3 = words[2];
                }

                if (words.length > 3) {
                    palavra4 = words[3];
                }

                if (words.length > 4) {
                    palavra5 = words[4];
                }

                if (AdManager.getDatabase(activity) != null) {
                    AppDao dao = AdManager.getDatabase(activity).getVeiculoDao();
                    if (dao != null) {
                        // Queries run from most to least specific: five words plus year, then
                        // four, then three. Next come the first two words via findByNames, and
                        // last findByThreeFields with the same two words and year. Each runs only
                        // when the previous one returned null or no rows.
                        results = dao.findBySixFields(palavra1, palavra2, palavra3, palavra4, palavra5, ano);

                        if (results == null || results.size()==0)
                            results = dao.findByFiveFields(palavra1, palavra2, palavra3, palavra4, ano);

                        if (results == null || results.size()==0)
                            results = dao.findByFourFields(palavra1, palavra2, palavra3, ano);

                        if (results == null || results.size()==0)
                            results = dao.findByNames(palavra1, palavra2, ano);

                        if (results == null || results.size()==0)
                            results = dao.findByThreeFields(palavra1, palavra2, ano);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only an exact single match writes its valor into the plate history row for this placa.
        if(vehicle!=null && results!=null && results.size()==1)
            AdManager.getDatabase(activity).getHistoricoDao().updateFipeByPlaca(vehicle.getPlaca(), results.get(0).getValor());
        activity.runOnUiThread(() -> notifyResults());
    }

    public void start(){
        new Thread(() -> lookupFipe()).start();
    }
}
