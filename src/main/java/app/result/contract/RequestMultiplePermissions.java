package app.result.contract;

import aa.g_2;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import j9.p_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import k9.f0_2;
import k9.h_2;
import k9.n_2;

import w9.l_2;

/**
 * Requests several runtime permissions at once and reports one granted flag per permission.
 */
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
        l_2.e(context, "context");
        l_2.e(input, "input");
        return RequestMultiplePermissions.Companion.buildRequestIntent(input);
    }

    // Answers right away when every permission is already granted, otherwise returns null
    public Result checkPermissions(Context context, String[] permissions) {
        l_2.e(context, "context");
        l_2.e(permissions, "input");
        // An empty request is answered immediately, without launching anything.
        boolean isEmpty = permissions.length == 0;

        if (isEmpty) return new Result(f0_2.g());
        else {
            boolean allGranted = true;

            for (String permission : permissions) {
                // 0 is PackageManager.PERMISSION_GRANTED. The first missing permission ends the
                // check and leads to a null result.
                if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                    allGranted = false;
                    break;
                }
            }

            Result result = null;
            if (allGranted) {
                int capacity = g_2.a(f0_2.d(permissions.length), 16);
                // LinkedHashMap keeps the permissions in the order they were requested.
                Map grantedMap = new LinkedHashMap(capacity);

                for (String permission : permissions) {
                    j9.l_2 pair = p_2.a(permission, Boolean.TRUE);
                    grantedMap.put(pair.c(), pair.d());
                }

                result = new Result(grantedMap);
            }

            return result;
        }
    }

    @Override
    public Map parseResult(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. A cancelled or data-less result gives the same value as an
        // empty request.
        if (resultCode != -1) return f0_2.g();
        else if (intent == null) return f0_2.g();
        else {
            // These are read back under the same extra names the request intent uses for the
            // permission list.
            String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");

            if (grantResults != null && permissions != null) {
                // One flag per grant result, in the same position as its permission. For example,
                // results [0, -1] give [true, false].
                Collection grantedList = new ArrayList(grantResults.length);

                for (int grantResult : grantResults) {
                    grantedList.add(grantResult == 0);
                }

                return f0_2.m((Iterable) n_2.F((Iterable) h_2.l(permissions), grantedList));
            } else return f0_2.g();
        }
    }

    static {
        Companion = new Companion((w9.g_2) null);
    }

    public static final class Companion {
        public final Intent buildRequestIntent(String[] permissions) {
            l_2.e(permissions, "input");
            Intent intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);
            l_2.d(intent, "Intent(ACTION_REQUEST_PE…EXTRA_PERMISSIONS, input)");
            return intent;
        }

        private Companion() {
        }

        public Companion(w9.g_2 marker) {
            this();
        }
    }
}
