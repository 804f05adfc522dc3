package com.fenvaza.mallcomm.providers.main;

/**
 * The main service set of an app variant.
 */
public interface Provider {
}
