/*
 * Exercises each row action of MainActivity's Hot list (preview, set as ringtone, assign to
 * contact, share) against an in-memory provider registered under the MediaStore and Contacts
 * authorities. Setup registers it, makes AsyncTasks inline and media durations fixed, launches the
 * activity and takes the first page's RecyclerView; each test then taps rows and reads the
 * provider's rows to see what was stored.
 */
package comm.riomusic.jiomusicpro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.riomusic.musicsetcallertune.jiomusic.tunesetcallertune.R;

import comm.riomusic.jiomusicpro.Utils.RingtoneState;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RingtoneActionsTest {
    private MainActivity activity;
    private RecyclerView list;

    /** Stands in for the device's media and contacts providers: rows kept by URI. */
    public static class DeviceProvider extends ContentProvider {
        /**
         * Static and shared by both registrations, so media and contact rows live in one map and
         * their ids never collide.
         */
        static final Map<Uri, ContentValues> rows = new HashMap<Uri, ContentValues>();

        @Override
        public boolean onCreate() {
            // Each registration creates an instance and calls onCreate, so the map is emptied at
            // the start of every test.
            rows.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids run from 1 in insert order across both authorities; in the contact test Ann is
            // inserted first and gets 1, so the saved sound gets 2.
            Uri row = ContentUris.withAppendedId(uri, rows.size() + 1);
            // Copies the values so later changes to the caller's object do not touch the stored
            // row.
            rows.put(row, new ContentValues(values));
            return row;
        }

        @Override
        public String getType(Uri uri) {
            // Reports the stored MIME type, so the sound's type can be read from its URI.
            return rows.containsKey(uri) ? rows.get(uri).getAsString(MediaStore.MediaColumns.MIME_TYPE) : null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row for the URI: _id comes from its last path segment and every other
            // column from the stored values.
            MatrixCursor cursor = new MatrixCursor(projection);
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                row.add(column.equals("_id") ? uri.getLastPathSegment() : rows.get(uri).get(column));
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Finds the row by appending the first selection argument to the URI, so callers must
            // pass the row id there; always reports one row changed.
            rows.get(Uri.withAppendedPath(uri, args[0])).putAll(values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletions are ignored and report no rows.
            return 0;
        }
    }

    @Before
    public void openTheHotList() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every source reports 60000 ms with no preparation delay, so previews can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Both authorities are served by the same provider class.
        Robolectric.setupContentProvider(DeviceProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
        // Set before the activity is built, so MainActivity reads it during setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("permission", true).apply();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Page 0 is the Hot tab; its view is the song RecyclerView.
        list = (RecyclerView) MainActivity.pagerAdapter.getExistingFragment(0).getView();
    }

    private static void idle() {
        // Runs main-looper work due within the next 100 ms, such as posted task results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Sets this app's write-settings app-op; the tests use MODE_ERRORED and MODE_ALLOWED to choose
     * which path setting a ringtone takes.
     */
    private static void allowWriteSettings(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    /** Taps a row of the list and does one action of its dialog. */
    private void tap(int row, int action) {
        // relativeFull opens the row's action dialog, and action is the id of one of its buttons.
        list.getChildAt(row).findViewById(R.id.relativeFull).performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        idle();
    }

    private Uri defaultRingtone() {
        // The current default ringtone URI, which is a DeviceProvider row once set.
        return RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * The same dialog button toggles playback; row 0's equalizer is visible only while the preview
     * plays.
     */
    @Test
    public void previewStartsOnTheRowAndASecondTapStopsIt() {
        list.getChildAt(0).findViewById(R.id.btn_play).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_PlayRing).performClick();
        idle();
        assertTrue(MainActivity.player.isPlaying());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.equalizer_view).getVisibility());

        dialog.findViewById(R.id.ll_PlayRing).performClick();
        idle();
        assertFalse(MainActivity.player.isPlaying());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.equalizer_view).getVisibility());
    }

    /**
     * With adInterval 3, previews of rows 0 to 2 keep the first interstitial, and the preview of
     * row 3 replaces it.
     */
    @Test
    public void interstitialIsRebuiltOnThePreviewAfterAdInterval() {
        InterstitialAd first = activity.interstitialAd;
        for (int row = 0; row < RingtoneState.adInterval; row++) {
            tap(row, R.id.ll_PlayRing);
        }
        assertSame(first, activity.interstitialAd);
        tap(RingtoneState.adInterval, R.id.ll_PlayRing);
        assertNotSame(first, activity.interstitialAd);
    }

    /**
     * With write access by default, the sound is inserted as a ringtone row titled Ringtone 1 and
     * becomes the default ringtone.
     */
    @Test
    public void setAsRingtoneWithWriteAccessMakesTheSongTheDefaultRingtone() {
        tap(0, R.id.ll_SetRingtone);
        Uri ringtone = defaultRingtone();
        assertEquals("Ringtone 1", DeviceProvider.rows.get(ringtone).getAsString(MediaStore.MediaColumns.TITLE));
        assertTrue(DeviceProvider.rows.get(ringtone).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
    }

    /**
     * Without write access, setting a ringtone opens a dialog and then the write-settings screen
     * for a result; once access is allowed and the result returns, the choice kept across that
     * screen (row 1, Ringtone 2) is applied.
     */
    @Test
    public void setAsRingtoneWithoutWriteAccessGoesThroughTheSettingsScreen() {
        allowWriteSettings(AppOpsManager.MODE_ERRORED);
        tap(1, R.id.ll_SetRingtone);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());

        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        idle();
        assertEquals("Ringtone 2", DeviceProvider.rows.get(defaultRingtone()).getAsString(MediaStore.MediaColumns.TITLE));
    }

    @Test
    public void assignToContactAsksForContactsThenStoresTheSoundOnThePickedContact() {
        // The contact is inserted before the tap, so it has id 1 in the shared map.
        ContentValues ann = new ContentValues();
        ann.put(ContactsContract.Contacts.DISPLAY_NAME, "Ann");
        Uri contact = activity.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, ann);

        tap(0, R.id.ll_Contact);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 1 asks for contacts access; denying both permissions leads to no new
        // request.
        assertEquals(1, request.requestCode);
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{-1, -1});
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        // The permissions are granted before the grant result arrives, and earlier started
        // activities are cleared so the next one is the contact picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0, 0});
        idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning the contact's URI makes the activity write the sound's URI into that contact's
        // CUSTOM_RINGTONE through update and toast title, message and contact name.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        String sound = DeviceProvider.rows.get(contact).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
        assertEquals("Ringtone 1", DeviceProvider.rows.get(Uri.parse(sound)).getAsString(MediaStore.MediaColumns.TITLE));
        assertEquals("Ringtone 1 " + activity.getString(R.string.success_contact_ring) + " Ann", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsAChooserWithTheSound() {
        // Row 2 is Ringtone 3; the chooser wraps an audio send whose stream is that sound's saved
        // row.
        tap(2, R.id.ll_Share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getType().startsWith("audio/"));
        Uri sound = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("Ringtone 3", DeviceProvider.rows.get(sound).getAsString(MediaStore.MediaColumns.TITLE));
    }
}
