/*
 * start resolves the launch intent and opens its activity through open. It then polls the
 * application's started activities in 100 ms steps of simulated time, for at most 200 steps, 20
 * seconds in all. The screen found is opened through open as well. print walks that screen's decor
 * view, and the decor view of the latest showing dialog, writing each shown, non-empty text. The
 * PNG is drawn from the same decor view after layout, so its size is the screen's laid-out size.
 */
package com.learn.language;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the device's part under Robolectric and no more. It opens the launcher activity
 * as the launcher icon does, runs the main looper's clock until the next screen opens, and prints
 * that screen with its visible texts and those of a dialog it shows; -Dpng=FILE also saves a
 * picture of the screen.
 * Run: mvn -B -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The same intent the launcher icon sends, taken from the package's launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        Intent next = null;
        // Stops at the first started activity; each step runs every task due in those 100 ms.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("Launched: " + splash.getClass().getSimpleName());
        // The found intent is opened like the first one. If nothing started within 200 steps, next
        // is null and open throws.
        Activity screen = open(next);
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen shown: " + screen.getClass().getSimpleName());
        print(root);
        // Only a dialog that is still showing is printed, since the latest dialog may already have
        // been dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog shown:");
            print(dialog.getWindow().getDecorView());
        }
        String png = System.getProperty("png");
        if (png != null) {
            // ARGB_8888 at the root's laid-out size; native graphics mode makes draw produce real
            // pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png);
        }
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        // The component's class name is loaded and checked to be an Activity, so the intent must
        // name an explicit component.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible. Window focus is then given,
        // as a real window would receive it.
        Activity activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        // Runs the tasks posted during startup, so the screen is settled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void print(View view) {
        // The walk is depth-first. A shown TextView with text prints and ends its branch, and
        // buttons and edit fields are TextViews, so their labels print too. Hidden or empty views
        // print nothing, and containers recurse into their children in order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
