/*
 * A FrameLayout that inflates its own layout and sets up the KenBurnsView inside it. That view is
 * given random pan-and-zoom transitions lasting 8000 ms each, eased with an accelerate-decelerate
 * curve. Only the two-argument constructor used for XML inflation is provided.
 */
package com.fenvaza.mallcomm.KenBurnsView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.RandomTransitionGenerator;
import com.mallcommapp.klepierre.R;

public class CustomKenBurnsView extends FrameLayout {

    private KenBurnsView kenBurnsView;

    public CustomKenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout as a child of this FrameLayout, so the
        // findViewById call below can find R.id.kbv within it.
        mInflater.inflate(R.layout.custom_kenburns_view, this, true);

        kenBurnsView = (KenBurnsView) findViewById(R.id.kbv);
        AccelerateDecelerateInterpolator ACCELERATE_DECELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();
        long duration = 8000L;
        // The generator picks a new random transition each time the previous one ends, reusing the
        // same duration and interpolator.
        RandomTransitionGenerator generatorDefault = new RandomTransitionGenerator(duration, ACCELERATE_DECELERATE_INTERPOLATOR);
        kenBurnsView.setTransitionGenerator(generatorDefault);
    }

}
