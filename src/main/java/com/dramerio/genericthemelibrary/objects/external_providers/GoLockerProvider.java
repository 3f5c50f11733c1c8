/*
 * Asks an external lock-screen app to apply the calling app's theme by sending one broadcast. Both
 * constructors give the same display name and differ only in the target package.
 */
package com.dramerio.genericthemelibrary.objects.external_providers;

import android.content.Context;
import android.content.Intent;

import com.dramerio.genericthemelibrary.models.ExternalProvider;

public class GoLockerProvider extends ExternalProvider {

    public static final String NAME = "Go Locker";
    public static final String PACKAGE_NAME = "com.jiubang.goscreenlock";

    public GoLockerProvider(Context context) {
        super(context, NAME, PACKAGE_NAME);
    }

    public GoLockerProvider(Context context, String packageName) {
        super(context, NAME, packageName);
    }

    @Override
    public void applyTheme() {
        // apply theme
        Intent applyThemeIntent = new Intent("com.gau.go.locker.action.applyTheme");
        applyThemeIntent.putExtra("golocker_type", 1);
        // The theme is named by the calling app's own package, not by the provider's target
        // package.
        applyThemeIntent.putExtra("theme_package_name", context.getPackageName());
        // Lets the broadcast reach apps that are installed but stopped.
        applyThemeIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(applyThemeIntent);
    }
}
