package app.core;

/**
 * Generic callback interface
 */

public interface StringCallback {

    /**
     * Delivers a single string result to the caller.
     */
    void onResult(String result);

}
