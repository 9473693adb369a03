/*
 * Runs a plate lookup off the UI thread, attaches matching FIPE prices from the local price table
 * and routes the outcome to an error dialog or the result screen. startQuery shows a loading
 * dialog and starts queryPlate on a new thread. queryPlate gets a VehicleInfo from
 * AppUtils.findVehicle, splits its FIPE search name into up to five words and queries the DAO with
 * fewer words until rows match. processResult then dismisses the dialog and may substitute a
 * history record for a not-found or error result. It fills a missing origin state and licensing
 * text, saves the vehicle, and opens ResultadoPlacaActivityNew from the UI thread.
 */
package app.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import app.util.DialogHelper;

import com.cyrono.consultaplacas.R;
import com.cyrono.consultaplacas.view.activity.ResultadoPlacaActivityNew;

import java.util.List;

import app.ads.AdManager;
import app.dao.AppDao;
import app.plate.AppUtils;
import app.plate.DetranUtils;
import app.vehicle.FipeVehicle;
import app.vehicle.VehicleInfo;

public class PlateQueryTask {
    private final Activity activity;
    private final String placa;
    private final int tipoPlaca;
    /**
     * The dialog is assigned in startQuery before the worker starts, so dismissDialog sees it; it
     * stays null if creation threw.
     */
    private Dialog dialog;

    public PlateQueryTask(Activity activity, String placa, int tipoPlaca) {
        this.activity = activity;
        this.placa = placa;
        this.tipoPlaca = tipoPlaca;
    }

    private void openResult(Activity activity, VehicleInfo vehicleInfo) {
        // Nothing opens if the activity is gone or finishing, and resultOpened is then left
        // untouched.
        if (activity == null || activity.isFinishing()) return;

        Intent i = new Intent(activity, ResultadoPlacaActivityNew.class);
        i.putExtra("RETORNO_PLACA", vehicleInfo);
        activity.startActivity(i);
        AdManager.resultOpened = true;
    }

