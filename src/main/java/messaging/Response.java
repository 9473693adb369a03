package messaging;

import android.os.Bundle;

/**
 * One request sent to the messaging service, waiting for its reply. The reply ends it either with a
 * result (succeed) or with an error (fail).
 */
public abstract class Response
{
    final int requestId;
    final int what;
    final Bundle data;
    Object result;
    ResponseError error;

    Response(final int requestId, final int what, final Bundle data)
    {
        this.requestId = requestId;
        this.what = what;
        this.data = data;
    }

    abstract void onResponse(Bundle bundle);

    /** True for a request whose reply carries only an acknowledgement. */
    abstract boolean isOneWay();

    final void succeed(final Object value)
    {
        result = value;
    }

    final void fail(final ResponseError responseError)
    {
        error = responseError;
    }
}
