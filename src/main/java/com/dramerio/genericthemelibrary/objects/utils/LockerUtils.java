/*
 * Reports a fixed activated status of 2 for every context and package.
 */
package com.dramerio.genericthemelibrary.objects.utils;

import android.content.Context;

public class LockerUtils extends ExternalProviderBaseUtils {
    @Override
    public int getActivatedStatus(Context context, String packageName) {
        return 2;
    }
}
