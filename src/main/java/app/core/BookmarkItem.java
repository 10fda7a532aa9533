/*
 * A plain holder of four strings, each filled by its own setter with no checks.
 */
package app.core;

/**
 * One browser history row read by BrowserData.
 */
public class BookmarkItem {
    private String bookmark;
    private String title;
    private String url;
    /**
     * Kept as a string in whatever form the caller passes.
     */
    private String date;

    public void setBookmark(String bookmark) {
        this.bookmark = bookmark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
