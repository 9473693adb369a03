/*
 * Checks under Robolectric that every app layout inflates with the app theme, and that resources
 * the app looks up by name or asset path at run time resolve. The first test passes a fixed table
 * of layout ids through one themed inflater, then inspects one view of the alert dialog. The
 * second test asks AppUtils for brand logos by name and loads the bundled font from assets.
 */
package com.cyrono.consultaplacas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppUtils;

/**
 * Every layout of the app inflates with the app theme (view classes, styles, drawables and ids
 * resolve), and the resources looked up by name or path at run time exist.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * Layouts that are inflated one by one below. A layout added to the app is checked only once
     * its id is listed here.
     */
    private static final int[] LAYOUTS = {
            R.layout.activity_main, R.layout.activity_atualizabanco, R.layout.activity_busca,
            R.layout.activity_calcular_melhor_combustivel, R.layout.activity_historico, R.layout.loading,
            R.layout.activity_precos_combustiveis, R.layout.activity_resultado_placa,
            R.layout.activity_resultado_placa_new, R.layout.activity_ultimos_precos, R.layout.activity_web,
            R.layout.fragment_consulta_placas, R.layout.fragment_consulta_multas, R.layout.fipe_fragment,
            R.layout.fragment_listview, R.layout.fragment_consulta, R.layout.dialog_selecao,
            R.layout.dialog_alerta, R.layout.resultado_placa_fragment, R.layout.row_list_adview,
            R.layout.row_list_fipe, R.layout.row_list_historico, R.layout.row_list_historico_precos,
            R.layout.row_list_marca, R.layout.row_list_placa_info_new, R.layout.row_list_placa_modelo,
            R.layout.row_list_resultado_placa, R.layout.row_list_resultado_placa_header, R.layout.row_list_veiculo
    };

    @Test
    public void everyLayoutInflatesWithTheAppTheme() {
        // Wrapping the application in AppTheme lets the theme attributes that the layouts
        // reference resolve. The bare application context would not carry the AppTheme attributes.
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        for (int id : LAYOUTS) {
            // A throwaway FrameLayout parent with attachToRoot false gives the root view layout
            // params as in real use, without attaching it. The layout's entry name is the
            // assertion message, so a failure names the broken layout.
            View v = inflater.inflate(id, new FrameLayout(ctx), false);
            assertNotNull(ctx.getResources().getResourceEntryName(id), v);
        }
        // the alert dialog's third button starts hidden (RatingDialogs shows it)
        View alerta = inflater.inflate(R.layout.dialog_alerta, null);
        // Inflating with a null parent is enough here, because only the button's initial
        // visibility is read.
        assertEquals(View.GONE, alerta.findViewById(R.id.dialog_alerta_btn_talvez).getVisibility());
    }

    @Test
    public void namedResourcesExist() {
        // The plain application context is used, because drawable lookup by name and asset access
        // need no theme.
        Context ctx = RuntimeEnvironment.getApplication();
        // brand logos are found by name; unknown brands fall back to ic_marca
        assertTrue(AppUtils.getBrandLogo(ctx, "Mercedes-Benz", 1) != R.drawable.ic_marca);
        assertTrue(AppUtils.getBrandLogo(ctx, "Honda", 0) != R.drawable.ic_marca);
        assertEquals(R.drawable.ic_marca, AppUtils.getBrandLogo(ctx, "Marca Desconhecida", 1));
        // Typeface.createFromAsset throws when the asset is missing, so this line mainly proves
        // that the font file is packaged under assets/fonts.
        assertNotNull(Typeface.createFromAsset(ctx.getAssets(), "fonts/MANDATOR.TTF"));
    }
}
