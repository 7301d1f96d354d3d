/*
 * Holds the title shown in a list row and the song's file name.
 */
package unnamed;

public class SongItem  {
    public String title;
    public String fileName;

    public SongItem(String title, String fileName) {
        this.title = title;
        this.fileName = fileName;
    }
}
