/*
 * Robolectric tests for StartActivity's catalog grid, start and more-apps buttons and back-press
 * dialog. Before each test a local HTTP server serves the example catalog folder, and the JVM's
 * HTTP proxy properties route the app's requests to it; after each test both are undone. Each test
 * builds the activity, clicks views, and checks the intent that the click started or the dialog
 * and finish state it produced. The grid test runs startGrid twice, the second time with the
 * server stopped, so it depends on what the first run left behind.
 */
package comm.riomusic.jiomusicpro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.riomusic.musicsetcallertune.jiomusic.tunesetcallertune.R;
import com.sun.net.httpserver.HttpServer;

import comm.riomusic.jiomusicpro.Utils.AppListData;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import catalog.CatalogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private HttpServer catalog;

    @Before
    public void serveExampleCatalog() throws Exception {
        // Port 0 lets the system pick a free port, and the folder path is resolved against the
        // working directory the tests run in.
        catalog = CatalogServer.start(new File("stubs/catalog/example"), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port is read back from the bound server because 0 was requested, so the real number
        // is only known after binding.
        System.setProperty("http.proxyPort", String.valueOf(catalog.getAddress().getPort()));
    }

    @After
    public void stopCatalog() {
        catalog.stop(0);
        // The proxy properties are JVM-wide, so clearing them keeps later tests in the same JVM
        // from routing HTTP to this closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Starts the screen, its background work run in place, and lays out the catalog grid. */
    private RecyclerView startGrid() {
        // Running AsyncTask work on the calling thread makes the catalog fetch finish inside
        // setup() instead of on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Advancing the paused main looper by 100 ms runs the posted and short-delayed tasks,
        // which is what gives the grid its child views before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (RecyclerView) activity.findViewById(R.id.rcview_applist);
    }

    @Test
    public void gridShowsServedAppsThatAreOnAndNotThisOneAndKeepsThemWhenTheFeedFails() {
        RecyclerView grid = startGrid();
        // AppListData.names is static, so it holds whatever the last successful load stored.
        assertEquals(Arrays.asList("Pocket Piano", "Night Sounds"), AppListData.names);
        assertEquals(2, grid.getAdapter().getItemCount());
        View cell = grid.getChildAt(0);
        assertEquals("Pocket Piano", ((TextView) cell.findViewById(R.id.tv_app_name)).getText().toString());
        assertNotNull(((ImageView) cell.findViewById(R.id.img_app_icon)).getDrawable());
        cell.performClick();
        Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Clicking a cell opens that app's store details page, built from its package id.
        assertEquals("https://play.google.com/store/apps/details?id=example.pocketpiano", app.getDataString());

        // With the server stopped the second fetch fails, yet the static names from the first run
        // are still expected to fill the new grid.
        catalog.stop(0);
        grid = startGrid();
        assertEquals(Arrays.asList("Pocket Piano", "Night Sounds"), AppListData.names);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void startOpensMainActivity() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(R.id.img_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(R.id.img_more).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Apps", store.getDataString());
    }

    @Test
    public void backShowsTheRateDialogWhoseExitFinishes() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
