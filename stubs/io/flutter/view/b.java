package io.flutter.view;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccessibilityNode;
import unnamed.ListenerHolder;

/**
 * Stand-in for Flutter's accessibility bridge, under the short name the listener uses: u is
 * "disposed", t "touch exploration is hovering", p the hovered node, s the holder of the view.
 * l() and h() keep what they would send to Flutter and to Android's accessibility service.
 */
public class b {
    public boolean u;
    public boolean t;
    public AccessibilityNode p;
    public ListenerHolder s;
    public final List<String> sent = new ArrayList<>();

    /** Sends an accessibility flag's new state to Flutter. */
    public void l(int flag, boolean on) {
        sent.add("flag " + flag + "=" + on);
    }

    /** Sends an accessibility event of the given type for a node. */
    public void h(int nodeId, int eventType) {
        sent.add("event " + eventType + " on " + nodeId);
    }
}
