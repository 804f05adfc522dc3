package com.fenvaza.mallcomm.MainFragments.mapping.visioglobe;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvaza.mallcomm.fragment.CategoryFragment;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.visiomap.MapDelegate;

/**
 * Stand-in for the indoor map's implementation over the VisioMove SDK, which can't be had: a plain
 * renderer showing the name of the category's map (its url holds the map's id), so that
 * VisioMapFragment, which loads this class by name, runs its map path.
 */
public class VisioMoveFragmentImplementation implements MapDelegate {
    private Fragment fragment;

    @Override
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Category category = fragment instanceof CategoryFragment ? ((CategoryFragment) fragment).getCategory() : null;
        TextView map = new TextView(inflater.getContext());
        map.setGravity(Gravity.CENTER);
        map.setText(category != null ? category.name + " (" + category.url + ")" : "");
        return map;
    }

    @Override
    public void onActivityCreated() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }
}
