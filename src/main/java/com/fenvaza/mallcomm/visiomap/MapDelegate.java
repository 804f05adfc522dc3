/*
 * Lets the hosting fragment hand view creation and lifecycle callbacks to an interchangeable map
 * implementation. The fragment is passed in through setFragment, and the other methods mirror the
 * fragment's lifecycle callbacks.
 */
package com.fenvaza.mallcomm.visiomap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * An indoor map implementation hosted by VisioMapFragment: it builds the map view and follows the
 * fragment's lifecycle.
 */
public interface MapDelegate {
    void setFragment(Fragment fragment);

    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onActivityCreated();

    void onPause();

    void onResume();

    void onDestroy();
}
