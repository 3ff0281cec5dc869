package unnamed;

/**
 * Stand-in for the SMS retriever plug-in's handler: the host's side sets pendingRequestId to
 * requestCounter when it asks Google Play services for an SMS; release() unhooks the channel.
 */
public class SmsRetrieverHandler {
    public Object pendingRequestId;
    public int requestCounter;
    public Object channel;

    public SmsRetrieverHandler(ResultChannel channel) {
        this.channel = channel;
    }

    public void release() {
        channel = null;
    }
}
