package app.core;

/**
 * An ad whose texts and images the app binds into its own layout.
 */
public interface RenderableAd extends Adable {
    void bindTo(NativeViewHolder holder, AdManager.AdRequest request);
}
