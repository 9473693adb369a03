/*
 * Checks that a one-way request handler fails with code 4 unless the reply carries a true "ack"
 * flag. It also checks that a delivery task reads the handler's result when it runs, not when it
 * is built.
 */
package messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OneWayResponseHandlerTest {

    @Test
    public void onlyAnAcknowledgedReplySucceeds() {
        Bundle ack = new Bundle();
        ack.putBoolean("ack", true);
        OneWayResponseHandler acknowledged = new OneWayResponseHandler(1, 2, new Bundle());
        acknowledged.onResponse(ack);
        assertNull(acknowledged.error);

        OneWayResponseHandler unanswered = new OneWayResponseHandler(2, 2, new Bundle());
        // An empty bundle has no "ack" key, so this reply counts as invalid.
        unanswered.onResponse(new Bundle());
        assertEquals(4, unanswered.error.getCode());
        assertEquals("Invalid response to one way request", unanswered.error.getMessage());
    }

    @Test
    public void deliveryReadsTheResultWhenItRuns() {
        List<Object> delivered = new ArrayList<>();
        OneWayResponseHandler response = new OneWayResponseHandler(3, 2, new Bundle());
        // The task is built before succeed is called, so a result read at construction would be
        // missing when it runs.
        ResultDeliveryTask task = new ResultDeliveryTask(delivered::add, response);
        response.succeed("feito");
        task.run();
        assertEquals("feito", delivered.get(0));
    }
}
