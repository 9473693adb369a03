/*
 * Checks three activity-result contracts against the AndroidX action and extra names.
 * ActivityIntentContract passes the given intent through and wraps code and data in an
 * ActivityResult. IntentSenderContract packs an IntentSenderRequest under the
 * INTENT_SENDER_REQUEST action. RequestMultiplePermissions builds the REQUEST_PERMISSIONS intent,
 * returns null before the permissions are granted and an immediate result after, and maps grant
 * results to booleans.
 */
package app.result.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultContractsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void activityAndIntentSenderContractsBuildIntentsAndReturnResults() {
        Intent input = new Intent("consultar").putExtra("placa", "ABC1D23");
        ActivityIntentContract activity = new ActivityIntentContract();
        // assertSame: the input intent is returned as is, not rebuilt.
        assertSame(input, activity.createIntent(context, input));
        Intent data = new Intent();
        ActivityResult result = activity.parseResult(Activity.RESULT_OK, data);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertSame(data, result.getData());

        // The request wraps this PendingIntent's IntentSender. The check below compares the
        // IntentSender read back from the extra with the request's own.
        PendingIntent pending = PendingIntent.getActivity(context, 0, input, PendingIntent.FLAG_IMMUTABLE);
        IntentSenderRequest request = new IntentSenderRequest.Builder(pending).build();
        Intent intent = new IntentSenderContract().createIntent(context, request);
        assertEquals("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST", intent.getAction());
        assertEquals(request.getIntentSender(), ((IntentSenderRequest) intent
                .getParcelableExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST")).getIntentSender());
        // A canceled result with null data still yields an ActivityResult carrying
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, new IntentSenderContract().parseResult(Activity.RESULT_CANCELED, null).getResultCode());
    }

    @Test
    public void permissionsContractAnswersGrantedAtOnceAndParsesResults() {
        String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        RequestMultiplePermissions contract = new RequestMultiplePermissions();
        Intent intent = contract.createIntent(context, permissions);
        assertEquals("androidx.activity.result.contract.action.REQUEST_PERMISSIONS", intent.getAction());
        assertEquals(2, intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS").length);

        // Before any grant there is no synchronous result, so the request would have to go through
        // the intent.
        assertNull(contract.getSynchronousResult(context, permissions));
        // Robolectric's shadow grants both permissions, after which the contract answers at once
        // with one entry per requested permission.
        shadowOf(context).grantPermissions(permissions);
        Map granted = (Map) contract.getSynchronousResult(context, permissions).getValue();
        assertEquals(Boolean.TRUE, granted.get("android.permission.CAMERA"));
        assertEquals(2, granted.size());

        // Grant results are matched to permissions by index: 0, PERMISSION_GRANTED, for CAMERA and
        // -1, PERMISSION_DENIED, for RECORD_AUDIO.
        Intent data = new Intent()
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions)
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", new int[] {0, -1});
        Map parsed = contract.parseResult(Activity.RESULT_OK, data);
        assertEquals(Boolean.TRUE, parsed.get("android.permission.CAMERA"));
        assertEquals(Boolean.FALSE, parsed.get("android.permission.RECORD_AUDIO"));
        // A result code other than RESULT_OK yields an empty map even though the data still
        // carries results.
        assertTrue(contract.parseResult(Activity.RESULT_CANCELED, data).isEmpty());
    }
}
