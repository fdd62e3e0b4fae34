/*
 * Resolves the launch intent from the package manager, builds that activity with Robolectric and
 * checks that the real application class and StartActivity came up with the privacy dialog
 * showing. System properties steer the rest: whether the checkbox and agree button are clicked,
 * how long the main looper runs, and where the PNG goes. If the start activity launched another
 * one, that activity is built and becomes the one drawn. saveScreen and draw render the activity
 * window and then every showing DialogFragment onto one fixed 1080x1920 bitmap.
 */
package com.valmelor.greenbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valmelor.greenbean.base.AppApplication;
import com.valmelor.greenbean.ui.dialog.PrivacyPolicyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.ui.R;

/**
 * Starts the app as the launcher does: the manifest's launcher activity, through the real
 * Application. Run alone (see README) it can agree to the privacy policy as a user would
 * (start.agree), waits (start.wait ms), and saves what the screen shows as a PNG (start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherShowsSplashAndConsent() throws Exception {
        // The package manager answers from the manifest's launcher entry, so this intent names the
        // same component a launcher would start.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() drives create, start, post-create and resume, so the activity is resumed before
        // any assertion runs.
        Activity activity = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertEquals("StartActivity", activity.getClass().getSimpleName());
        // Runs the work posted to the main looper during startup, which is where the dialog's
        // fragment transaction is committed.
        shadowOf(Looper.getMainLooper()).idle();
        // findFragmentByTag gives null when nothing was added under the tag, and the next line
        // then fails on that null.
        DialogFragment consent = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(PrivacyPolicyDialog.TAG);
        assertTrue(consent.getDialog().isShowing());
        // Boolean.getBoolean reads a system property and is true only for "true" in any case, so
        // the click path runs only when start.agree is set that way.
        if (Boolean.getBoolean("start.agree")) {
            // The checkbox is ticked before the agree button is clicked, as a user would do.
            View root = consent.getDialog().getWindow().getDecorView();
            ((CheckBox) root.findViewById(R.id.agree_check_box)).setChecked(true);
            root.findViewById(R.id.btn_agree).performClick();
        }
        // With the default of 0, idleFor runs only the tasks that are already due and leaves
        // delayed ones waiting.
        long wait = Long.getLong("start.wait", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
        // Returns and consumes the first intent the activity started, or null if it started none.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            // The follow-up activity is built from that intent through its own full lifecycle; the
            // first activity stays as it is.
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Without start.png the file goes to target/start.png, relative to the working directory.
        saveScreen(activity, new File(System.getProperty("start.png", "target/start.png")));
        System.out.println("Resumed activity: " + activity.getClass().getName());
    }

    static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component on the intent; asSubclass throws if the named class is not
        // an Activity.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /**
     * Draws the activity's window and, on top, each dialog it shows.
     */
    static void saveScreen(Activity activity, File file) throws Exception {
        // Both the bitmap and the centring in draw assume this fixed 1080x1920 screen.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The activity window fills the screen exactly, so draw translates it by 0.
        draw(activity.getWindow().getDecorView(), canvas, 1080, View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                // Dialogs are measured 960 wide with at most the screen height, so their own
                // content decides how tall they are, and draw then centres them.
                draw(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), canvas, 960,
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            }
        }
        // getAbsoluteFile keeps getParentFile from returning null for a bare file name.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void draw(View view, Canvas canvas, int width, int heightSpec) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Saving and restoring the canvas keeps one view's translation from shifting the next view
        // drawn.
        canvas.save();
        // Centres the view: a dialog measured at 960x600 is moved by (60, 660).
        canvas.translate((1080 - view.getMeasuredWidth()) / 2f, (1920 - view.getMeasuredHeight()) / 2f);
        view.draw(canvas);
        canvas.restore();
    }
}
