package app.core;

/**
 * How a full-screen ad can be closed.
 */
public class CloseConfig {
    public boolean closable = true;

    public CloseConfig() {
    }
}
