/*
 * Abstract hook that reports an integer activation status for a given package.
 */
package com.dramerio.genericthemelibrary.objects.utils;

import android.content.Context;

public abstract class ExternalProviderBaseUtils {
    public abstract int getActivatedStatus(Context context, String packageName);
}
