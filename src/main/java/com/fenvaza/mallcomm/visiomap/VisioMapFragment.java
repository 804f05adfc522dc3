/*
 * A map tab that hands view creation and lifecycle calls to a MapDelegate, loaded by class name
 * through reflection when the fragment is constructed. If the class cannot be loaded, instantiated
 * or cast, the delegate stays null, the tab shows a feature-not-supported message, and every
 * lifecycle call to the delegate is skipped. The delegate receives this fragment right after it is
 * created.
 */
package com.fenvaza.mallcomm.visiomap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.fragment.CategoryFragment;

public class VisioMapFragment extends CategoryFragment {

    /**
     * Fixed for the fragment's lifetime as either a loaded instance or null.
     */
    private final MapDelegate delegate;

    public static BaseFragment create(Category category, String categoryName) {
        VisioMapFragment tab = new VisioMapFragment();
        Bundle args = CategoryFragment.createArguments(category, categoryName);
        tab.setArguments(args);
        return tab;
    }

    public VisioMapFragment() {
        // Required empty public constructor
        MapDelegate delegate = null;
        // Any exception during lookup, instantiation or the cast is printed and leaves the
        // delegate null.
        try {
            Class<?> aClass = Class.forName("com.fenvaza.mallcomm.MainFragments.mapping.visioglobe.VisioMoveFragmentImplementation");
            delegate = (MapDelegate) aClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.delegate = delegate;
        if (this.delegate != null) {
            this.delegate.setFragment(this);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the category from the arguments on each creation.
        Bundle bundle = getArguments();
        if (bundle != null) {
            loadArguments(bundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // Without a delegate, a plain empty layout carrying the message is returned in place of
        // the map.
        if (delegate == null) {
            View rootView = inflater.inflate(R.layout.fragment_empty, container, false);
            TextView textView = rootView.findViewById(R.id.empty_message);
            textView.setText(R.string.feature_not_supported);
            return rootView;
        }
        // The delegate supplies the entire view hierarchy.
        return delegate.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean isAnimationEnabled() {
        return false;
    }

    @Override
    public boolean isLongRefreshable() {
        return false;
    }

    @Override
    public boolean isEmptyContent() {
        return false;
    }


    // VisioGlobe related stuff
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Each lifecycle call is forwarded after the base call, and only when a delegate exists.
        super.onActivityCreated(savedInstanceState);
        if (delegate != null) {
            delegate.onActivityCreated();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }
}
