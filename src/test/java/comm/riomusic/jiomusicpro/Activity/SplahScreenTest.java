/*
 * Checks SplahScreen's timed hand-off: StartActivity starts after a delay between 3.9 and 4.1
 * seconds and the splash finishes, while back pressed within the delay stops the hand-off.
 */
package comm.riomusic.jiomusicpro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplahScreenTest {

    @Test
    public void leadsToStartActivityAfterItsDelayAndFinishes() {
        SplahScreen splash = Robolectric.buildActivity(SplahScreen.class).setup().get();
        // 3900 ms in, nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // 200 ms more, 4100 ms in all, passes the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backWithinTheDelayOpensNothingLater() {
        // Back, then the full pause, stop and destroy sequence; 5000 ms later, past the delay,
        // still nothing has started.
        ActivityController<SplahScreen> controller = Robolectric.buildActivity(SplahScreen.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }
}
