/*
 * Robolectric tests that run the locker providers against the shadowed application and check what
 * they emit: broadcasts, started activities and binder transactions. GoLocker is expected to send
 * one broadcast at once. The TME locker is expected to open the target app first, and only after a
 * delay bind a service, send a JSON string under transaction code 1, unbind and broadcast. Time
 * moves only when the main looper is idled, so the checks made between idles show the order of
 * these steps.
 */
package com.dramerio.genericthemelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import com.dramerio.genericthemelibrary.objects.external_providers.GoLockerProvider;
import com.dramerio.genericthemelibrary.objects.external_providers.TmeLockerProvider;
import com.dramerio.genericthemelibrary.objects.utils.LockerUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LockerProvidersTest {

    /**
     * Each test gets this application and its shadow, which records broadcasts, started activities
     * and service bindings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    @Test
    public void goLockerBroadcastsApplyTheme() {
        new GoLockerProvider(app).applyTheme();

        List<Intent> sent = shadowApp.getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent intent = sent.get(0);
        assertEquals("com.gau.go.locker.action.applyTheme", intent.getAction());
        assertEquals(1, intent.getIntExtra("golocker_type", 0));
        assertEquals(app.getPackageName(), intent.getStringExtra("theme_package_name"));
        // This flag lets the broadcast reach a locker app that is in the stopped state.
        assertTrue((intent.getFlags() & Intent.FLAG_INCLUDE_STOPPED_PACKAGES) != 0);
    }

    @Test
    public void tmeLockerOpensAppThenAppliesThroughServiceAndBroadcast() {
        ComponentName launcher = new ComponentName("com.redraw.locker", "com.redraw.locker.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity makes getLaunchIntentForPackage return an intent for
        // this package, so the app can be opened.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        List<String> transactions = new ArrayList<>();
        // This fake service records each transaction as its code, a space, and the first string
        // read from the data parcel.
        Binder locker = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                transactions.add(code + " " + data.readString());
                return true;
            }
        };
        ComponentName service = new ComponentName("com.redraw.locker", "com.redraw.locker.utilities.ApplyThemeService");
        // Binding with an intent for this component connects to the fake binder above.
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(service), service, locker);

        TmeLockerProvider provider = new TmeLockerProvider(app, "com.redraw.locker");
        provider.setOpenApp(true);
        provider.applyTheme();

        // After 200 ms only the app launch has happened and nothing has been sent, so the apply
        // step must run later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(launcher, shadowApp.getNextStartedActivity().getComponent());
        assertTrue(shadowApp.getBroadcastIntents().isEmpty());
        assertTrue(transactions.isEmpty());

        // One more second lets the delayed bind, transaction and broadcast run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, transactions.size());
        assertTrue(transactions.get(0).startsWith("1 "));
        // Dropping the two-character "1 " prefix leaves the JSON payload.
        JsonObject params = JsonParser.parseString(transactions.get(0).substring(2)).getAsJsonObject();
        assertEquals(app.getPackageName(), params.get("packageName").getAsString());
        assertEquals(1.0f, params.get("version").getAsFloat(), 0f);
        assertEquals(7, params.get("defaultLockerType").getAsInt());
        // One unbound connection shows the service was released after the call.
        assertEquals(1, shadowApp.getUnboundServiceConnections().size());

        Intent broadcast = shadowApp.getBroadcastIntents().get(0);
        assertEquals("com.redraw.locker.intent.action.APPLY_THEME", broadcast.getAction());
        assertEquals(app.getPackageName(), broadcast.getStringExtra("package_name"));
        assertEquals(7, broadcast.getIntExtra("default_locker_type", 0));
    }

    @Test
    public void missingLockerOpensNothingAndStillBroadcasts() {
        // No package is registered here, so nothing can be launched; the broadcast action shows
        // this constructor targets a different default package.
        TmeLockerProvider provider = new TmeLockerProvider(app);
        provider.setOpenApp(true);
        provider.applyTheme();

        // 1200 ms covers both delays used in the previous test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertNull(shadowApp.getNextStartedActivity());
        assertEquals("com.redraw.launcher_locker.intent.action.APPLY_THEME",
                shadowApp.getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void lockerActivatedStatusIsTwo() {
        // This is the expected status for this package when nothing is installed in the test
        // environment.
        assertEquals(2, new LockerUtils().getActivatedStatus(app, "com.redraw.locker"));
    }
}
