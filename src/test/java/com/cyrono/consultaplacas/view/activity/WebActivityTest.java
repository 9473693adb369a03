/*
 * Checks the vehicle-record web page reached from the result screen's notice and when started
 * directly. The first test gets a stolen-vehicle record through onWorker and opens the result
 * screen with it. It checks the red status text, clicks the notice and builds the page from the
 * intent the click started. That page first asks for a RENAVAM number and loads nothing until
 * consult is pressed. The second test passes plate and state extras and expects that state's page
 * to load at once.
 */
package com.cyrono.consultaplacas.view.activity;

import static app.PlateTestSupport.findText;
import static app.PlateTestSupport.onWorker;
import static app.PlateTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrono.consultaplacas.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.PlateTestSupport;
import app.plate.AppUtils;
import app.vehicle.VehicleInfo;

/** J6: the DETRAN page, opened from the result screen's "confirme no DETRAN" notice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough for every result card to be laid out
public class WebActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PlateTestSupport.prepare(app);
    }

    @Test
    public void stolenScPlateOpensDetranRenavamForm() throws Exception {
        // The vehicle found here is both the result screen's extra and the source of the expected
        // page title.
        VehicleInfo vehicle = onWorker(() -> AppUtils.findVehicle(app, "MBC1D23"));
        Intent resultIntent = new Intent(app, ResultadoPlacaActivityNew.class).putExtra("RETORNO_PLACA", vehicle);
        ResultadoPlacaActivityNew result = Robolectric.buildActivity(ResultadoPlacaActivityNew.class, resultIntent).setup().visible().get();
        TextView situacao = result.findViewById(R.id.resultado_txt_situacao);
        assertEquals("Roubo/Furto", situacao.getText().toString());
        assertEquals(ContextCompat.getColor(app, R.color.red), situacao.getCurrentTextColor());

        // findText can give null until the result cards are filled in, so the test waits for the
        // notice before clicking it.
        waitUntil(() -> findText(result.findViewById(R.id.resultado_placa_container), "DETRAN") != null);
        findText(result.findViewById(R.id.resultado_placa_container), "DETRAN").performClick();
        // Robolectric records the started intent without launching it, so the test builds the web
        // page itself from that intent.
        Intent intent = shadowOf(result).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().visible().get();
        // Started from the result screen, the page is titled with the plate; the direct start
        // below is titled with the state instead.
        assertEquals(vehicle.getPlacaString(), web.getTitle().toString());
        WebView webView = web.findViewById(R.id.web_webview);
        assertEquals(View.VISIBLE, web.findViewById(R.id.web_layout_renavam).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        // With no RENAVAM given yet, the form is shown, the web view stays hidden and no URL has
        // been loaded.
        assertNull(shadowOf(webView).getLastLoadedUrl());

        ((EditText) web.findViewById(R.id.web_edt_renavam)).setText("12345678901");
        // Consult puts the plate and the typed number into the query string, and only then shows
        // the web view.
        web.findViewById(R.id.web_fab_consultar).performClick();
        assertEquals("http://consultas.detrannet.sc.gov.br/servicos/consultaveiculo.asp?placa=MBC1D23&renavam=12345678901",
                shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void stateAndPlateExtrasLoadThatStatesPage() {
        // Here plate and state arrive as plain string extras rather than as a vehicle object.
        Intent intent = new Intent(app, WebActivity.class).putExtra("PLACA", "KGA1234").putExtra("UF", "PE");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().visible().get();
        assertEquals("DETRAN - PE", web.getTitle().toString());
        // PE takes the plate at the end of its address; other states load theirs as is
        assertEquals("http://www.detran.pe.gov.br/index.php?option=com_search_placa&placa=KGA1234",
                shadowOf((WebView) web.findViewById(R.id.web_webview)).getLastLoadedUrl());
    }
}
