/*
 * Checks how the heartbeat controller records, hands back and consumes heartbeats. Every
 * controller here gets Runnable::run as its executor, so a record call has finished before the
 * next line reads the store. The first test records twice and decodes the payload into one agent
 * entry dated today. A second fetch finds nothing, and consuming gives GLOBAL once, then NONE. The
 * second test shows that with no marker registered, nothing is stored.
 */
package heartbeat;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Base64;

import com.google.firebase.platforminfo.UserAgentPublisher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatControllerTest {

    /**
     * Undoes the payload's encoding in reverse order: URL-safe Base64 without padding or line
     * wraps, then gzip, then UTF-8 JSON text.
     */
    private static JSONObject decode(String payload) throws Exception {
        byte[] gzip = Base64.decode(payload, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            // Copies until read returns -1 at the end of the gzip stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new JSONObject(out.toString("UTF-8"));
        }
    }

    @Test
    public void recordedHeartbeatsComeBackOnceAndConsumingMarksThemSent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HeartbeatStore store = new HeartbeatStore(context, "key");
        UserAgentPublisher userAgent = () -> "app/1.0 android/35";
        HeartbeatController controller = new HeartbeatController(() -> store,
                Collections.singleton(new HeartbeatMarker() {}), Runnable::run, () -> userAgent, context);

        // Both records fall on the same day for the same agent, so the asserts below expect a
        // single entry with a single date.
        controller.recordHeartbeatAsync();
        controller.recordHeartbeatAsync();
        JSONObject payload = decode((String) controller.getHeartbeatsTask().getResult());

        // The expected date is today's date formatted in UTC, which is what the dates list in the
        // payload must equal.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("2", payload.getString("version"));
        JSONArray heartbeats = payload.getJSONArray("heartbeats");
        assertEquals(1, heartbeats.length());
        assertEquals("app/1.0 android/35", heartbeats.getJSONObject(0).getString("agent"));
        assertEquals(new JSONArray().put(day.format(new Date())).toString(),
                heartbeats.getJSONObject(0).getJSONArray("dates").toString());
        // Sent records are deleted, so the next payload is empty.
        assertEquals(0, decode((String) controller.getHeartbeatsTask().getResult()).getJSONArray("heartbeats").length());

        // The first consume after recording reports GLOBAL; a second call right after it reports
        // NONE.
        assertEquals(HeartbeatConsumer.HeartbeatScope.GLOBAL, controller.consumeHeartbeat("sdk"));
        assertEquals(HeartbeatConsumer.HeartbeatScope.NONE, controller.consumeHeartbeat("sdk"));
    }

    @Test
    public void nothingIsRecordedWithoutMarker() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HeartbeatStore store = new HeartbeatStore(context, "empty");
        // An empty marker set is all that differs from the first test's wiring, and it leaves the
        // store with no records.
        HeartbeatController controller = new HeartbeatController(() -> store, Collections.emptySet(),
                Runnable::run, () -> (UserAgentPublisher) () -> "ua", context);
        controller.recordHeartbeatAsync();
        assertEquals(0, store.getAll().size());
    }
}
