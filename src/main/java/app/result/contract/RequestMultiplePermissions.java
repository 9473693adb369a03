/*
 * Requests several runtime permissions at once. createIntent puts the permission names into an
 * Intent under a fixed action. getSynchronousResult checks each permission first, so a set that is
 * already fully granted can skip the launch. parseResult turns the returned names and grant codes
 * into a map from permission to Boolean. The Companion, created in the static block, holds the
 * Intent builder.
 */
package app.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class RequestMultiplePermissions extends ResultContract {
    public static final Companion Companion;

    @Override
    public Intent createIntent(Context context, Object input) {
        return this.createRequestIntent(context, (String[])input);
    }

    @Override
    public Result getSynchronousResult(Context context, Object input) {
        return this.checkPermissions(context, (String[])input);
    }

    public Intent createRequestIntent(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return RequestMultiplePermissions.Companion.buildRequestIntent(input);
    }

    // Answers right away when every permission is already granted, otherwise returns null
    public Result checkPermissions(Context context, String[] permissions) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(permissions, "input");
        // An empty request is answered at once with an empty map.
        if (permissions.length == 0) return new Result(MapsKt.emptyMap());
        else {
            boolean allGranted = true;

            for (String permission : permissions) {
                // The first missing permission ends the check and leads to a null result.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            Result result = null;
            if (allGranted) {
                // The capacity is mapCapacity of the count, raised to at least 16. For a small
                // array such as 3 names, the floor of 16 is used.
                int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(permissions.length), 16);
                // LinkedHashMap keeps the order of the input array, and a name given twice ends up
                // as a single entry.
                Map grantedMap = new LinkedHashMap(capacity);

                for (String permission : permissions) {
                    // Every value is TRUE because this branch runs only after each permission
                    // passed the check above.
                    Pair pair = TuplesKt.to(permission, Boolean.TRUE);
                    grantedMap.put(pair.getFirst(), pair.getSecond());
                }

                result = new Result(grantedMap);
            }

            return result;
        }
    }

    @Override
    public Map parseResult(int resultCode, Intent intent) {
        // A cancelled or data-less result gives the same value as an empty request.
        if (resultCode != Activity.RESULT_OK) return MapsKt.emptyMap();
        else if (intent == null) return MapsKt.emptyMap();
        else {
            // The names and the grant codes come back as two parallel arrays under fixed extra
            // keys. If either array is missing, the result is an empty map.
            String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");

            if (grantResults != null && permissions != null) {
                Collection grantedList = new ArrayList(grantResults.length);

                for (int grantResult : grantResults) {
                    // A code becomes true only when it equals PERMISSION_GRANTED, and any other
                    // value becomes false.
                    grantedList.add(grantResult == PackageManager.PERMISSION_GRANTED);
                }

                // Null names are dropped before zipping, and zip stops at the shorter list. For
                // example, names [A, null, B] with codes [0, -1] give A to true and B to false. A
                // repeated name keeps its last value.
                return MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(permissions), grantedList));
            } else return MapsKt.emptyMap();
        }
    }

    static {
        Companion = new Companion(null);
    }

    public static final class Companion {
        public final Intent buildRequestIntent(String[] permissions) {
            Intrinsics.checkNotNullParameter(permissions, "input");
            Intent intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);
            Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_REQUEST_PE…EXTRA_PERMISSIONS, input)");
            return intent;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
