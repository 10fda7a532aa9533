package app.core;

/**
 * How long an ad of a type may wait in the cache.
 */
public class TtlHelper {
    private static final long MINUTE = 60 * 1000L;

    public static long getTtl(AdManager.AdConfig config, int type) {
        if (config == null) {
            config = new AdManager.AdConfig();
        }
        return (type == Adable.TYPE_INTERSTITIAL ? config.interstitialTtlMinutes : config.nativeTtlMinutes) * MINUTE;
    }
}
