package app.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Filtro para campos de valor decimal: no máximo digitsBefore dígitos inteiros, digitsAfter casas
 * decimais (separador '.' ou ',') e valor não maior que max. Uma edição que passe disso é recusada
 * (o trecho original de dest é mantido).
 */
public class DecimalInputFilter implements InputFilter {

    private final Pattern pattern;
    private final double max;

    public DecimalInputFilter(int digitsBefore, int digitsAfter, double max) {
        this.pattern = Pattern.compile("\\d{0," + digitsBefore + "}([.,]\\d{0," + digitsAfter + "})?");
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // texto como ficaria depois da edição
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (!pattern.matcher(result).matches()) {
            return dest.subSequence(dstart, dend);
        }
        String number = result.replace(',', '.');
        if (!number.isEmpty() && !number.equals(".") && Double.parseDouble(number) > max) {
            return dest.subSequence(dstart, dend);
        }
        // null aceita a edição como foi digitada
        return null;
    }
}
