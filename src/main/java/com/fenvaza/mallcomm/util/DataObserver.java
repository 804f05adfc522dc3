/*
 * Callback that receives the whole current item list after every change.
 */
package com.fenvaza.mallcomm.util;

import java.util.List;

/**
 * Told each time the items of a list change.
 */
public interface DataObserver<T> {
    void onItemsChanged(List<T> items);
}
