package com.fenvaza.mallcomm.providers.optional;

/**
 * The optional service set of an app variant.
 */
public interface OptionalProvider {
}
