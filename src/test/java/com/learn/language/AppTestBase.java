/*
 * Base class for the Robolectric tests. Before each test, it nulls the static "instance" field of
 * SettingsStore, AdManager and ConsentInformation by reflection, so the next getInstance builds a
 * new object. The helpers start activities through setup and drain the main looper, poll a
 * condition while running that looper, read the next started activity, and register bundled clips
 * as playable.
 */
package com.learn.language;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.google.ads.consent.ConsentInformation;
import com.learn.language.core.AdManager;
import com.learn.language.core.SettingsStore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: a fresh process state for each test (the app's singletons live for the
 * process), and the device's part (clips it can play, the looper that delivers).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (Class<?> type : new Class<?>[]{SettingsStore.class, AdManager.class, ConsentInformation.class}) {
            // Each listed class must declare a static field named exactly "instance". Otherwise
            // NoSuchFieldException fails every test.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // A null receiver is used because the field is static.
            instance.set(null, null);
        }
        // The update failure a test may set is reset, so it cannot leak into the next test.
        ConsentInformation.setUpdateFailure(null);
    }

    protected SettingsStore config() {
        return SettingsStore.getInstance(app);
    }

    /** Runs the main looper until the condition holds, giving DataLoader's worker thread time. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with 10 ms pauses, roughly five seconds. The final assert then
        // fails the test instead of letting it hang.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its onCreate has fully
        // run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Drains work posted during startup, such as ad loads, before the test looks at the
        // activity.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Makes the bundled clips playable, as a device's media player can play them. */
    protected void registerClips(String... names) {
        for (String name : names) {
            // Each clip is given a 200 ms duration and no preparation delay, so prepare and play
            // succeed.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(clipUri(name))), new ShadowMediaPlayer.MediaInfo(200, 0));
        }
    }

    /** The URI a bundled clip is played from, as the app builds it from the raw resource's id. */
    protected String clipUri(String name) {
        // The path uses the numeric resource id, not the name. An unknown name yields id 0, giving
        // ".../raw/0".
        return "android.resource://" + app.getPackageName() + "/raw/" + app.getResources().getIdentifier(name, "raw", app.getPackageName());
    }
}
