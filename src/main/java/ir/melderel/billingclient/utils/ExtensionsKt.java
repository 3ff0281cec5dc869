/*
 * Reads an installed package's version code from the package manager, with a variant that turns
 * any failure into -1. It also maps an IAB implementation to the report Scenario matching its
 * type.
 */
package ir.melderel.billingclient.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import ir.melderel.billingclient.report.models.Scenario;
import ir.melderel.billingclient.util.BroadcastIAB;
import ir.melderel.billingclient.util.IAB;
import ir.melderel.billingclient.util.ServiceIAB;
import ir.melderel.billingclient.util.WebIAB;


public final class ExtensionsKt {

	public static final int NO_APP_VERSION_CODE = -1;

	public static final int getAppVersionCode(Context context, String pkg)
	  throws PackageManager.NameNotFoundException {
        PackageInfo info;
        // Android 13 and later take the flags wrapped in PackageInfoFlags, while older versions
        // use the plain int overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            info = context.getPackageManager().getPackageInfo(pkg, PackageManager.PackageInfoFlags.of(512));
        } else {
            info = context.getPackageManager().getPackageInfo(pkg, 512);
        }
        // On Android 9 and later the long version code is narrowed by an int cast, which keeps
        // only its low 32 bits.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
          (int) info.getLongVersionCode() :
          info.versionCode;
	}

    public static final int getAppVersionCodeSafe(Context context, String pkg) {
        // Any failure, such as an unknown package name, yields NO_APP_VERSION_CODE (-1) instead of
        // an exception.
        try {
            return getAppVersionCode(context, pkg);
        } catch (Throwable e) {
            return NO_APP_VERSION_CODE;
        }
    }

    public static final int getAppVersionCodeSafe(Context context) {
        String packageName = context.getPackageName();
        return getAppVersionCodeSafe(context, packageName);
    }

    public static final Scenario getScenario(IAB iab) {
        // A null iab matches none of the instanceof checks and so maps to UNKNOWN.
        return iab instanceof ServiceIAB ?
                Scenario.IPC :
                iab instanceof BroadcastIAB ?
                        Scenario.RECEIVER :
                        iab instanceof WebIAB ?
                                Scenario.WEB :
                                Scenario.UNKNOWN;
    }
}
