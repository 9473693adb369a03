package heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Heartbeats kept in SharedPreferences: per user agent the days it was seen, plus the time the
 * last global heartbeat was sent. One file per persistence key.
 */
public class HeartbeatStore {
    private static final String PREFS_PREFIX = "FirebaseHeartBeat";
    private static final String AGENT_PREFIX = "agent:";
    private static final String LAST_SENT = "fire-global";

    private final SharedPreferences preferences;

    public HeartbeatStore(Context context, String persistenceKey) {
        this.preferences = context.getSharedPreferences(PREFS_PREFIX + persistenceKey, Context.MODE_PRIVATE);
    }

    private static String formatDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** Adds the day of millis to the agent's days (once per day). */
    public synchronized void store(long millis, String agent) {
        String key = AGENT_PREFIX + agent;
        Set<String> dates = new HashSet<>(preferences.getStringSet(key, new HashSet<>()));
        dates.add(formatDate(millis));
        preferences.edit().putStringSet(key, dates).commit();
    }

    /** Every agent with its days, oldest day first. */
    public synchronized List<HeartbeatRecord> getAll() {
        List<HeartbeatRecord> records = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getKey().startsWith(AGENT_PREFIX) && entry.getValue() instanceof Set) {
                List<String> dates = new ArrayList<>((Set<String>) entry.getValue());
                java.util.Collections.sort(dates);
                records.add(new HeartbeatRecord(entry.getKey().substring(AGENT_PREFIX.length()), dates));
            }
        }
        return records;
    }

    /** Drops the stored heartbeats; the time of the last global heartbeat stays. */
    public synchronized void deleteAll() {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(AGENT_PREFIX)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    /** True unless a global heartbeat was already sent on the day of millis. */
    public synchronized boolean isDue(long millis) {
        long lastSent = preferences.getLong(LAST_SENT, -1);
        return lastSent == -1 || !formatDate(lastSent).equals(formatDate(millis));
    }

    /** Records now as the time of the last global heartbeat. */
    public synchronized void markSent() {
        preferences.edit().putLong(LAST_SENT, System.currentTimeMillis()).commit();
    }
}
