package com.ixvidex.security.entity;

/**
 * Events posted on the event bus.
 */
public class EventBusEvent {

    /** The screen ad was closed. */
    public static class CloseScreenAd {
    }

    /** The granted permissions, and so the security level, changed. */
    public static class PermissionLevelChange {
    }
}
