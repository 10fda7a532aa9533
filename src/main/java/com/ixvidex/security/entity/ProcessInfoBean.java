/*
 * A mutable row for the process monitor, filled through setters. The pid set has no setter and
 * grows through getPid(). The natural ordering puts the highest CPU first, so sorting a list of
 * these needs no comparator.
 */
package com.ixvidex.security.entity;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A row of the process monitor: an app with its process ids, or (type 3) another process.
 * Type 0 is a user app, any other flag value a system app. Sorts by CPU, most first.
 */
public class ProcessInfoBean implements Comparable<ProcessInfoBean> {
    private String pName;
    private String appName;
    /**
     * LinkedHashSet keeps ids in insertion order and drops a repeated id.
     */
    private final Set<Integer> pid = new LinkedHashSet<>();
    private int pecentCPU;
    private String version;
    private long installTime;
    private int type;
    private long memorySize;

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Returns the live set; callers add process ids to it directly.
     */
    public Set<Integer> getPid() {
        return pid;
    }

    public int getPecentCPU() {
        return pecentCPU;
    }

    public void setPecentCPU(int pecentCPU) {
        this.pecentCPU = pecentCPU;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * True for every type except 0, so type 3 processes also count as system.
     */
    public boolean isSystemProcess() {
        return type != 0;
    }

    public long getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(long memorySize) {
        this.memorySize = memorySize;
    }

    @Override
    public int compareTo(ProcessInfoBean o) {
        // The arguments are swapped to give descending order. With this at 10% and o at 30%,
        // compare(30, 10) returns 1, so this sorts after o. Equal CPU returns 0.
        return Integer.compare(o.pecentCPU, pecentCPU);
    }
}
