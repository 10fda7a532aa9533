package app.core;

import java.util.List;

/**
 * Several ads answered to one request.
 */
public interface AdableGroup extends Adable {
    List<RenderableAd> getAds();
}
