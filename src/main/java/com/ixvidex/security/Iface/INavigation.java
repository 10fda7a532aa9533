/*
 * Callback for a tap on a drawer row, given the row's type.
 */
package com.ixvidex.security.Iface;

import com.ixvidex.security.entity.UIBean;

public interface INavigation {
    void onclick(UIBean.NavigateItemType type);
}
