/*
 * Abstracts how an app variant supplies its main and optional service providers, leaving either
 * free to be absent.
 */
package com.fenvaza.mallcomm.providers;

import com.fenvaza.mallcomm.providers.main.Provider;
import com.fenvaza.mallcomm.providers.optional.OptionalProvider;

/**
 * Makes the app-variant services: the main provider and the optional one (either may be null
 * when the variant has none).
 */
public interface ProviderFactory {
    Provider createProvider();

    OptionalProvider createOptionalProvider();
}
