package app.core;

/**
 * Any ad the app holds: a loaded ad, a renderable ad or a group of them.
 */
public interface AdInfo {
    void destroy();
}
