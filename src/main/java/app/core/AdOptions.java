package app.core;

/**
 * How a cached ad was asked for: the layout it is shown with.
 */
public class AdOptions {
    public final int layoutId;

    public AdOptions(int layoutId) {
        this.layoutId = layoutId;
    }
}
