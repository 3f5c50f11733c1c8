/*
 * Applies the calling app's theme in an external locker app through two channels: a bound-service
 * transaction with a JSON payload, and a broadcast carrying the same package and locker type.
 * applyTheme picks the broadcast action and may launch the target app after 200 ms. After 1200 ms
 * it runs applyWithService and then applyWithIntent, both using one shared Params. Each stage
 * catches and logs its own failures, so the caller never sees an error.
 */
package com.dramerio.genericthemelibrary.objects.external_providers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dramerio.genericthemelibrary.Utils;
import com.dramerio.genericthemelibrary.models.ExternalProvider;

public class TmeLockerProvider extends ExternalProvider {

    protected static final String TAG = "TmeLockerProvider";

    protected static final String DEFAULT_NAME = "New Launcher 2017";
    protected static final String DEFAULT_PACKAGE_NAME = "com.gau.go.launcherex.theme.newlauncher2017";
    protected static final String INTENT_PREFIX = "com.redraw.launcher_locker";
    protected static final String INTENT = INTENT_PREFIX + ".intent.action.APPLY_THEME";
    protected static final String LOCKER_APPLY_SERVICE = "com.redraw.locker.utilities.ApplyThemeService";
    /**
     * Targets whose broadcast action uses their own package as the prefix. Each entry must equal
     * the lower-cased target package exactly.
     */
    protected static final String[] LOCKER_PACKAGES = {
            "com.redraw.locker",
            "com.jiubang.goscreenlock.theme.ultralocktheme"
    };

    public TmeLockerProvider(Context context) {
        super(context, DEFAULT_NAME, DEFAULT_PACKAGE_NAME);
    }

    public TmeLockerProvider(Context context, String packageName) {
        super(context, DEFAULT_NAME, packageName);
    }

    @Override
    public void applyTheme() {
        try {
            String intent = INTENT;
            // Example: target com.redraw.locker gives the action
            // com.redraw.locker.intent.action.APPLY_THEME. Any other target keeps INTENT. The
            // replacement uses the original spelling, not the lower-cased one.
            String loweredPackageName = getPackageName().toLowerCase();
            for (String lockerPackage : LOCKER_PACKAGES) {
                if (lockerPackage.equals(loweredPackageName)) {
                    intent = INTENT.replace(INTENT_PREFIX, getPackageName());
                    break;
                }
            }

            // Built before the delays, so the timestamp records when applyTheme was called rather
            // than when the payload is sent.
            final Params params = new Params(System.currentTimeMillis(), context.getPackageName());

            if (openApp) {
                // new Handler() needs a Looper on the calling thread. Without one the constructor
                // throws, and the outer catch only logs it.
                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                Utils.openApp(context, packageName);
                            }
                        },
                        200);
            }

            final String finalIntent = intent;
            // With openApp set, both sends happen about one second after the app launch.
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            // The broadcast is sent even if the service bind fails, because each
                            // method catches its own errors.
                            applyWithService(context, params);
                            applyWithIntent(finalIntent, params);
                        }
                    },
                    1200);
        } catch (Throwable t) {
            Log.e(TAG, "Unable to apply theme " + t.toString());
        }
    }

    protected void applyWithIntent(String intent, Params params) {
        try {
            Intent broadcastIntent = new Intent(intent);
            broadcastIntent.putExtra("package_name", params.packageName);
            broadcastIntent.putExtra("default_locker_type", params.defaultLockerType);
            broadcastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.sendBroadcast(broadcastIntent);
        } catch (Throwable t) {
            Log.e(TAG, "Unable to apply theme " + t.toString());
        }
    }

    protected void applyWithService(final Context context, final Params params) {
        try {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), LOCKER_APPLY_SERVICE);
            context.bindService(
                    intent,
                    new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            try {
                                if (context != null) {
                                    Parcel data = Parcel.obtain();
                                    // Gson skips the static transient VERSION, so only the four
                                    // instance fields are written.
                                    data.writeString(new Gson().toJson(params));
                                    // One-way call with no reply parcel. Unbinding right after
                                    // means each bind sends only this one transaction.
                                    service.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                                    context.unbindService(this);
                                }
                            } catch (Throwable t) {
                                Log.e(TAG, "unable to transact " + t.toString());
                            }
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {

                        }
                    },
                    Context.BIND_AUTO_CREATE);
        } catch (Throwable t) {
            Log.e(TAG, "unable to bind service " + t.toString());
        }
    }

    enum LockerType {
        INVALID(0),
        FOUR_OPTIONS(1),
        FINGERPRINT(2),
        PIN_CODE(3),
        PATTERN(4),
        SWIPE(5),
        ZIPPER(6),
        FOUR_KEY(7);

        private int lockerTypeInt;

        LockerType(int lockerTypeInt) {
            this.lockerTypeInt = lockerTypeInt;
        }

        /**
         * Any unmatched value, for example 9 or -1, falls back to FOUR_OPTIONS rather than
         * INVALID.
         */
        public static LockerType getLockerType(int lockerTypeInt) {
            for (LockerType lockerType : values()) {
                if (lockerType.getLockerTypeInt() == lockerTypeInt) {
                    return lockerType;
                }
            }

            return FOUR_OPTIONS; // default
        }

        public int getLockerTypeInt() {
            return lockerTypeInt;
        }
    }

    class Params {
        protected static final transient float VERSION = 1.0f;

        @SerializedName("packageName")
        public String packageName;

        @SerializedName("timestamp")
        public long timestamp;

        @SerializedName("version")
        public float version;

        @SerializedName("defaultLockerType")
        public int defaultLockerType = LockerType.FOUR_KEY.getLockerTypeInt();

        public Params(long timestamp, String packageName) {
            this.packageName = packageName;
            this.timestamp = timestamp;
            this.version = VERSION;
        }
    }
}
