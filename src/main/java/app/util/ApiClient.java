/*
 * Static helpers for synchronous HTTP. GET requests go through get and read; the FIPE price query
 * posts a form and then also goes through read. readAll turns any stream into a UTF-8 string.
 * Every public method catches all exceptions, logs them and returns null, and read also returns
 * null for any non-2xx status, so callers need only a null check.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import com.cyrono.consultaplacas.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import app.ads.AdManager;
import app.vehicle.FipeVehicle;

/**
 * Chamadas HTTP(S) síncronas: devem rodar fora da thread principal. Toda falha devolve null.
 */
public abstract class ApiClient {

    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;

    public static JSONArray fetchJsonArray(String url) {
        try {
            String body = get(url, null);
            // A null body comes from a non-2xx response. Invalid JSON throws, and that is also
            // turned into null.
            return body == null ? null : new JSONArray(body);
        } catch (Exception e) {
            Log.e("ApiClient", "fetchJsonArray " + url, e);
            return null;
        }
    }

    public static JSONObject fetchJsonObjectSecure(String url) {
        try {
            // Uses the platform's default trust settings. It differs from fetchJsonArray only in
            // parsing the body as an object.
            String body = get(url, null);
            return body == null ? null : new JSONObject(body);
        } catch (Exception e) {
            Log.e("ApiClient", "fetchJsonObjectSecure " + url, e);
            return null;
        }
    }

    /**
     * Confia somente no certificado PEM informado; o nome do servidor é verificado contra ele
     * pelo verificador padrão.
     */
    public static JSONObject fetchJsonObjectWithCertificate(String url, String pem) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            Certificate certificate = factory.generateCertificate(new ByteArrayInputStream(pem.getBytes("UTF-8")));
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A key store must be loaded before entries can be added. Loading with null creates an
            // empty store, so the given certificate is its only entry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("api", certificate);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are passed, so no client certificate is offered.
            sslContext.init(null, tmf.getTrustManagers(), null);
            String body = get(url, sslContext);
            return body == null ? null : new JSONObject(body);
        } catch (Exception e) {
            Log.e("ApiClient", "fetchJsonObjectWithCertificate " + url, e);
            return null;
        }
    }

    public static String readRawResource(Context context, int id) {
        try (InputStream in = context.getResources().openRawResource(id)) {
            return readAll(in);
        } catch (Exception e) {
            Log.e("ApiClient", "readRawResource", e);
            return null;
        }
    }

    /**
     * Consulta o valor FIPE do veículo no mês de referência informado (POST de formulário em
     * ConsultarValorComTodosParametros). A resposta traz "Valor" e "MesReferencia".
     */
    public static JSONObject queryFipePrice(FipeVehicle v, int codigoTabelaReferencia) {
        try {
            // A null ano becomes empty, so it falls back to the default fuel code.
            String ano = v.getAno() == null ? "" : v.getAno();
            // The fuel code is the text after the last dash, e.g. "2015-3" gives "3"; without a
            // dash, "1" is sent.
            String combustivel = ano.contains("-") ? ano.substring(ano.lastIndexOf('-') + 1) : "1";
            // "Zero KM", in any letter case, is sent as 32000; any other value passes unchanged.
            String anoModelo = "Zero KM".equalsIgnoreCase(v.getAnoModelo()) ? "32000" : v.getAnoModelo();
            String form = "codigoTabelaReferencia=" + codigoTabelaReferencia
                    + "&codigoTipoVeiculo=" + v.getCodigoTipoVeiculoFipe()
                    + "&codigoMarca=" + v.getIdMarca()
                    + "&codigoModelo=" + v.getIdModelo()
                    + "&anoModelo=" + encode(anoModelo)
                    + "&codigoTipoCombustivel=" + encode(combustivel)
                    + "&modeloCodigoExterno=" + encode(v.getCodigoFipe())
                    + "&tipoConsulta=tradicional";
            String url = AdManager.application.getString(R.string.url_fipe_api) + "ConsultarValorComTodosParametros";
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            // Must be set before getOutputStream so that the connection accepts a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Closing the stream finishes the body before read asks for the response code.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            String body = read(connection);
            return body == null ? null : new JSONObject(body);
        } catch (Exception e) {
            Log.e("ApiClient", "queryFipePrice", e);
            return null;
        }
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static String get(String url, SSLContext sslContext) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The custom context is applied only to HTTPS connections; for a plain http URL it is
        // ignored.
        if (sslContext != null && connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
        }
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return read(connection);
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            // Integer division keeps the hundreds digit: 204 gives 2 and is accepted, while 304
            // gives 3 and is rejected.
            if (connection.getResponseCode() / 100 != 2) {
                Log.w("ApiClient", "HTTP " + connection.getResponseCode() + " " + connection.getURL());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } finally {
            // Runs on success, on a non-2xx status and on an exception alike.
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // The bytes are decoded only after all of them are read, so a multi-byte character split
        // across two 8192-byte reads stays intact.
        return out.toString("UTF-8");
    }
}
