/*
 * Test application that lets tests override boolean, integer and string resources. getResources
 * returns a Resources subclass, built once per application, whose three getters look up the static
 * settings map by resource id before falling back to the real value. onCreate first clears the
 * static singletons of App Startup and WorkManager by reflection and creates every content
 * provider in the manifest, then runs the real application start.
 */
package com.fenvaza.mallcomm;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The app under test: a test may set a bool, integer or string setting of its own before the app
 * reads it; all others come from the app's resources.
 */
public class TestApp extends MallcommApplication {
    /**
     * Static so tests can fill it before the application exists; AppTest empties it before each
     * test.
     */
    static final Map<Integer, Object> settings = new HashMap<>();
    /**
     * Built on the first call and then reused for the life of this application.
     */
    private Resources resources;

    /**
     * As the system does, creates the manifest's content providers before the application, in a
     * new process: without the start-up and the WorkManager of an earlier test's application.
     */
    @Override
    public void onCreate() {
        try {
            // Nulling these static fields makes App Startup and WorkManager initialise again for
            // this application instead of reusing instances bound to an earlier test's context.
            for (Field field : new Field[]{AppInitializer.class.getDeclaredField("sInstance"),
                    WorkManagerImpl.class.getDeclaredField("sDelegatedInstance"), WorkManagerImpl.class.getDeclaredField("sDefaultInstance")}) {
                field.setAccessible(true);
                field.set(null, null);
            }
            // Providers are created before super.onCreate, so whatever they set up is in place
            // when the application starts.
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (Exception e) {
            // Any failure in reflection or class lookup stops the test at application start.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    @Override
    public Resources getResources() {
        Resources base = super.getResources();
        if (resources == null) {
            // Built on the base assets, metrics and configuration, so every lookup not overridden
            // below behaves as the app's own resources.
            resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public boolean getBoolean(int id) {
                    Object value = settings.get(id);
                    // An entry of the wrong type throws ClassCastException here; e.g. putting the
                    // Integer 1 for a bool resource fails.
                    return value != null ? (Boolean) value : super.getBoolean(id);
                }

                @Override
                public int getInteger(int id) {
                    Object value = settings.get(id);
                    return value != null ? (Integer) value : super.getInteger(id);
                }

                // Only these three getters are overridden; other getters such as getText still
                // read the real resources.
                @Override
                public String getString(int id) {
                    Object value = settings.get(id);
                    return value != null ? (String) value : super.getString(id);
                }
            };
        }
        return resources;
    }
}
