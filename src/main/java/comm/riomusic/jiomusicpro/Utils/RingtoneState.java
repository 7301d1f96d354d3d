/*
 * Static fields that live as long as the process: one step writes the choice and a later callback
 * reads it back; nothing here resets them between uses.
 */
package comm.riomusic.jiomusicpro.Utils;

/**
 * The sound choice kept while the app waits for a permission or a settings screen.
 */
public class RingtoneState {
    public static String fileName;
    public static String title;
    public static int type;
    /** The sound's content URI, set before the contact picker opens. */
    public static String ringtoneUri;
    /** Previews counted between two interstitials. */
    public static int adInterval = 3;
}
