package app.core;

/**
 * One browser search read by BrowserData; the search text is the keyword shown in search history.
 */
public class SearchInfo {
    private String search;
    private String date;

    public void setSearch(String search) {
        this.search = search;
    }

    public String getKeyword() {
        return search;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
