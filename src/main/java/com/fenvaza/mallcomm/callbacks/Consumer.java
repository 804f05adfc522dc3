/*
 * A one-method callback, so any lambda that takes one value can implement it.
 */
package com.fenvaza.mallcomm.callbacks;

/**
 * Receives one value, e.g. the result of an asynchronous step.
 */
public interface Consumer<T> {
    void accept(T value);
}
