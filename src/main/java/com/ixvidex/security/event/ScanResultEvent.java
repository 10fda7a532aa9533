package com.ixvidex.security.event;

/**
 * Events about scan results, posted on EventBusManager.
 */
public class ScanResultEvent {

    /** A scan's results were stored. */
    public static class HandleDatas {
    }

    /** The home cards should be shown again. */
    public static class UpdateHomeCardEvent {
    }

    /** A cleaner finished and home may change its background. */
    public static class ProcessFinishedChangeBackground {
    }
}
