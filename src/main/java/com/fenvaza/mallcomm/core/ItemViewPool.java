package com.fenvaza.mallcomm.core;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Recycled row views shared by the lists of one adapter, so switching pages or tabs reuses rows
 * instead of inflating them again.
 */
public class ItemViewPool extends RecyclerView.RecycledViewPool {
}
