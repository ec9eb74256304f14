/*
 * The Starter runner makes JUnit treat the single public method start as the only test, both in
 * the outer runner and in Robolectric's sandboxed helper runner, so main can hand the class to
 * JUnitCore. start builds MainActivity from a launcher intent, then drains the application's queue
 * of started activities and builds each one it finds. When that activity is the initial setup
 * screen, it taps OK and passes the setup's result back to MainActivity. Every screen goes through
 * draw, which increments the screens field that numbers the output files. At the end the
 * activities are torn down in reverse start order.
 */
package com.altevo.dorvotix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.altevo.dorvotix.ui.activity.MainActivity;

/**
 * Starts the app in Robolectric as Android does on a first launch: the Application, then the
 * launcher activity MainActivity through its lifecycle and every activity it starts. Each screen's
 * visible texts are printed and a PNG of it is saved under target/screens/. Not a test: it is run
 * with its main method and asserts nothing.
 */
@RunWith(StartApp.Starter.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Count of screens drawn so far; it prefixes each PNG name and appears in the closing summary.
     */
    private int screens;

    /**
     * Runs the class through JUnitCore so the annotated Robolectric runner is used, prints each
     * failure's trace and exits with 0 on success, 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the start method (which has no @Test) in Robolectric's sandbox. */
    public static final class Starter extends RobolectricTestRunner {
        public Starter(Class<?> type) throws InitializationError {
            super(type);
        }

        /**
         * Looks up the public no-argument method start on the given class. If it is absent, the
         * lookup fails with IllegalStateException while the runner is being set up.
         */
        static List<FrameworkMethod> startMethod(Class<?> type) {
            try {
                return Collections.singletonList(new FrameworkMethod(type.getMethod("start")));
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected List<FrameworkMethod> computeTestMethods() {
            return startMethod(getTestClass().getJavaClass());
        }

        @Override
        protected HelperTestRunner getHelperTestRunner(Class<?> sandboxed) throws InitializationError {
            return new HelperTestRunner(sandboxed) {
                @Override
                protected List<FrameworkMethod> computeTestMethods() {
                    // Here getTestClass is the sandboxed copy of the class, so start is found on
                    // the class Robolectric loaded.
                    return startMethod(getTestClass().getJavaClass());
                }
            };
        }
    }

    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName() + " created");

        // Same intent the launcher sends: MAIN action, LAUNCHER category and an explicit
        // component.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        // Controllers in start order; index 0 is always MainActivity, which receives the setup
        // results.
        List<ActivityController<? extends Activity>> running = new ArrayList<>();
        running.add(Robolectric.buildActivity(MainActivity.class, launcher).setup());
        // Runs the tasks queued on the main looper so posted work finishes before the screen is
        // drawn.
        idle();
        show(running.get(0).get());

        // every activity that was started, as Android would bring it up; a finished initial setup
        // hands its result back to MainActivity, which restarts itself
        Intent next;
        // The loop ends when no started activity is queued or once 8 controllers exist, which
        // bounds a chain such as MainActivity restarting itself after each setup.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null && running.size() < 8) {
            // The class is loaded through StartApp's own loader, so it comes from the same loader
            // as the running code.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName(), true,
                    StartApp.class.getClassLoader()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            running.add(controller);
            idle();
            Activity activity = controller.get();
            show(activity);
            // Only the initial setup screen has this button, so its presence is how the loop
            // recognises that screen.
            View ok = activity.findViewById(R.id.button_initial_setup_ok);
            if (ok != null) {
                System.out.println("-- tapping OK on the initial setup");
                ok.performClick();
                idle();
                Activity main = running.get(0).get();
                // The setup's result code and data are delivered to MainActivity by hand, as the
                // result for the intent that started the setup.
                shadowOf(main).receiveResult(next, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                idle();
            }
        }

        // Only the most recent dialog is drawn, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            draw("dialog", dialog.getWindow().getDecorView());

        // Teardown runs newest first and skips activities that are already destroyed, such as a
        // MainActivity that finished to restart itself.
        for (int i = running.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = running.get(i);
            if (!controller.get().isDestroyed())
                controller.pause().stop().destroy();
        }
        idle();
        System.out.println("Done: " + screens + " screens in " + new File("target/screens").getAbsolutePath());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Names the screen after the activity's simple class name and draws the whole window, decor
     * included.
     */
    private void show(Activity activity) throws IOException {
        draw(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    /**
     * Prints the texts of visible TextViews in tree order, then paints the view onto a white
     * bitmap and writes it as a PNG.
     */
    private void draw(String name, View root) throws IOException {
        screens++;
        System.out.println("== Screen " + screens + ": " + name);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String text : texts)
            System.out.println("   " + text);

        // A view that was never laid out has zero size, which createBitmap rejects, so each side
        // is at least 1 pixel.
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white fill first keeps transparent areas from coming out transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, the third screen drawn, a MainActivity, becomes 03-MainActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", screens, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + file.getPath());
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false if this view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown())
            return;
        // Buttons and edit fields are TextView subclasses, so their texts are collected too; empty
        // texts are left out.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0)
                texts.add(text.toString());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
