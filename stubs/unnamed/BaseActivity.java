package unnamed;

import android.app.Activity;

/**
 * Stand-in for Flutter's FlutterActivity: a plain Activity whose engine is reduced to the Dart
 * side that its channels talk to.
 */
public class BaseActivity extends Activity {
    public final DartExecutor dartExecutor = new DartExecutor();
}
