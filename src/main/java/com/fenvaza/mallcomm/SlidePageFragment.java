/*
 * Builds one page of a slide pager from the "position" argument. An arguments bundle must be set
 * or requireArguments throws; a missing key reads as 0 and gives the first page. Positions 1 and 2
 * get the second and third layouts, unless DeviceUtils.isAppVariant26 holds, in which case they
 * get a transparent view that forwards touches to the listener from setTouchListener. Every other
 * position gets the first layout. Login and register buttons, where a layout has them, call into a
 * ScreenSlidePagerActivity host.
 */
package com.fenvaza.mallcomm;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;

public class SlidePageFragment extends Fragment
{
    View currentView;
    View.OnTouchListener touchListener;

    ViewGroup createPage1View(LayoutInflater inflater, ViewGroup container)
    {
        return (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page1, container, false);
    }

    ViewGroup createPage3View(LayoutInflater inflater, ViewGroup container)
    {
        return (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page3, container, false);
    }

    ViewGroup createPage2View(LayoutInflater inflater, ViewGroup container)
    {
        return (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page2, container, false);
    }

    /**
     * The listener is attached only if it was set before this view is created; setting it later
     * does not reach an existing view.
     */
    View createTransparentView(LayoutInflater inflater, ViewGroup container)
    {
        View view = inflater.inflate(R.layout.activity_kenburns_transparent_view, container, false);
        if (touchListener != null)
            view.setOnTouchListener(touchListener);
        return view;
    }

    public void setTouchListener(View.OnTouchListener listener)
    {
        touchListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Turns the zero-based position into a page number: position 1 becomes page 2.
        int index = requireArguments().getInt("position") + 1;
        switch (index)
        {
            case 2:
                {
                    if (DeviceUtils.isAppVariant26())
                        currentView = createTransparentView(inflater, container);
                    else
                        currentView = createPage2View(inflater, container);
                    break;
                }
            case 3:
                {
                    if (DeviceUtils.isAppVariant26())
                        currentView = createTransparentView(inflater, container);
                    else
                        currentView = createPage3View(inflater, container);
                    break;
                }
            default:
                {
                    currentView = createPage1View(inflater, container);
                    break;
                }
        }

        try
        {
            // Layouts without the button are skipped; any failure is reported and does not stop
            // page creation.
            View loginButton = currentView.findViewById(R.id.login_button);
            if (loginButton != null)
            {
                loginButton.setOnClickListener(v ->
                {
                    // The host is looked up at click time, so a detached fragment or a different
                    // host activity makes the click do nothing.
                    Activity activity = getActivity();
                    if (activity instanceof ScreenSlidePagerActivity)
                        ((ScreenSlidePagerActivity)activity).goToLogin(v);
                });
            }
        }
        catch (Exception ex)
        {
            MallcommApplication.reportException(ex);
        }

        try
        {
            // Wired like login but in its own try, so a failure here leaves the login wiring in
            // place.
            View registerButton = currentView.findViewById(R.id.register_button);
            if (registerButton != null)
            {
                registerButton.setOnClickListener(v ->
                {
                    Activity activity = getActivity();
                    if (activity instanceof ScreenSlidePagerActivity)
                        ((ScreenSlidePagerActivity)activity).goToRegister(v);
                });
            }
        }
        catch (Exception ex)
        {
            MallcommApplication.reportException(ex);
        }

        return currentView;
    }
}
