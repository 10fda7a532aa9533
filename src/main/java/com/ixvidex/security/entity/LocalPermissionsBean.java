package com.ixvidex.security.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of assets/permissions.json: {"permissions": [{"name": ..., "score": ...}]}.
 */
public class LocalPermissionsBean {
    private List<PermissionInfoBean> permissions = new ArrayList<>();

    public List<PermissionInfoBean> getPermissions() {
        return permissions;
    }
}
