package io.flutter.plugins.sharedpreferences;

/**
 * Stand-in for the shared_preferences plug-in's options: which preferences file to use.
 */
public class SharedPreferencesPigeonOptions {
    public final String fileName;

    public SharedPreferencesPigeonOptions(String fileName) {
        this.fileName = fileName;
    }
}
