/*
 * A Runnable that hands a response's result to a receiver, so delivery can happen on whichever
 * thread runs it.
 */
package messaging;

public final class ResultDeliveryTask implements Runnable
{
    public final ResultReceiver receiver;
    public final Response response;

    public ResultDeliveryTask(final ResultReceiver resultReceiver, final Response response)
    {
        super();
        receiver = resultReceiver;
        this.response = response;
    }

    @Override
    public final void run()
    {
        receiver.deliver(response.result);
    }
}
