/*
 * Runs a save-then-act job: doInBackground writes the sound to shared storage and returns its
 * MediaStore row URI, or null on failure, and onPostExecute, back on the UI thread, chooses what
 * to do with that URI by type. The fields are fixed by the constructor and read by both halves.
 * The context is used on both threads and must be an Activity when type is 100.
 */
package comm.riomusic.jiomusicpro.Utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import com.riomusic.musicsetcallertune.jiomusic.tunesetcallertune.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Off the UI thread, copies raw/<fileName without extension> to Ringtones/<fileName> and registers
 * it with MediaStore; then does the job of its type: the RingtoneManager types 1, 2 and 4 make it
 * that default sound, 100 opens the contact picker for result 1 and 101 shares it. The url is not
 * read: every sound comes from raw/.
 */
public class RingtoneDownloadTask extends AsyncTask<String, Void, Uri> {
    /**
     * Stored in the MediaStore row and used as the share intent's type, so the two agree.
     */
    private static final String MIME_TYPE = "audio/mpeg";
    private String fileName;
    private String title;
    private int type;
    private Context context;

    public RingtoneDownloadTask(String fileName, String title, String url, int type, Context context) {
        this.fileName = fileName;
        this.title = title;
        this.type = type;
        this.context = context;
    }

    @Override
    protected Uri doInBackground(String... params) {
        // The public Ringtones folder; mkdirs does nothing when it exists already, and a folder
        // that cannot be made surfaces as an IOException from FileOutputStream, which returns null
        // below.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        folder.mkdirs();
        File file = new File(folder, fileName);
        // The raw resource name is fileName up to its last dot, e.g. "ring1.mp3" gives "ring1";
        // fileName therefore needs a dot, since lastIndexOf gives -1 without one and substring(0,
        // -1) throws.
        int rawResourceId = context.getResources().getIdentifier(
                fileName.substring(0, fileName.lastIndexOf('.')), "raw", context.getPackageName());
        // Both streams are closed when the block ends, also when the copy throws.
        try (InputStream in = context.getResources().openRawResource(rawResourceId);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // A null result makes onPostExecute show save_failed instead of acting.
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, MIME_TYPE);
        // Each flag is true only for its own type, so types 1, 2 and 4 list the sound as exactly
        // one kind; for 100 and 101 all three are false.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        // getContentUriForPath picks the audio table for that path; the returned row URI is what
        // the next step sets, stores or shares.
        return context.getContentResolver().insert(
                MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
    }

    @Override
    protected void onPostExecute(Uri uri) {
        if (uri == null) {
            Toast.makeText(context, R.string.save_failed, Toast.LENGTH_LONG).show();
        } else if (type == 100) {
            // Kept in RingtoneState because the picked contact arrives later in a separate result
            // callback, after this task has ended.
            RingtoneState.ringtoneUri = uri.toString();
            // Request code 1 identifies this pick when the result comes back; the cast throws if
            // context is not an Activity.
            Intent pick = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            ((Activity) context).startActivityForResult(pick, 1);
        } else if (type == 101) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(MIME_TYPE);
            // The receiver reads the sound through this content URI rather than through a file
            // path.
            share.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(share, context.getString(R.string.share)));
        } else {
            // Every other type lands here and goes straight to RingtoneManager; the message falls
            // back to success_alarm for anything but 1 and 2, e.g. 4.
            RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
            int done = type == RingtoneManager.TYPE_RINGTONE ? R.string.success_ringtone
                    : type == RingtoneManager.TYPE_NOTIFICATION ? R.string.success_notification
                    : R.string.success_alarm;
            Toast.makeText(context, title + " " + context.getString(done), Toast.LENGTH_LONG).show();
        }
    }
}
