/*
 * An immutable holder of four strings fixed at construction and exposed only through getters.
 * category is matched as text: RingtoneListFragment asks for "1" for its first page, and the tests
 * store favourite as "0".
 */
package unnamed;

/**
 * One row of the songs table: name is the raw resource, showName the title that is shown.
 */
public class SongRecord {
    private String name;
    private String category;
    private String favourite;
    private String showName;

    public SongRecord(String name, String category, String favourite, String showName) {
        this.name = name;
        this.category = category;
        this.favourite = favourite;
        this.showName = showName;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getFavourite() {
        return favourite;
    }

    public String getShowName() {
        return showName;
    }
}
