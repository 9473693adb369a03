/*
 * Checks the fuel comparison screen, which has a gasoline price field, an ethanol price field, a
 * button, a result text and a seek bar that shows the ethanol-to-gasoline ratio as a percentage.
 * setUp prepares app state through MainActivityTest.prepareLikeLoading, builds the activity and
 * looks up the fields. It takes the first Button found under the content view as the calculate
 * button.
 */
package com.cyrono.consultaplacas.view.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrono.consultaplacas.MainActivityTest;
import com.cyrono.consultaplacas.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalcularMelhorCombustivelActivityTest {

    private CalcularMelhorCombustivelActivity activity;
    private EditText gasolina;
    private EditText etanol;
    private Button calcular;

    /**
     * Depth-first search in child order that returns the first Button met, or null when there is
     * none. This relies on the calculate button coming first in the layout.
     */
    private static Button findButton(View view) {
        if (view instanceof Button) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    @Before
    public void setUp() {
        MainActivityTest.prepareLikeLoading();
        activity = Robolectric.buildActivity(CalcularMelhorCombustivelActivity.class).setup().get();
        gasolina = activity.findViewById(R.id.editPrecoGasolina);
        etanol = activity.findViewById(R.id.editPrecoEtanol);
        calcular = findButton(activity.findViewById(android.R.id.content));
    }

    private String result() {
        return ((TextView) activity.findViewById(R.id.textResultado)).getText().toString();
    }

    @Test
    public void answersForTwoPricesWithThe70PercentRule() {
        gasolina.setText("5.00");
        etanol.setText("3.40");
        calcular.performClick();
        assertEquals("Melhor abastecer com Etanol hoje.", result());
        assertEquals(68, ((SeekBar) activity.findViewById(R.id.seekBarPorcentagem)).getProgress());
        assertEquals("68%", ((TextView) activity.findViewById(R.id.textPorcentagemSeekBar)).getText().toString());

        etanol.setText("3.50");   // exatamente 70%: gasolina
        calcular.performClick();
        assertEquals("Utilize Gasolina, hoje o etanol não está valendo a pena.", result());
    }

    @Test
    public void emptyFieldShakesAndComplains() {
        etanol.setText("3.40");
        calcular.performClick();
        assertEquals("Favor informar o preço da gasolina.", ShadowToast.getTextOfLatestToast());
        assertNotNull(gasolina.getAnimation());
        assertNull(etanol.getAnimation());

        gasolina.setText("5.00");
        etanol.setText("");
        calcular.performClick();
        assertEquals("Favor informar o preço do etanol.", ShadowToast.getTextOfLatestToast());
        assertNotNull(etanol.getAnimation());
    }

    @Test
    public void commaValueIsReadAndFilterKeepsLimits() {
        // "5,00" is read as 5.00, so 3.40 / 5.00 again gives 68% and the ethanol answer.
        gasolina.setText("5,00");   // a vírgula passa pelo filtro e vale como separador decimal
        etanol.setText("3.40");
        calcular.performClick();
        assertEquals("Melhor abastecer com Etanol hoje.", result());

        // o filtro recusa mais de 3 casas decimais e valores acima de 100
        etanol.setText("3.4567");
        // A rejected edit leaves the field empty. Four decimal places and 150 are both refused,
        // while 99.999 (three places, below 100) is kept.
        assertEquals("", etanol.getText().toString());
        etanol.setText("150");
        assertEquals("", etanol.getText().toString());
        etanol.setText("99.999");
        assertEquals("99.999", etanol.getText().toString());
    }
}
