// Stand-in for the scan engine SDK's (com.dr.avl) scan progress callback.
package com.dr.avl.Iface;

import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;

import java.util.Map;

public interface IProcessStateChange {
    enum StageType {
        START_VIRUSES, START_PRIVACY, START_JUNK
    }

    void onProgress(float progress);

    void onScanItem(String item);

    void onScanUpdate();

    void onSecurityLevelChange(VirusEntity.SecurityLevel oldLevel, VirusEntity.SecurityLevel newLevel);

    void onStageChange(StageType stage);

    void onVirusScanFinished(Map<String, AppInfo> virus, Map<String, AppInfo> risk, long startTime);

    void onPrivacyScanFinished(int count);

    void onJunkScanFinished(long size);
}
