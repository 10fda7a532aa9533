package com.ixvidex.security.entity;

/**
 * An app of the process monitor (no caller reads its members).
 */
public class AppBean {
}
