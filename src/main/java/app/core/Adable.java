package app.core;

/**
 * An ad of a known type (TYPE_*), used to pick its cache time.
 */
public interface Adable extends AdInfo {
    int TYPE_NATIVE = 1;

    int getType();
}
