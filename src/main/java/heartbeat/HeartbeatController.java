/*
 * Records app heartbeats and hands them out as a compressed payload, as a Firebase component that
 * provides both HeartbeatProvider and HeartbeatConsumer. recordHeartbeatAsync stores the current
 * time and user agent on the background executor. getHeartbeatsTask later drains every stored
 * record into a gzipped, Base64-encoded JSON string, and consumeHeartbeat reports whether a
 * heartbeat is due and marks it sent. All three go through the HeartbeatStore returned by
 * storeProvider, and their store operations lock on the controller. Both async paths skip the
 * store while the device user is still locked.
 */
package heartbeat;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.firebase.FirebaseApp;
import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Qualified;
import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatController implements HeartbeatProvider, HeartbeatConsumer 
{
    private final Provider storeProvider;
    /**
     * Set of HeartbeatMarker components; when it is empty, recordHeartbeatAsync stores nothing.
     */
    private final Set components;
    private final Executor executor;
    private final Provider userAgentProvider;
    private final Context appContext;

    private HeartbeatController(final Context context, final String persistenceKey, final Set components, final Provider userAgentProvider, final Executor executor)
    {
        // Each get of this provider calls createStore with the given context and persistenceKey.
        this(() -> createStore(context, persistenceKey), components, executor, userAgentProvider, context);
    }
    
    public static Component component() {
        // The executor dependency is qualified with Background, so the container supplies its
        // background executor rather than any Executor.
        final Qualified backgroundExecutor = Qualified.qualified(Background.class, Executor.class);
        return Component.builder(HeartbeatController.class, HeartbeatProvider.class, HeartbeatConsumer.class)
            .add(Dependency.required(Context.class))
            .add(Dependency.required(FirebaseApp.class))
            .add(Dependency.setOf(HeartbeatMarker.class))
            .add(Dependency.requiredProvider(UserAgentPublisher.class))
            .add(Dependency.required(backgroundExecutor))
            .factory(componentContainer -> createController(backgroundExecutor, componentContainer))
            .build();
    }

    private static HeartbeatController createController(final Qualified backgroundExecutor, final ComponentContainer componentContainer) {
        // The persistence key comes from the FirebaseApp, so stores are keyed by app instance.
        return new HeartbeatController((Context)componentContainer.get(Context.class), ((FirebaseApp)componentContainer.get(FirebaseApp.class)).getPersistenceKey(), componentContainer.setOf(HeartbeatMarker.class), componentContainer.getProvider(UserAgentPublisher.class), (Executor)componentContainer.get(backgroundExecutor));
    }
    
    private String buildHeartbeatPayload() throws IOException, JSONException {
        // Locking on the controller keeps recordHeartbeat and consumeHeartbeat from touching the
        // store between the read and the delete.
        synchronized (this) {
    		final HeartbeatStore store = (HeartbeatStore)this.storeProvider.get();
            final List heartbeats = store.getAll();
            // Records are removed as soon as they are read, so each heartbeat goes into at most
            // one payload.
            store.deleteAll();
            final JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < heartbeats.size(); ++i) {
                final HeartbeatRecord record = (HeartbeatRecord)heartbeats.get(i);
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("agent", record.getAgent());
                jsonObject.put("dates", new JSONArray(record.getDates()));
                jsonArray.put(jsonObject);
            }
            // The resulting shape is {"heartbeats":[{"agent":...,"dates":[...]}],"version":"2"};
            // with no records the array is empty.
            final JSONObject payload = new JSONObject();
            payload.put("heartbeats", jsonArray);
            payload.put("version", "2");
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Base64 flags: URL-safe, no padding, no line wrap
            try (final Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                 final GZIPOutputStream gzipOutputStream = new GZIPOutputStream(base64OutputStream)) {
                gzipOutputStream.write(payload.toString().getBytes("UTF-8"));
            }
            return byteArrayOutputStream.toString("UTF-8");
        }
    }
    
    private static HeartbeatStore createStore(final Context context, final String persistenceKey) {
        return new HeartbeatStore(context, persistenceKey);
    }
    
    private Void recordHeartbeat() {
        synchronized (this) {
            ((HeartbeatStore)this.storeProvider.get()).store(System.currentTimeMillis(), ((UserAgentPublisher)this.userAgentProvider.get()).getUserAgent());
            return null;
        }
    }

    @Override
    public Task getHeartbeatsTask() {
        // Before the user unlocks the device after boot, credential-protected app storage can't be
        // read, so an empty payload is returned without touching the store.
        if (!UserManagerCompat.isUserUnlocked(this.appContext)) {
            return Tasks.forResult("");
        }
        return Tasks.call(this.executor, this::buildHeartbeatPayload);
    }

    @Override
    public synchronized HeartbeatScope consumeHeartbeat(final String s) {
        final long currentTimeMillis = System.currentTimeMillis();
        final HeartbeatStore store = (HeartbeatStore)this.storeProvider.get();
        if (store.isDue(currentTimeMillis)) {
            store.markSent();
            return HeartbeatScope.GLOBAL;
        }
        return HeartbeatScope.NONE;
    }

    public Task recordHeartbeatAsync() {
        if (this.components.size() <= 0) {
            return Tasks.forResult(null);
        }
        if (!UserManagerCompat.isUserUnlocked(this.appContext)) {
            return Tasks.forResult(null);
        }
        // The store write runs on the background executor, and the task completes with null.
        return Tasks.call(this.executor, this::recordHeartbeat);
    }
    
    /**
     * Takes a store provider directly, so any Provider of HeartbeatStore can be supplied in place
     * of one built from a context and key.
     */
    HeartbeatController(final Provider storeProvider, final Set components, final Executor executor, final Provider userAgentProvider, final Context appContext) {
        super();
        this.storeProvider = storeProvider;
        this.components = components;
        this.executor = executor;
        this.userAgentProvider = userAgentProvider;
        this.appContext = appContext;
    }
}
