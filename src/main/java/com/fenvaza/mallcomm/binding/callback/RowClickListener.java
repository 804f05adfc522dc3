/*
 * Turns a View click into a handler call that also carries a fixed source id.
 */
package com.fenvaza.mallcomm.binding.callback;

import android.view.View;

/**
 * A click listener for data-bound rows: a click is passed to the handler (the binding) with the
 * id this listener was made with, so one handler can tell its clickable views apart.
 */
public class RowClickListener implements View.OnClickListener {

    /**
     * Receives the clicks of a binding's views by their ids.
     */
    public interface RowClickHandler {
        void onClick(int sourceId, View view);
    }

    private final RowClickHandler handler;
    /**
     * The id is fixed at construction. The handler tells sources apart by this id, not by the
     * view, so listeners that share a handler need different ids.
     */
    private final int sourceId;

    public RowClickListener(RowClickHandler handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        handler.onClick(sourceId, view);
    }
}
