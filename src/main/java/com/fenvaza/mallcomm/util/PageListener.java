/*
 * Callback given the last shown item, so a list can load its next page.
 */
package com.fenvaza.mallcomm.util;

/**
 * Told when a list has been scrolled to its last item, so the next page can be loaded.
 */
public interface PageListener<T> {
    void onLastItemShown(T lastItem);
}
