/*
 * Lifecycle of a manager: init() sets it up and destory() tears it down.
 */
package com.ixvidex.security.mgr;

public interface IManager {
    void init();

    void destory();
}
