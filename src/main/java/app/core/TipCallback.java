package app.core;

/**
 * A tip waiting to be shown by PushManager: after getDelay() ms, the highest getPriority() of the
 * tips due shows first.
 */
public interface TipCallback {
    void onShown();

    int getDelay();

    int getPriority();

    boolean isEnabled();

    String getContent();
}
