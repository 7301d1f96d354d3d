/*
 * A JUnit test that acts as a launcher rather than a check: each screen's started intent becomes
 * the next screen to build, and the walk stops at the first screen that starts nothing.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.riomusic.musicsetcallertune.jiomusic.tunesetcallertune.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command's host (see README; not a test): starts the app under Robolectric as a phone
 * does. It resolves the launcher activity from the manifest, creates it, runs it past the splash
 * delay, starts each activity that a screen asks for, and prints the screen that it reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry for this package.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = null;
        while (intent != null) {
            Class<? extends Activity> screenClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Starting " + screenClass.getSimpleName());
            screen = Robolectric.buildActivity(screenClass, intent).setup().get();
            // Five seconds of looper time lets delayed posts such as a splash timer fire without
            // waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // getNextStartedActivity consumes the intent, so each screen is followed at most once.
            intent = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("Reached " + screen.getClass().getSimpleName());
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.rcview_applist);
        // No executor override is made here, so loading runs on real background threads; polling
        // up to 50 times at 100 ms (about 5 s) gives it real time, and idle() runs the results
        // they post to the main looper.
        for (int i = 0; grid != null && i < 50 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final screen without the grid just skips the count.
        if (grid != null) {
            System.out.println("Catalog grid shows " + grid.getAdapter().getItemCount() + " apps");
        }
    }
}
