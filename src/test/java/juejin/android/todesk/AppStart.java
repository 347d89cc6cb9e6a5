/*
 * Starts the app inside Robolectric as the system would at launch and captures the first screen.
 * StandInServers is started first, or an instance already listening is reused. The launcher
 * activity named by the package's launch intent is then built and set up, and the main looper is
 * idled. Next every window is taken from the bottom up: its shown texts are printed, and it is
 * drawn into one screen-sized bitmap at the spot its gravity and offsets give, after a dim layer
 * if it asks for one. Finally the bitmap is saved as a PNG and the servers are stopped.
 */
package juejin.android.todesk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubs.server.StandInServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): with the stand-in servers up, does what
 * the system does at launch (the Application named in the manifest is created, the launcher
 * activity is started), then prints the texts on the screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        try {
            // BindException means the ports are already taken; the run goes on and talks to
            // whatever already listens there.
            StandInServers.start();
        } catch (BindException e) {
            System.out.println("The stand-in servers already run on this machine: using them.");
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is loaded by name from the launch intent, so the screen follows the
        // manifest rather than a fixed class.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Robolectric.buildActivity(launcher, launch).setup();
        // Idling runs everything posted to the main looper during setup, so windows opened by that
        // work exist before they are listed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Application: " + app.getClass().getName() + ", launcher: " + launcher.getName());
        // Windows bottom to top: the activity's (base application type) under its dialogs.
        List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        // Lower window types come first so later windows are drawn over earlier ones; List.sort is
        // stable, so windows of equal type keep their order.
        windows.sort(Comparator.comparingInt(w -> ((WindowManager.LayoutParams) w.getLayoutParams()).type));
        DisplayMetrics display = app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            System.out.println("-- window " + window.getClass().getSimpleName());
            printTexts(window);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // A dimAmount of 0.6 gives alpha 153: a black layer over everything drawn so far,
                // beneath this window.
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            // Gravity.apply places the window inside the screen rectangle; centre gravity for a
            // 400x300 window on 1080x1920 gives left 340, top 810.
            Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(),
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), lp.x, lp.y, at);
            // save and restore undo the translate, so each window is placed from the screen
            // origin.
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        StandInServers.stop();
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden branches are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead, as the screen would show it.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
