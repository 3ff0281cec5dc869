package unnamed;

/**
 * Stand-in for Flutter's MethodChannel: send() hands each call to the Dart side of the engine.
 */
public class ResultChannel {
    public final DartExecutor dartExecutor;
    public final String name;

    public ResultChannel(DartExecutor dartExecutor, String name) {
        this.dartExecutor = dartExecutor;
        this.name = name;
    }

    /**
     * Ignores the callback, where Flutter's MethodChannel hands Dart's reply to the result.
     */
    public void send(String method, Object arguments, Object callback) {
        dartExecutor.receive(name, method, arguments);
    }
}
