package app.core;

/**
 * How long an ad of a type may wait in the cache; only native ads are kept.
 */
public class TtlHelper {
    private static final long MINUTE = 60 * 1000L;

    public static long getTtl(AdManager.AdConfig config, int type) {
        return type == Adable.TYPE_NATIVE ? config.nativeTtlMinutes * MINUTE : 0;
    }
}
