package messaging;

/**
 * Takes the result of a request.
 */
public interface ResultReceiver
{
    void deliver(Object result);
}
