/*
 * Collects one scan's findings through setters only: virus and privacy counts with their app names
 * and packages, junk app and file counts, two long sizes, and the duration, mode and auto-scan
 * value as strings. With no getters, a reflection-based JSON writer has to read the private fields
 * directly; Gson, for instance, uses the field names as keys and leaves out null fields by
 * default.
 */
package app.core;

import java.util.List;

/**
 * What one scan found, reported as JSON when it ends.
 */
public class ScanInfo {
    /**
     * A String, not a boolean; it holds whatever text the caller sets.
     */
    private String autoScan;
    private int virusCount;
    /**
     * Set apart from the privacy lists; nothing here keeps the count equal to their sizes.
     */
    private int privacyCount;
    private List<String> privacyAppNames;
    private List<String> privacyPackages;
    private List<String> virusNames;
    private List<String> virusPackages;
    private int junkAppCount;
    private int junkFileCount;
    private long junkSize;
    private long optimizableSize;
    private String scanDuration;
    private String scanMode;

    public void setAutoScan(String autoScan) {
        this.autoScan = autoScan;
    }

    public void setVirusCount(int virusCount) {
        this.virusCount = virusCount;
    }

    public void setPrivacyCount(int privacyCount) {
        this.privacyCount = privacyCount;
    }

    public void setPrivacyAppNames(List<String> privacyAppNames) {
        this.privacyAppNames = privacyAppNames;
    }

    public void setPrivacyPackages(List<String> privacyPackages) {
        this.privacyPackages = privacyPackages;
    }

    public void setVirusNames(List<String> virusNames) {
        this.virusNames = virusNames;
    }

    public void setVirusPackages(List<String> virusPackages) {
        this.virusPackages = virusPackages;
    }

    public void setJunkAppCount(int junkAppCount) {
        this.junkAppCount = junkAppCount;
    }

    public void setJunkFileCount(int junkFileCount) {
        this.junkFileCount = junkFileCount;
    }

    public void setJunkSize(long junkSize) {
        this.junkSize = junkSize;
    }

    public void setOptimizableSize(long optimizableSize) {
        this.optimizableSize = optimizableSize;
    }

    public void setScanDuration(String scanDuration) {
        this.scanDuration = scanDuration;
    }

    public void setScanMode(String scanMode) {
        this.scanMode = scanMode;
    }
}
