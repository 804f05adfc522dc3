/*
 * Only doInBackground must be written; the before and after steps default to doing nothing.
 */
package com.fenvaza.mallcomm.data;

/**
 * The three steps of a TaskRunner job: before (main thread), the work (background) and after
 * (main thread).
 */
public interface TaskCallback {
    default void onPreExecute() {
    }

    void doInBackground();

    default void onPostExecute() {
    }
}
