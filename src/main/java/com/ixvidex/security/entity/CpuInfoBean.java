package com.ixvidex.security.entity;

/**
 * A process that belongs to no installed app: its name, memory in bytes and CPU percent.
 */
public class CpuInfoBean {
    private String mDescribe;
    private long mMemSize;
    private int mCpuPercent;

    public CpuInfoBean(String describe, long memSize, int cpuPercent) {
        mDescribe = describe;
        mMemSize = memSize;
        mCpuPercent = cpuPercent;
    }

    public String getDescribe() {
        return mDescribe;
    }

    public long getMemSize() {
        return mMemSize;
    }

    public int getCpuPercent() {
        return mCpuPercent;
    }
}
