/*
 * Every callback is empty, so a subclass overrides only the ad events it needs.
 */
package app.core;

/**
 * Events of a shown ad.
 */
public class OnAdListener<T> {

    public void onLoad(T ad) {
    }

    public void onFailed(T ad, int code, String message, Object extra) {
    }

    public void onClicked(T ad) {
    }

    public void onDismissed(T ad) {
    }
}
