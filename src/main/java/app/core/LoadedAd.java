package app.core;

/**
 * An ad that is loaded and shown by its network, not rendered by the app.
 */
public interface LoadedAd extends Adable {
}
