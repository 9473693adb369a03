/*
 * Looks up a vehicle plate against a remote JSON endpoint and turns the answer into a VehicleInfo.
 * queryPlate picks a certificate and a token, builds the URL from a string resource plus the plate
 * and token, and fetches with retries. It then hands the JSON to parseResponse, which fills in
 * status, situation, update notes, description fields, extras and the FIPE price list, using
 * hasValidField to filter optional extras. Afterwards queryPlate adds the origin state and the
 * licensing deadline taken from the plate's last digit. Exceptions from fetching and parsing are
 * caught and turned into the shared error return code.
 */
package app.placa.api;

import app.vehicle.FipeVehicle;
import app.vehicle.VehicleInfo;

import android.content.Context;
import android.os.StrictMode;
import android.text.format.DateFormat;

import app.util.ApiClient;
import app.util.CryptoUtils;
import app.util.AppUtils;

import com.cyrono.consultaplacas.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AdManager;

import app.plate.DetranUtils;

public abstract class PlacaLookup {

    public static VehicleInfo queryPlate(Context context, String plate){

        // Relaxes the current thread's StrictMode policy so that the blocking network fetch below
        // is not rejected when this runs on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        VehicleInfo vehicleInfo = new VehicleInfo(plate);
        JSONObject jsonData;

        String certificate = AdManager.apiCertificatePem;
        // The certificate from AdManager.apiCertificatePem is used unless it is null, blank or the
        // literal text "null"; then AdManager.certificatePem is used.
        if (certificate == null || certificate.trim().equalsIgnoreCase("") || certificate.equalsIgnoreCase("null")) certificate = AdManager.certificatePem;

        String token;
        // The same null, blank and "null" rule picks apiToken over the decrypted resource
        // token.
        String apiToken = AdManager.apiToken;
        if (apiToken != null && !apiToken.trim().equalsIgnoreCase("") && !apiToken.equalsIgnoreCase("null")) token = apiToken;
        else token = CryptoUtils.decryptAes(context.getString(R.string.token_api_placas));

        String urlPlacas = context.getString(R.string.api_placa_endpoint);
        // The plate and token are plain path segments: endpoint + plate + "/" + token, with no
        // encoding of either.
        String url = urlPlacas + plate + "/" + token;

        try {
            jsonData = ApiClient.fetchJsonObjectWithCertificate(url, certificate);
            // The first attempt uses the chosen certificate. If it returns null, up to three more
            // attempts follow with AdManager.certificatePem (tentativas 0, 1, 2), so at most four
            // fetches are made. An exception from any fetch skips the rest and lands in the outer
            // catch.
            int tentativas = 0;
            // Retry with the fallback certificate
            while (jsonData == null && tentativas <= 2){
               jsonData = ApiClient.fetchJsonObjectWithCertificate(context.getString(R.string.api_placa_endpoint) + plate + "/" + token, AdManager.certificatePem);
               tentativas++;
            }
            // The lookup timestamp is set whether or not a response arrived, and a formatting
            // failure only loses the timestamp.
            try { vehicleInfo.setData(AppUtils.formatDateTime(new Date())); } catch (Exception e) { e.printStackTrace(); }

            // A null response or any exception while parsing marks the result as an error and
            // returns at once, skipping the state and deadline steps.
            try {
                if (jsonData != null) parseResponse(vehicleInfo, jsonData);
                else vehicleInfo.setCodigoRetorno(app.plate.AppUtils.statusError);
            } catch (Exception e) { e.printStackTrace(); vehicleInfo.setCodigoRetorno(app.plate.AppUtils.statusError); return vehicleInfo; }

            // The origin state comes from the plate text itself. When that yields the
            // invalid-plate string, the state name is looked up from the uf the response supplied
            // instead.
            vehicleInfo.setUfOrigem(DetranUtils.getStateFromPlate(context, plate));

            if (vehicleInfo.getUfOrigem().equalsIgnoreCase(context.getString(R.string.placa_invalida))) {
                vehicleInfo.setUfOrigem(DetranUtils.getStateName(context, vehicleInfo.getUf()));
            }

            // The deadline keys on the plate's last character read as a digit, so ABC1234 uses 4.
            // A non-digit last character or an empty plate throws, and the outer catch turns that
            // into the error status.
            vehicleInfo.setLicenciamento(DetranUtils.getDeadlineText(vehicleInfo.getUf(), Integer.parseInt(plate.substring(plate.length() - 1))));

            return vehicleInfo;
        }catch (Exception e){
            e.printStackTrace();
            vehicleInfo.setCodigoRetorno(app.plate.AppUtils.statusError);
            return vehicleInfo;
        }
    }

