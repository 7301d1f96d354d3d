/*
 * Keeps the current progress dialog in a static field, so a caller can close it later without
 * holding a reference to it.
 */
package comm.riomusic.jiomusicpro.Utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.riomusic.musicsetcallertune.jiomusic.tunesetcallertune.R;

/**
 * Shows one progress dialog at a time.
 */
public class ProgressDialogHelper {
    private static ProgressDialog dialog;

    public static void show(Context context) {
        // Indeterminate and not cancelable by the user (the last two arguments), so it stays until
        // dismiss() is called.
        dialog = ProgressDialog.show(context, null, context.getString(R.string.please_wait), true, false);
    }

    public static void dismiss() {
        // With no dialog held this does nothing, and clearing the field makes a repeated call do
        // nothing too.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
