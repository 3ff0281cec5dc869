/*
 * Responds to touch-exploration changes from AccessibilityManager by updating its owner object and
 * the drawing mode of a rendering view. Nothing happens while owner.u is true. When exploration
 * turns off, the t flag is cleared with a call to l, and any node held in p is passed by id to h
 * and then dropped. After that, the rendering view's willNotDraw is recomputed.
 */
package unnamed;

import android.view.accessibility.AccessibilityManager;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final AccessibilityManager accessibilityManager;
    public final io.flutter.view.b view;

    public TouchExplorationListener(io.flutter.view.b owner, AccessibilityManager accessibilityManager) {
        this.accessibilityManager = accessibilityManager;
        this.view = owner;
    }

    @Override // android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener
    public final void onTouchExplorationStateChanged(boolean z) {
        io.flutter.view.b owner = this.view;
        if (owner.u) {
            return;
        }
        boolean z2 = false;
        if (!z) {
            if (owner.t) {
                owner.t = false;
                owner.l(1, false);
            }
            AccessibilityNode hoveredNode = owner.p;
            if (hoveredNode != null) {
                owner.h(hoveredNode.id, 256);
                owner.p = null;
            }
        }
        ListenerHolder holder = owner.s;
        // With no holder in s there is no rendering view to update, so the method ends after the
        // state changes above.
        if (holder != null) {
            boolean isEnabled = this.accessibilityManager.isEnabled();
            RenderingView renderingView = (RenderingView) holder.target;
            // with software rendering the view always draws
            if (renderingView.engine.renderer.flutterJni.getIsSoftwareRenderingEnabled()) {
                renderingView.setWillNotDraw(false);
                return;
            }
            // willNotDraw becomes true only when accessibility is disabled and touch exploration
            // is off. For example, isEnabled false with z true gives false, so the view keeps
            // drawing.
            if (!isEnabled && !z) {
                z2 = true;
            }
            renderingView.setWillNotDraw(z2);
        }
    }
}
