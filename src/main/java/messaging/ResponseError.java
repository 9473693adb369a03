package messaging;

/**
 * Why a request failed: an error code and a message.
 */
public final class ResponseError extends Exception
{
    private final int code;

    public ResponseError(final int code, final String message, final Throwable cause)
    {
        super(message, cause);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
