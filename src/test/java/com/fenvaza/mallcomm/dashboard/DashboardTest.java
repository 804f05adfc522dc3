package com.fenvaza.mallcomm.dashboard;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenvaza.mallcomm.AppTest;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.fragment.dashboard.DashboardFragment;
import com.mallcommapp.klepierre.R;

import org.junit.Test;

/** The home dashboard: the seed categories on pages of nine, and a tap opens a category. */
public class DashboardTest extends AppTest {

    @Test
    public void theDashboardShowsTheCategoriesOnPagesOfNine() {
        MainActivity main = signIn();
        show(main, new DashboardFragment());
        ViewPager pager = main.findViewById(R.id.viewPager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        GridView first = pager.findViewWithTag("MyGridView0");
        assertEquals(9, first.getAdapter().getCount());
        assertEquals("What's On", ((TextView) first.getAdapter().getView(0, null, first).findViewById(R.id.iconText)).getText());
        pager.setCurrentItem(1);
        waitUntil(() -> pager.findViewWithTag("MyGridView1") != null);
        assertEquals(2, ((GridView) pager.findViewWithTag("MyGridView1")).getAdapter().getCount());
        waitUntil(() -> main.findViewById(R.id.centerLogo).getVisibility() == View.VISIBLE);
    }

    static void show(MainActivity main, Fragment fragment) {
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, fragment).commitNow();
    }
}