    private void processResult(VehicleInfo vehicleInfo) {
        // Posted first so the loading dialog closes on every path below, including both early
        // returns.
        activity.runOnUiThread(this::dismissDialog);

        if (vehicleInfo.getCodigoRetorno() == AppUtils.statusNotFound || vehicleInfo.getCodigoRetorno() == AppUtils.statusError) {
            try {
                // The first history entry with the same plate, ignoring case, and a model that is
                // neither empty nor "Sem Dados" replaces the result. Any exception, such as a null
                // history list, leaves the result unchanged.
                for (int i = 0; i < AdManager.plateHistoryList.size(); i++) {
                    if (AdManager.plateHistoryList.get(i).getPlaca().equalsIgnoreCase(vehicleInfo.getPlaca()) && !AdManager.plateHistoryList.get(i).getModelo().isEmpty() &&
                            !AdManager.plateHistoryList.get(i).getModelo().equalsIgnoreCase("Sem Dados")) {
                        vehicleInfo = new VehicleInfo(AdManager.plateHistoryList.get(i));
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An invalid-plate result ends here with only a dialog: nothing is saved and no result
        // screen opens. The message passed always matches placa_invalida, so showPlateError picks
        // that title.
        if ((vehicleInfo.getCodigoRetorno() == AppUtils.statusApiMessage || vehicleInfo.getCodigoRetorno() == AppUtils.statusNotFound || vehicleInfo.getCodigoRetorno() == AppUtils.statusError)
                && vehicleInfo.getUfOrigem().equalsIgnoreCase(activity.getString(R.string.placa_invalida))) {
            if (!activity.isFinishing()) {
                String message = vehicleInfo.getUfOrigem();
                activity.runOnUiThread(() -> showPlateError(message));
            }
            return;
        }

        // statusApiMessage (100) is the API's message code, e.g. the daily limit: its message is shown in a
        // dialog and processing ends here. Found vehicles (code 0), not-found and error results go
        // on to the result screen.
        if (vehicleInfo.getCodigoRetorno() == AppUtils.statusApiMessage) {
            if (activity != null && !activity.isFinishing()) {
                String message = vehicleInfo.getMensagemRetorno();
                activity.runOnUiThread(() -> showConsultError(message));
            }
            return;
        }

        if (vehicleInfo.getUfOrigem().isEmpty()) {
            // An empty origin state is filled from the plate itself through DetranUtils.
            vehicleInfo.setUfOrigem(DetranUtils.getStateFromPlate(activity, placa));
        }

        if (vehicleInfo.getLicenciamento().isEmpty()) {
            try {
                // The last character of the trimmed plate is the final digit; for example,
                // "ABC1234" gives 4. A plate ending in a letter, or an empty one, throws, and the
                // licensing text is set to "".
                int digito = Integer.parseInt(placa.trim().substring(placa.trim().length() - 1));
                vehicleInfo.setLicenciamento(DetranUtils.getDeadlineText(vehicleInfo.getUf(), digito));
            } catch (Exception e) {
                e.printStackTrace();
                vehicleInfo.setLicenciamento("");
            }
        }

        // The plate type is set before saving, so the saved record carries it.
        vehicleInfo.setTipoPlaca(tipoPlaca);
        new SaveVehicleTask(activity, vehicleInfo).start();
        // vehicleInfo may be reassigned above, so it cannot be captured by the lambda; this final
        // copy is captured instead.
        VehicleInfo result = vehicleInfo;
        activity.runOnUiThread(() -> openResultScreen(result));
    }

    private void queryPlate() {
        // results stays null when the search name is empty or the database or DAO is null, and
        // then no prices are attached.
        List<FipeVehicle> results = null;
        VehicleInfo vehicleInfo = AppUtils.findVehicle(activity, placa);

        try {
            String modelName = vehicleInfo.getBuscaFipe();
            String modelYear = vehicleInfo.getAnoModelo();
            if (!modelName.equalsIgnoreCase("")) {
                // Two models get their search adjusted. One gets a fixed year and name; for the
                // other, any year but the listed one is replaced by an empty year.
                if (vehicleInfo.getModelo().equalsIgnoreCase("IMP/FORD F150 XLT S") && vehicleInfo.getAnoModelo().equalsIgnoreCase("2001")) {
                    modelYear = "2002";
                    modelName = "FORD F-150 XLT";
                } else if (vehicleInfo.getModelo().equalsIgnoreCase("I/AIMA VOLTZ EV01") && !vehicleInfo.getAnoModelo().equalsIgnoreCase("2019")) {
                    modelYear = "";
                }

                // The name is split on single spaces, and absent words become empty strings. For
                // example, "A B C" gives parte1 "A", parte2 "B", parte3 "C", and "" for parte4 and
                // parte5.
                String[] partes = modelName.split(" ");
                String parte1 = partes.length > 0 ? partes[0] : "";
                String parte2 = partes.length > 1 ? partes[1] : "";
                String parte3 = partes.length > 2 ? partes[2] : "";
                String parte4 = partes.length > 3 ? partes[3] : "";
                String parte5 = partes.length > 4 ? partes[4] : "";

                if (AdManager.getDatabase(activity) != null) {
                    AppDao appDao = AdManager.getDatabase(activity).fipeDao();
                    if (appDao != null) {
                        // Each later query uses one fewer word and runs only while results are
                        // still null or empty; the last two queries both use the first two words.
                        results = appDao.findBySixFields(parte1, parte2, parte3, parte4, parte5, modelYear);
                        if (results == null || results.size() == 0) {
                            results = appDao.findByFiveFields(parte1, parte2, parte3, parte4, modelYear);
                        }
                        if (results == null || results.size() == 0) {
                            results = appDao.findByFourFields(parte1, parte2, parte3, modelYear);
                        }
                        if (results == null || results.size() == 0) {
                            results = appDao.findByNames(parte1, parte2, modelYear);
                        }
                        if (results == null || results.size() == 0) {
                            results = appDao.findByThreeFields(parte1, parte2, modelYear);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Even an empty result list is attached. Only exactly one match sets the FIPE value and
        // IPVA and updates the plate table's price for this plate; with two or more matches only
        // the list is attached.
        if (results != null) {
            try {
                vehicleInfo.setPrecosFipe(results);
                if (results.size() == 1) {
                    AdManager.getDatabase(activity).plateDao().updateFipeByPlaca(vehicleInfo.getPlaca(), results.get(0).getValor());
                    String precoFipe = results.get(0).getValor();
                    // IPVA is computed from the single matched entry for the vehicle's state.
                    String ipva = vehicleInfo.getPrecosFipe().get(0).getIPVA(vehicleInfo.getUf());
                    vehicleInfo.setFipe(precoFipe);
                    vehicleInfo.setIpva(ipva);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // processResult still runs on the worker thread; it posts each UI action separately.
        this.processResult(vehicleInfo);
    }

    private void dismissDialog() {
        // Any exception from cancel is logged and ignored so result handling continues.
        try {
            if (this.dialog != null) {
                this.dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPlateError(String message) {
        String title = message.equalsIgnoreCase(activity.getString(R.string.placa_invalida)) ? activity.getString(R.string.placa_invalida) : activity.getString(R.string.placa_nao_encontrada);
        DialogHelper.createAlertDialog(activity, title, "Verifique a placa informada e tente novamente.", 2).show();
    }

    private void showConsultError(String message) {
        DialogHelper.createAlertDialog(activity, activity.getString(R.string.nao_foi_possivel_efetuar_consultar), message, 2).show();
    }

    private void openResultScreen(VehicleInfo vehicleInfo) {
        openResult(activity, vehicleInfo);
    }

    public void startQuery() {
        try {
            // Called on the UI thread, since it creates and shows the dialog before the worker
            // starts.
            this.dialog = DialogHelper.createLoadingDialog(activity, activity.getString(R.string.aguarde), activity.getString(R.string.consultando_placa), false);
            if (this.dialog != null) {
                this.dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        new Thread(this::queryPlate).start();
    }
}