    /**
     * Fills vehicleInfo in a fixed order: status, situation, update dates, description fields,
     * extras, FIPE prices. Required keys read with getString throw JSONException back to
     * queryPlate, which reports an error. Optional sections are wrapped so that a gap only skips
     * that section.
     */
    private static void parseResponse(VehicleInfo vehicleInfo, JSONObject responseObj) throws JSONException {
        vehicleInfo.setOrigem(VehicleInfo.ORIGEM_API);

        // If codigoRetorno or mensagemRetorno is missing or malformed, parsing goes on as if the
        // server had returned code 0 with "Sem erros.". The not-found test runs only when both
        // were read.
        try {
            vehicleInfo.setCodigoRetorno(responseObj.getInt("codigoRetorno"));
            vehicleInfo.setMensagemRetorno(responseObj.getString("mensagemRetorno"));

            // Any of four signals means there is no usable data: the not-found code, the exact
            // not-found message, or a message containing "token bloqueado" or "apiplacas". The
            // code is then forced to not-found and nothing else is parsed.
            if (vehicleInfo.getCodigoRetorno() == app.plate.AppUtils.statusNotFound || vehicleInfo.getMensagemRetorno().equalsIgnoreCase("Veículo não encontrado.") || vehicleInfo.getMensagemRetorno().toLowerCase().contains("token bloqueado") || vehicleInfo.getMensagemRetorno().toLowerCase().contains("apiplacas")){
                vehicleInfo.setCodigoRetorno(app.plate.AppUtils.statusNotFound);
                return;
            }

        }catch (Exception e){ e.printStackTrace(); vehicleInfo.setCodigoRetorno(0); vehicleInfo.setMensagemRetorno("Sem erros."); }

        vehicleInfo.setSituacao(responseObj.getString("situacao"));
        // -2 is a sentinel meaning codigoSituacao is absent. The next line replaces it only when
        // the key exists as an int.
        vehicleInfo.setCodigoSituacao(-2);

        try { vehicleInfo.setCodigoSituacao(responseObj.getInt("codigoSituacao")); } catch (Exception e) { e.printStackTrace(); }

        // The text decides the code when the server gave none, or when the text is Roubo/Furto
        // even if a code was given. Theft spellings become Roubo/Furto with code 1, CLONADO
        // becomes Clonado with code 1, and anything else gets 0. Example: "FURTADO" with no
        // codigoSituacao ends as "Roubo/Furto", 1.
        if (vehicleInfo.getCodigoSituacao() == -2 || vehicleInfo.getSituacao().equalsIgnoreCase("Roubo/Furto")){
            if (vehicleInfo.getSituacao().equalsIgnoreCase("Roubo/Furto") || vehicleInfo.getSituacao().equalsIgnoreCase("Roubo / Furto") || vehicleInfo.getSituacao().equalsIgnoreCase("ROUBADO") || vehicleInfo.getSituacao().equalsIgnoreCase("FURTADO")){
                vehicleInfo.setSituacao("Roubo/Furto");
                vehicleInfo.setCodigoSituacao(1);
            }else if(vehicleInfo.getSituacao().equalsIgnoreCase("CLONADO")){
                vehicleInfo.setSituacao("Clonado");
                vehicleInfo.setCodigoSituacao(1);
            }else{
                vehicleInfo.setCodigoSituacao(0);
            }
        }

        // Runs after the code mapping, so it changes only the label and never codigoSituacao. An
        // empty situation also reads as no restrictions.
        if (vehicleInfo.getSituacao().equalsIgnoreCase("Situação OK") || vehicleInfo.getSituacao().equalsIgnoreCase("Sem Restrição") || vehicleInfo.getSituacao().isEmpty()) vehicleInfo.setSituacao("Sem Restrições");

        String lastUpdate;
        // The update date is accepted under data or DATA. If both are absent, the exception from
        // the second read ends parsing and queryPlate reports an error.
        try { lastUpdate = responseObj.getString("data"); }
        catch (Exception e){ lastUpdate = responseObj.getString("DATA"); }

        vehicleInfo.setObservacao("Dados atualizados na API PUBLICA em: " + AppUtils.formatDate(lastUpdate));

        try {
            String theftDate = responseObj.getString("dataAtualizacaoRouboFurto");
            // Only years are compared. With slashes, the text after the last slash is taken
            // (dd/mm/yyyy form); with dashes, the first four characters are taken (yyyy-mm-dd
            // form).
            String year = DateFormat.format("yyyy", new Date()).toString();

            if (theftDate.contains("/")) theftDate = theftDate.substring(theftDate.lastIndexOf("/") + 1);
            else if (theftDate.contains("-")) theftDate = theftDate.substring(0, 4);

            int difYears = Integer.parseInt(year) - Integer.parseInt(theftDate);

            // A gap of more than three years, such as a difference of 4, marks the situation
            // unknown (-1) and overrides any theft result above. A missing key or a value with
            // neither separator is caught and leaves the situation as it was.
            if (difYears > 3){
                vehicleInfo.setCodigoSituacao(-1);
                vehicleInfo.setSituacao("Não foi possível identificar a situação na placa");
                vehicleInfo.setObservacao("Não foi possível identificar a situação. Tente novamente mais tarde.");
            }
        } catch (Exception e) { e.printStackTrace(); }

        vehicleInfo.setModelo(responseObj.getString("modelo"));
        // Question marks in the model text are shown as slashes.
        vehicleInfo.setModelo(vehicleInfo.getModelo().replace("?", "/"));

        vehicleInfo.setCor(responseObj.getString("cor"));
        vehicleInfo.setAno(responseObj.getString("ano"));
        vehicleInfo.setAnoModelo(responseObj.getString("anoModelo"));

        // uf falls back to uf_placa. If both are missing, the exception propagates and the whole
        // lookup ends as an error.
        try { vehicleInfo.setUf(responseObj.getString("uf")); }
        catch (Exception e) { vehicleInfo.setUf(responseObj.getString("uf_placa")); }

        vehicleInfo.setCidade(responseObj.getString("municipio"));
        vehicleInfo.setChassi(responseObj.getString("chassi"));

        // Marks the result not-found but keeps parsing, so extras and FIPE data are still filled.
        // The last statement of this method repeats this test.
        if (vehicleInfo.getModelo().equalsIgnoreCase("Sem Dados")) vehicleInfo.setCodigoRetorno(app.plate.AppUtils.statusNotFound);

        // Map keys are display labels with units appended to some values. hasValidField keeps out
        // values whose text is null, 0 or empty.
        HashMap<String, String> extraInfo = new HashMap<>();
        try {
            // marca and extra are read inside this try. If either is missing, no extra field is
            // read and the top-level chassi stays.
            vehicleInfo.setMarca(responseObj.getString("marca"));

            JSONObject extraObj = responseObj.getJSONObject("extra");

            // extra.chassi replaces the top-level chassi. If it is missing, the rest of this block
            // is skipped.
            vehicleInfo.setChassi(extraObj.getString("chassi"));
            if (extraObj.has("placa_modelo_novo")) vehicleInfo.setPlacaModeloNovo(extraObj.getString("placa_modelo_novo"));
            if (extraObj.has("placa_modelo_antigo")) vehicleInfo.setPlacaModeloAntigo(extraObj.getString("placa_modelo_antigo"));

            if (hasValidField(extraObj, "renavam")) extraInfo.put("Renavam", extraObj.getString("renavam"));
            if (hasValidField(extraObj, "cap_maxima_tracao")) extraInfo.put("Cap. máxima de tração", extraObj.getString("cap_maxima_tracao"));
            if (hasValidField(extraObj, "cilindradas")) extraInfo.put("Cilindradas", extraObj.getString("cilindradas") + " cc");
            if (hasValidField(extraObj, "eixos")) extraInfo.put("Qtd. de eixos", extraObj.getString("eixos"));
            if (hasValidField(extraObj, "motor")) extraInfo.put("Motor", extraObj.getString("motor"));
            // A literal 0 is appended before the unit, so a value of 150 shows as 1500 KG.
            if (hasValidField(extraObj, "peso_bruto_total")) extraInfo.put("Peso bruto", extraObj.getString("peso_bruto_total") + "0 KG");
            if (hasValidField(extraObj, "potencia")) extraInfo.put("Potência", extraObj.getString("potencia") + " hp");
            if (hasValidField(extraObj, "quantidade_passageiro")) extraInfo.put("Qtd. passageiros", extraObj.getString("quantidade_passageiro"));

            // Fuel is nested one level deeper. The vehicle's own fuel is set from it only while
            // that is empty.
            if (extraObj.has("combustivel")) {
                extraInfo.put("Combustível", extraObj.getJSONObject("combustivel").getString("combustivel"));
                if (vehicleInfo.getCombustivel().equalsIgnoreCase("")) vehicleInfo.setCombustivel(extraObj.getJSONObject("combustivel").getString("combustivel"));
            }

            if (extraObj.has("tipo_carroceria")) extraInfo.put("Carroceria", extraObj.getJSONObject("tipo_carroceria").getString("carroceria"));
            if (extraObj.has("tipo_veiculo")) extraInfo.put("Tipo veículo", extraObj.getJSONObject("tipo_veiculo").getString("tipo_veiculo"));

            // If a later step in this block throws, the catch still stores the extras collected so
            // far, so a partial map can be kept.
            if (extraInfo.size() > 0) vehicleInfo.setInformacoesExtras(extraInfo);

            if (vehicleInfo.getCor().equalsIgnoreCase("")){
                if (extraObj.has("cor_veiculo")) vehicleInfo.setCor(extraObj.getJSONObject("cor_veiculo").getString("cor"));
            }

            // When the top-level model is empty, the model, years, origin state and uf come from
            // extra instead. A nested municipio object then overrides both city and uf, and
            // queryPlate later recomputes the origin state anyway.
            if (vehicleInfo.getModelo().equalsIgnoreCase("")){
                if (extraObj.has("marca_modelo")){
                    vehicleInfo.setModelo(extraObj.getJSONObject("marca_modelo").getString("modelo"));
                    vehicleInfo.setAno(extraObj.getString("ano_fabricacao"));
                    vehicleInfo.setAnoModelo(extraObj.getString("ano_modelo"));
                    vehicleInfo.setUfOrigem(extraObj.getString("uf_faturado"));
                    vehicleInfo.setUf(extraObj.getString("uf_placa"));

                    if (extraObj.has("municipio")){
                        vehicleInfo.setCidade(extraObj.getJSONObject("municipio").getString("municipio"));
                        vehicleInfo.setUf(extraObj.getJSONObject("municipio").getString("uf"));
                    }

                    // A situation whose text is null is treated as unknown (-1), but only on this
                    // fallback path.
                    if (vehicleInfo.getSituacao().equalsIgnoreCase("null")){
                        vehicleInfo.setCodigoSituacao(-1);
                        vehicleInfo.setSituacao("Não foi possível identificar a situação na placa");
                        vehicleInfo.setObservacao("Não foi possível identificar a situação. Tente novamente mais tarde.");
                    }
                }
            }
        }catch (JSONException ex) { ex.printStackTrace(); if (extraInfo.size() > 0) vehicleInfo.setInformacoesExtras(extraInfo); }

        try{
            ArrayList<FipeVehicle> fipeList = new ArrayList<>();
            // FIPE prices are all-or-nothing: a missing field in any entry drops the whole list,
            // because setPrecosFipe is called only after the loop.
            JSONArray fipeArray = responseObj.getJSONObject("fipe").getJSONArray("dados");

            for (int i = 0; i < fipeArray.length(); i++) {
                JSONObject fipeObj = fipeArray.getJSONObject(i);
                FipeVehicle fipe = new FipeVehicle();
                fipe.setMesReferencia(fipeObj.getString("mes_referencia"));
                fipe.setTipoVeiculo(fipeObj.getInt("tipo_modelo"));
                fipe.setCodigoFipe(fipeObj.getString("codigo_fipe"));
                fipe.setCombustivel(fipeObj.getString("combustivel"));
                fipe.setAnoModelo(fipeObj.getString("ano_modelo"));
                // Both ano and anoModelo of a FIPE entry come from ano_modelo.
                fipe.setAno(fipeObj.getString("ano_modelo"));
                fipe.setModelo(fipeObj.getString("texto_modelo"));
                fipe.setIdModelo(fipeObj.getInt("codigo_modelo"));
                fipe.setIdMarca(fipeObj.getInt("codigo_marca"));
                fipe.setValor(fipeObj.getString("texto_valor"));
                fipeList.add(fipe);
            }

            vehicleInfo.setPrecosFipe(fipeList);
        }catch (JSONException ex) { ex.printStackTrace(); }

        // The final not-found test also catches a model whose text is null, which the extra
        // fallback above may have written.
        if (vehicleInfo.getModelo().equalsIgnoreCase("Sem Dados") || vehicleInfo.getModelo().equalsIgnoreCase("null")) vehicleInfo.setCodigoRetorno(app.plate.AppUtils.statusNotFound);
    }

    /**
     * True only when the key exists and its text is not null, 0 or empty, compared without regard
     * to case. A numeric 0 is read as the text 0 and is rejected as well.
     */
    public static boolean hasValidField(JSONObject responseObj, String field) throws JSONException {
        return (responseObj.has(field) && !responseObj.getString(field).equalsIgnoreCase("null") && !responseObj.getString(field).equalsIgnoreCase("0") && !responseObj.getString(field).equalsIgnoreCase(""));
    }
}
