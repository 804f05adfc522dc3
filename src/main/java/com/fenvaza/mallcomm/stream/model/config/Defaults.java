/*
 * Holds a fallback colour constant; the private constructor keeps the class from being
 * instantiated.
 */
package com.fenvaza.mallcomm.stream.model.config;

/**
 * Values used where the app's config gives none.
 */
public final class Defaults {
    /** Light grey: separators and backgrounds before a menu config is loaded. */
    public static final int DEFAULT_COLOUR = 0xFFE0E0E0;

    private Defaults() {
    }
}
