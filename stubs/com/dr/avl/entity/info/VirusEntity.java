// Stand-in for the scan engine SDK's (com.dr.avl) virus entity: only its security levels.
package com.dr.avl.entity.info;

public class VirusEntity {
    public enum SecurityLevel {
        SAFETY, OPTIMIZABLE, RISK, DANGER
    }
}
