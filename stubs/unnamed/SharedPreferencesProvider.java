package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import io.flutter.plugins.sharedpreferences.SharedPreferencesPigeonOptions;

/**
 * Stand-in for the shared_preferences plug-in's backend: the preferences file that the options
 * name (the plug-in's default file without one), and the encoder it stores lists with.
 */
public class SharedPreferencesProvider {
    public final Object listEncoder = new ListEncoder();
    private final Context context;

    public SharedPreferencesProvider(Context context) {
        this.context = context;
    }

    public SharedPreferences getPreferences(SharedPreferencesPigeonOptions options) {
        String name = options.fileName != null ? options.fileName : "FlutterSharedPreferences";
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
