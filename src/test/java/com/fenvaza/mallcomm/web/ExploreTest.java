package com.fenvaza.mallcomm.web;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenvaza.mallcomm.AppTest;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.stream.Category;

import org.json.JSONObject;
import org.junit.Test;

public class ExploreTest extends AppTest {
    static void dump(FragmentManager fm, String ind) {
        for (Fragment f : fm.getFragments()) {
            System.out.println(ind + f + " view=" + f.getView());
            dump(f.getChildFragmentManager(), ind + "  ");
        }
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = signIn();
        dump(main.getSupportFragmentManager(), "");
        Category c = new Category(new JSONObject("{\"id\":3001,\"name\":\"Page\",\"segue\":\"segue_web\",\"url\":\"http://localhost:8787/files/plugin.html\"}"));
        AppHelper.openCategory(main, "Page", c, new ClickEvent());
        waitUntil(() -> true);
        for (int i = 0; i < 20; i++) waitUntil(() -> true);
        System.out.println("----");
        dump(main.getSupportFragmentManager(), "");
    }
}
