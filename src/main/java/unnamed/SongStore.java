/*
 * Reads and writes song rows in the songs table through SongDbHelper. insertSong stores a
 * SongRecord's four text fields, getSongsByCategory turns the matching rows into SongItem objects
 * and appends ".mp3" to the stored name, seedDefaultSongs inserts a fixed set of entries, and
 * deleteAllSongs empties the table. insertSong and getSongsByCategory each open the database and
 * close it before returning.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SongStore {

   Context context;
    /**
     * Order matters: getSongsByCategory reads columns by index, with 1 as name and 4 as showName.
     */
    String[] columns= {
            "id",
            "name",
            "category",
            "favourite",
            "showName"
    };

    SongDbHelper dbHelper;

    public SongStore(Context context){
    this.context=context;
        dbHelper=new SongDbHelper(context);

    }

    /**
     * No id is supplied, so the INTEGER PRIMARY KEY column takes the next rowid. Returns the new
     * row id, or -1 if SQLiteDatabase.insert fails.
     */
    public long insertSong(SongRecord songRecord){

        SQLiteDatabase db= dbHelper.getWritableDatabase();
        ContentValues values= new ContentValues();
        values.put("name", songRecord.getName());
        values.put("category", songRecord.getCategory());
        values.put("favourite", songRecord.getFavourite());
        values.put("showName", songRecord.getShowName());
        long newRowId = db.insert("songs", null, values);

        db.close();
        return newRowId;

    }

    /**
     * The category is bound as a selection argument and must match exactly. With no ORDER BY,
     * SQLite does not guarantee any row order. When no row matches, the result is an empty list,
     * not null.
     */
    public ArrayList<SongItem> getSongsByCategory(String category) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selection =  "category= ?";
        String[] selectionArgs = { category };

        Cursor mCursor = db.query("songs", columns, selection, selectionArgs, null, null, null);

        ArrayList<SongItem> songs= new ArrayList<SongItem>();
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                // Example: a row with name "ring3" and showName "Ringtone 3" becomes
                // SongItem("Ringtone 3", "ring3.mp3"), and the adapter later cuts ".mp3" off again
                // to find the raw resource ring3.
                SongItem songItem=new SongItem(mCursor.getString(4),mCursor.getString(1)+".mp3");
                songs.add(songItem);

            } while (mCursor.moveToNext());

            db.close();
        }
        else {
            db.close();
        }
        // The cursor is closed after the database on both paths.
        if (mCursor != null) mCursor.close();
        return songs;
    }
    /**
     * Inserts 35 SongRecords, from ("ring1", "1", "0", "Ringtone 1") through ("ring35", "1", "0",
     * "Ringtone 35"), each through its own insertSong call and database open and close. Existing
     * rows are not checked, so a second call adds another 35 rows with new ids.
     */
    public void seedDefaultSongs() {
        insertSong(new SongRecord("ring1", "1", "0", "Ringtone 1"));
        insertSong(new SongRecord("ring2", "1", "0", "Ringtone 2"));
        insertSong(new SongRecord("ring3", "1", "0", "Ringtone 3"));
        insertSong(new SongRecord("ring4", "1", "0", "Ringtone 4"));
        insertSong(new SongRecord("ring5", "1", "0", "Ringtone 5"));
        insertSong(new SongRecord("ring6", "1", "0", "Ringtone 6"));
        insertSong(new SongRecord("ring7", "1", "0", "Ringtone 7"));
        insertSong(new SongRecord("ring8", "1", "0", "Ringtone 8"));
        insertSong(new SongRecord("ring9", "1", "0", "Ringtone 9"));
        insertSong(new SongRecord("ring10", "1", "0", "Ringtone 10"));

        insertSong(new SongRecord("ring11", "1", "0", "Ringtone 11"));
        insertSong(new SongRecord("ring12", "1", "0", "Ringtone 12"));
        insertSong(new SongRecord("ring13", "1", "0", "Ringtone 13"));
        insertSong(new SongRecord("ring14", "1", "0", "Ringtone 14"));
        insertSong(new SongRecord("ring15", "1", "0", "Ringtone 15"));
        insertSong(new SongRecord("ring16", "1", "0", "Ringtone 16"));
        insertSong(new SongRecord("ring17", "1", "0", "Ringtone 17"));
        insertSong(new SongRecord("ring18", "1", "0", "Ringtone 18"));
        insertSong(new SongRecord("ring19", "1", "0", "Ringtone 19"));
        insertSong(new SongRecord("ring20", "1", "0", "Ringtone 20"));


        insertSong(new SongRecord("ring21", "1", "0", "Ringtone 21"));
        insertSong(new SongRecord("ring22", "1", "0", "Ringtone 22"));
        insertSong(new SongRecord("ring23", "1", "0", "Ringtone 23"));
        insertSong(new SongRecord("ring24", "1", "0", "Ringtone 24"));
        insertSong(new SongRecord("ring25", "1", "0", "Ringtone 25"));
        insertSong(new SongRecord("ring26", "1", "0", "Ringtone 26"));
        insertSong(new SongRecord("ring27", "1", "0", "Ringtone 27"));
        insertSong(new SongRecord("ring28", "1", "0", "Ringtone 28"));
        insertSong(new SongRecord("ring29", "1", "0", "Ringtone 29"));
        insertSong(new SongRecord("ring30", "1", "0", "Ringtone 30"));


        insertSong(new SongRecord("ring31", "1", "0", "Ringtone 31"));
        insertSong(new SongRecord("ring32", "1", "0", "Ringtone 32"));
        insertSong(new SongRecord("ring33", "1", "0", "Ringtone 33"));
        insertSong(new SongRecord("ring34", "1", "0", "Ringtone 34"));
        insertSong(new SongRecord("ring35", "1", "0", "Ringtone 35"));



    }

    /**
     * A null where clause removes every row from songs; this method leaves the database open.
     */
    public Integer deleteAllSongs() {
        SQLiteDatabase db= dbHelper.getWritableDatabase();
        return db.delete("songs",  null, null);
    }

}
