/*
 * Starts the launch activity of another installed package, and silently does nothing for a package
 * that has no launch intent.
 */
package com.dramerio.genericthemelibrary;

import android.content.Context;
import android.content.Intent;

public class Utils {

    public static void openApp(Context context, String packageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            // This flag is needed when the context is not an activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
    }
}
