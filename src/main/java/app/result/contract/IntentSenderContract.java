/*
 * Wraps an IntentSenderRequest in an Intent for launch and turns the returned code and data into
 * an ActivityResult. createIntent casts its input and hands off to createIntentSenderRequest, and
 * parseResult does not look inside the returned Intent.
 */
package app.result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class IntentSenderContract extends ResultContract {
    public static final Companion Companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, Object input) {
        return createIntentSenderRequest(context, (IntentSenderRequest) input);
    }

    public Intent createIntentSenderRequest(Context context, IntentSenderRequest intentSenderRequest) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intentSenderRequest, "input");
        // The action and the extra key are both fixed strings, so whatever receives this Intent
        // must look up the request under that same key.
        Intent intent = new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                .putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", intentSenderRequest);
        // Null check on the built Intent. The message is the text of the source expression and
        // only appears if the check fails.
        Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_INTENT_SEN…NT_SENDER_REQUEST, input)");
        return intent;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        return new ActivityResult(resultCode, intent);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
