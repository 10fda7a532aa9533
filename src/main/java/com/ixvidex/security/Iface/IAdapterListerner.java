/*
 * Callback for a click on an adapter item, given its data and view.
 */
package com.ixvidex.security.Iface;

import android.view.View;

public interface IAdapterListerner<T> {
    void onClick(T data, View view);
}
