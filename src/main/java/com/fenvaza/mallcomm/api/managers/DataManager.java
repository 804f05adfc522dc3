/*
 * Subclasses supply createSource, and observe is a shorthand that starts it.
 */
package com.fenvaza.mallcomm.api.managers;

import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.LoadCallback;

/**
 * Base of the managers that load one kind of data from the API: createSource starts a load that
 * reports to the callback, and observe asks for the data.
 */
public abstract class DataManager<T> {

    /** Starts loading the data; the callback gets the reply. */
    public abstract ApiRequest<T> createSource(LoadCallback<T> loadCallback);

    public void observe(LoadCallback<T> callback) {
        // The returned request is dropped, so only the callback sees the result.
        createSource(callback);
    }
}
