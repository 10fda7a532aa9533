/*
 * Wraps one AdImageInfo in a nested Content holder, read back through getContent().getImage();
 * nothing shown changes it after construction.
 */
package app.core;

/**
 * An image interstitial (AdInterstitialDisplayIoActivity); sizes in dp.
 */
public class AdDisplayInfo {
    private Content content;

    public AdDisplayInfo(AdImageInfo image) {
        content = new Content();
        content.image = image;
    }

    public Content getContent() {
        return content;
    }

    public static class Content {
        private AdImageInfo image;

        public AdImageInfo getImage() {
            return image;
        }
    }
}
