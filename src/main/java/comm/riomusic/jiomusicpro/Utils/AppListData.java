/*
 * Four static lists that together form the app catalog; AppListAdapter counts rows by names and
 * reads the other lists at that index, so they must grow together.
 */
package comm.riomusic.jiomusicpro.Utils;

import java.util.ArrayList;

/**
 * The catalog entries that StartActivity keeps; index i is the same app in each list.
 */
public class AppListData {
    public static ArrayList<String> names = new ArrayList<String>();
    public static ArrayList<String> appLinks = new ArrayList<String>();
    public static ArrayList<String> imageLinks = new ArrayList<String>();
    public static ArrayList<String> statuses = new ArrayList<String>();
}
