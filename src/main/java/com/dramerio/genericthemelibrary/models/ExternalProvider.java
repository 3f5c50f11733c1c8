/*
 * Abstract base for applying this theme to another app. Subclasses use the stored context, display
 * name, target package and open-app flag.
 */
package com.dramerio.genericthemelibrary.models;

import android.content.Context;

public abstract class ExternalProvider {

    protected Context context;
    protected String name;
    protected String packageName;
    protected boolean openApp;

    public ExternalProvider(Context context, String name, String packageName) {
        this.context = context;
        this.name = name;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The flag is only stored here; no method in this class reads it.
     */
    public void setOpenApp(boolean openApp) {
        this.openApp = openApp;
    }

    public abstract void applyTheme();
}
