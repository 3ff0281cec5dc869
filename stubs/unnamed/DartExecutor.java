package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Dart side of Flutter's engine: it keeps each channel call it receives, in
 * order, as "channel#method: arguments".
 */
public class DartExecutor {
    public final List<String> received = new ArrayList<>();

    public void receive(String channel, String method, Object arguments) {
        received.add(channel + "#" + method + ": " + arguments);
    }
}
