package com.ixvidex.security.event;

/**
 * Events of the screen-state driven background work, posted on EventBusManager.
 */
public class ScreenStatusBean {

    /** A background scan has counted its risks (AutoScanManager.getRiskCount). */
    public static class RiskCountBean {
    }
}
