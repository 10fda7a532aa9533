/*
 * Receives a failed ad load: the ad if any, an error code, a message and details.
 */
package app.core;

public interface AdCallback<T> {
    void onFailed(T ad, int errorCode, String message, Object details);
}
