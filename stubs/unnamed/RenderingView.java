package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Flutter's view, with the engine's renderer reduced to the JNI flag that says
 * whether software rendering is on.
 */
public class RenderingView extends View {
    public final Engine engine = new Engine();

    public RenderingView(Context context) {
        super(context);
    }

    public static class Engine {
        public final Renderer renderer = new Renderer();
    }

    public static class Renderer {
        public final FlutterJni flutterJni = new FlutterJni();
    }

    public static class FlutterJni {
        public boolean softwareRendering;

        /**
         * Returns a field that tests set, where Flutter's FlutterJNI asks the native engine.
         */
        public boolean getIsSoftwareRenderingEnabled() {
            return softwareRendering;
        }
    }
}
