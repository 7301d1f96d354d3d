/*
 * Drives MainActivity under Robolectric through first launch, the storage permission flow and the
 * share menu. AsyncTasks run inline and the main looper is idled after each launch, so song
 * seeding and posted work finish before the assertions.
 */
package comm.riomusic.jiomusicpro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.riomusic.musicsetcallertune.jiomusic.tunesetcallertune.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.SongRecord;
import unnamed.SongStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void runBackgroundWorkInPlace() {
        // AsyncTask background work runs on the calling thread, so seeding and loading need no
        // worker thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * setup() drives create, start and resume; the 100 ms idle lets messages posted during startup
     * run.
     */
    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /**
     * Shows the seeding happens once: the first launch stores 35 songs in category 1, one song is
     * added, and a second launch leaves 36 rather than seeding again.
     */
    @Test
    public void firstLaunchFillsTheSongsOnce() {
        launch();
        SongStore songs = new SongStore(RuntimeEnvironment.getApplication());
        assertEquals(35, songs.getSongsByCategory("1").size());

        songs.insertSong(new SongRecord("ring1", "1", "0", "Kept"));
        launch();
        assertEquals(36, songs.getSongsByCategory("1").size());
    }

    @Test
    public void storageGrantBuildsTheHotTabOverTheSongsAndDenialAsksAgainUnlessToldNotTo() {
        // Write-settings access is set to errored before launch, which is why a settings dialog is
        // open later in this test.
        AppOpsManager appOps = (AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Request code 5 is the storage request.
        assertEquals(5, request.requestCode);

        // -1 is PERMISSION_DENIED; with no rationale due, MainActivity does not ask again, so the
        // last request stays the same object.
        activity.onRequestPermissionsResult(5, STORAGE, new int[]{-1});
        assertSame(request, shadow.getLastRequestedPermission());
        // Once a rationale is due, the same denial leads to a fresh request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        activity.onRequestPermissionsResult(5, STORAGE, new int[]{-1});
        assertNotSame(request, shadow.getLastRequestedPermission());

        // 0 is PERMISSION_GRANTED; idling lets the tabs and the list be built.
        activity.onRequestPermissionsResult(5, STORAGE, new int[]{0});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The tab layout's first child is its strip, holding one tab named Hot.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabLayout)).getChildAt(0);
        assertEquals(1, tabs.getChildCount());
        assertEquals("Hot", ((TextView) tabs.getChildAt(0)).getText().toString());
        // The Hot page's view is the RecyclerView with the 35 seeded songs, Ringtone 1 first.
        RecyclerView list = (RecyclerView) MainActivity.pagerAdapter.getExistingFragment(0).getView();
        assertEquals(35, list.getAdapter().getItemCount());
        assertEquals("Ringtone 1", ((TextView) list.getChildAt(0).findViewById(R.id.header_title)).getText().toString());

        // The dialog raised by the errored write-settings mode; earlier started activities are
        // cleared so the next one checked is the settings screen.
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        shadow.clearNextStartedActivities();
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        // The settings screen is opened for this package through a package: URI.
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    /**
     * The share menu item wraps an ACTION_SEND in a chooser whose text is the store link for this
     * package.
     */
    @Test
    public void shareAppSendsTheStoreLink() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_share_apps);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
