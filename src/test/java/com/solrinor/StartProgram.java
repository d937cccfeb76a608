package com.solrinor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stub.device.DeviceStandIn;
import stub.server.ApiServer;

/**
 * Starts the program (not a test: `mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false`):
 * the API and camera stand-ins, then the launcher activity the manifest names, under Robolectric.
 * Prints each screen it shows (class, id, visible text), following the screens it starts, and
 * draws the first into target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        ApiServer.start();
        DeviceStandIn camera = null;
        try {
            camera = new DeviceStandIn(18090, ApiServer.getKey()).start();
            System.out.println("[start] camera stand-in on 127.0.0.1:18090");
        } catch (Exception e) {
            System.out.println("[start] camera stand-in not started: " + e);
        }
        try {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            // At most three screens are followed. The loop also ends when a screen starts nothing
            // within the 3 s that next waits.
            for (int n = 1; intent != null && n <= 3; n++) {
                Activity screen = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                // 2.1 s of main-looper time lets delayed posts of about 2 s run before the screen
                // is printed, such as the start screen's wait before its buttons show.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
                System.out.println("[start] screen " + n + ": " + screen.getClass().getName());
                print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
                // Screen 1 is drawn to start-screen.png, screen 2 to start-screen-2.png, screen 3
                // to start-screen-3.png.
                draw(screen, new File("target", n == 1 ? "start-screen.png" : "start-screen-" + n + ".png"));
                intent = next(screen);
            }
        } finally {
            if (camera != null) {
                camera.stop();
            }
            ApiServer.stop();
        }
    }

    /** The screen this one started (the main looper runs for up to 3 s while replies come in), or null. */
    private static Intent next(Activity screen) throws InterruptedException {
        // 300 rounds with a 10 ms sleep give about 3 s of wall time. The looper is idled each
        // round so that callbacks posted by replies run.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** The shown views: class, id name and text (a hint where a field is empty). */
    private static void print(View v, String indent) {
        // A view that is invisible or gone is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // getResourceEntryName throws for an id with no resource entry, such as a generated
            // one; the raw number is printed instead.
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                sb.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text.length() > 0) {
                sb.append(" \"").append(text).append('"');
            } else if (v instanceof EditText && ((EditText) v).getHint() != null) {
                sb.append(" hint \"").append(((EditText) v).getHint()).append('"');
            }
        }
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    /** A PNG of the screen, drawn with view.draw on a bitmap, where this machine can draw. */
    private static void draw(Activity screen, File png) {
        View root = screen.getWindow().getDecorView();
        try {
            // A view of width or height 0 makes createBitmap throw. That lands in the catch like
            // any other drawing failure, so a missing picture never stops the run.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[start] drawn: " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        } catch (Throwable e) {
            System.out.println("[start] no picture on this machine: " + e);
        }
    }
}
