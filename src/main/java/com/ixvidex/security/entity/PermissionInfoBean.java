package com.ixvidex.security.entity;

/**
 * One entry of assets/permissions.json: a permission name and its weight (5 for Android's
 * dangerous permissions, 3 for special access, 1 for normal ones).
 */
public class PermissionInfoBean {
    private String name;
    private int score;

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }
}
