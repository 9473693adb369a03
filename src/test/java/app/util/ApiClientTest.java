/*
 * Checks certificate pinning in ApiClient.fetchJsonObjectWithCertificate against a real TLS
 * endpoint on the loopback address. Before the test runs, keytool from the running JDK creates two
 * self-signed RSA certificates in a temp directory. Only the first certificate's keystore is
 * loaded into an HttpsServer, while the PEM text of both is kept in static fields. The single test
 * calls the client three times on the same URL: with the served certificate it expects parsed
 * JSON, and with the other certificate or AdManager.certificatePem it expects null.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** The plate API call trusts exactly the PEM it is given (a local HTTPS server with a keytool certificate). */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Created once per test class and shared by the class-level setup, the test and the teardown.
     */
    private static HttpsServer server;
    /**
     * PEM text of the certificate the server presents, and of a second one it never presents; both
     * are set in startServer before any test runs.
     */
    private static String served, other;

    private static String makeCert(File dir, String alias) throws Exception {
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        File ks = new File(dir, alias + ".p12");
        run(keytool, "-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + alias, "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", ks.getPath(), "-storepass", "senha123", "-keypass", "senha123");
        File pem = new File(dir, alias + ".pem");
        run(keytool, "-exportcert", "-rfc", "-alias", alias, "-keystore", ks.getPath(), "-storepass", "senha123",
                "-file", pem.getPath());
        // The -rfc export is Base64 text, so reading it as US-ASCII gives the PEM string
        // unchanged.
        return new String(Files.readAllBytes(pem.toPath()), StandardCharsets.US_ASCII);
    }

    private static void run(String... cmd) throws Exception {
        // Stderr is merged into stdout and drained fully before waiting, so keytool cannot block
        // on a full output pipe; any exit code other than 0 fails the setup.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
    }

    @BeforeClass
    public static void startServer() throws Exception {
        File dir = Files.createTempDirectory("certs").toFile();
        served = makeCert(dir, "servidor");
        other = makeCert(dir, "outro");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(dir, "servidor.p12"))) {
            ks.load(in, "senha123".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "senha123".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are given because the server presents its certificate but asks nothing
        // of the client, so no trust managers are needed.
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 0 makes the system pick a free port, which the test reads back through
        // getAddress().getPort().
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/placa/ABC1D23", ex -> {
            byte[] body = "{\"codigoRetorno\":100,\"modelo\":\"GOL\"}".getBytes(StandardCharsets.UTF_8);
            // Passing the body length sends a fixed Content-Length instead of chunked encoding.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void trustsOnlyTheGivenCertificate() throws Exception {
        String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/placa/ABC1D23";
        JSONObject json = ApiClient.fetchJsonObjectWithCertificate(url, served);
        assertEquals("GOL", json.getString("modelo"));
        assertNull(ApiClient.fetchJsonObjectWithCertificate(url, other));
        assertNull(ApiClient.fetchJsonObjectWithCertificate(url, app.ads.AdManager.certificatePem));
    }
}
