/*
 * Holds a process-wide install ID and session ID, so init must run first. It stores the
 * application context, which the lazily created SharedPreferencesHelper reads on first use. It
 * then loads or creates the install ID through that helper and draws a fresh random UUID as the
 * session ID. The getters only return the stored values; before init they report an error and
 * return null.
 */
package ir.melderel.billingclient.utils;

import android.content.Context;

import ir.melderel.billingclient.web.helpers.SharedPreferencesHelper;

import java.util.UUID;

import unnamed.ErrorReporter;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.RuntimeChecks;

/**
 * Manages the install ID (persistent) and the SDK session ID (created on each init).
 */
public final class IdManager {

    /**
     * Created once, on first access, so later init calls with another context keep the first
     * helper.
     */
    private static final Lazy<SharedPreferencesHelper> sharedPreferencesHelper$delegate = LazyKt.lazy(() -> createSharedPreferencesHelper());

    private static String _installId = null;

    private static String _sdkSessionId = null;

    private static Context appContext = null;
    public final static IdManager INSTANCE = new IdManager();

    private IdManager() {
    }


    private static SharedPreferencesHelper createSharedPreferencesHelper() {
        Context ctx = appContext;
        if (ctx == null) {
            RuntimeChecks.throwUninitialized("appContext");
            return null;
        }
        return new SharedPreferencesHelper(ctx);
    }

    private SharedPreferencesHelper getSharedPreferencesHelper() {
        SharedPreferencesHelper value = sharedPreferencesHelper$delegate.getValue();
        return value;
    }

    public static void init(Context context) {
        // This must be set before the next line first touches the helper, or creating the helper
        // finds appContext null.
        appContext = context.getApplicationContext();

        _installId = INSTANCE.getSharedPreferencesHelper().getOrCreateInstallId();
        // Each init call replaces the session ID, so two init calls give two different session
        // IDs.
        _sdkSessionId = UUID.randomUUID().toString();
    }

    public static String getInstallId() {
        if (_installId != null) {
            return _installId;
        } else {
            ErrorReporter.reportError("Call IdManager.init() first");
            return null;
        }
    }

    public static String getSdkSessionId() {
        if (_sdkSessionId != null) {
            return _sdkSessionId;
        } else {
            ErrorReporter.reportError("Call IdManager.init() first");
            return null;
        }
    }
}
