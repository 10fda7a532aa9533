package app.core;

/**
 * A renderable ad ready to be shown with a layout picked at show time (ShowAsActivity).
 */
public class AdTemplate {
    final RenderableAd ad;

    AdTemplate(RenderableAd ad) {
        this.ad = ad;
    }
}
