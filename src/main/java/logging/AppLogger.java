package logging;

import android.util.Log;

/**
 * The analytics bridge's log, written to logcat under one tag.
 */
public class AppLogger {

  private static final String TAG = "FirebaseCrashlytics";
  private static final AppLogger instance = new AppLogger();

  public static AppLogger getInstance() {
    return instance;
  }

  public void debug(String message) {
    Log.d(TAG, message);
  }

  public void info(String message) {
    Log.i(TAG, message);
  }

  public void warning(String message) {
    Log.w(TAG, message);
  }
}
