package app.util;

import android.util.Log;

/**
 * Registra um erro não fatal (título e mensagem) no log do aparelho. A execução continua.
 */
public abstract class CrashReporter {

    public static void report(String title, String message) {
        Log.e("CrashReporter", title + ": " + message);
    }
}
