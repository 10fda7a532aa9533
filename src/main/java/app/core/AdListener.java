package app.core;

/**
 * Result of an ad load. Callers override what they need.
 */
public class AdListener<T> implements AdCallback<T> {

    public void onLoaded(T ad) {
    }

    @Override
    public void onFailed(T ad, int errorCode, String message, Object details) {
    }
}
