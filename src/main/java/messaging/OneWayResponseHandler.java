/*
 * Handles replies to one-way requests. A reply bundle with a true "ack" flag completes the request
 * with a null result, and anything else, including a missing flag, fails it with error code 4.
 */
package messaging;

import android.os.Bundle;

final class OneWayResponseHandler extends Response
{
    OneWayResponseHandler(final int requestId, final int what, final Bundle data)
    {
        super(requestId, what, data);
    }

    @Override
    final void onResponse(final Bundle bundle)
    {
        if(bundle.getBoolean("ack", false))
        {
            succeed(null);
        }
        else
        {
            fail(new ResponseError(4, "Invalid response to one way request", null));
        }
    }

    @Override
    final boolean isOneWay()
    {
        return true;
    }
}
