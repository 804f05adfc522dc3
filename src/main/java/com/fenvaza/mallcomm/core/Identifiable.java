/*
 * A single id getter, so lists can key all kinds of rows the same way.
 */
package com.fenvaza.mallcomm.core;

/**
 * Anything with a stable id that a list row can be keyed by (stream items, rows, stores).
 */
public interface Identifiable {
    int getId();
}
