/*
 * onCreate stores the Application in a static field, and the resource, service and package-manager
 * helpers all go through that field. Those helpers work only after Application.onCreate has run;
 * before that the field is null. Logging goes to Logcat, and reportException also records to
 * Crashlytics once a FirebaseApp exists.
 */
package com.fenvaza.mallcomm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.fenvaza.mallcomm.Helpers.SessionManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mallcommapp.klepierre.R;

/**
 * The application: a static singleton that gives the rest of the code its context, its resources,
 * the login and network state, and error reporting.
 */
public class MallcommApplication extends Application {
    private static MallcommApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MallcommApplication getInstance() {
        return instance;
    }

    public static String getStringResource(int id) {
        return instance.getString(id);
    }

    /** The string's %s is filled with the app's name. */
    public static String getStringWithAppName(int id) {
        // For example, a string "Welcome to %s" becomes "Welcome to " followed by app_name. A
        // string without a placeholder comes back unchanged, since String.format ignores extra
        // arguments.
        return String.format(getStringResource(id), getStringResource(R.string.app_name));
    }

    public static boolean getBooleanResource(int id) {
        return instance.getResources().getBoolean(id);
    }

    public static int getIntegerResource(int id) {
        return instance.getResources().getInteger(id);
    }

    public static int getColorResource(int id) {
        return ContextCompat.getColor(instance, id);
    }

    public static Drawable getDrawableResource(int id) {
        return ContextCompat.getDrawable(instance, id);
    }

    public static int getDimensionOffset(int id) {
        return instance.getResources().getDimensionPixelOffset(id);
    }

    public static boolean isLoggedIn() {
        return SessionManager.getInstance().isLoggedIn();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline. A network that is still connecting
        // counts as available and returns true.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnectedOrConnecting();
    }

    /** Starts the app again from its launcher activity, on a cleared task. */
    public static void restartAndExit() {
        Intent intent = instance.getPackageManager().getLaunchIntentForPackage(instance.getPackageName());
        // The application context is not an activity, so NEW_TASK is needed to start one.
        // CLEAR_TASK removes the activities already on that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        instance.startActivity(intent);
    }

    public static void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", instance.getPackageName(), null));
        // NEW_TASK is needed for the same reason: the start comes from the application context.
        instance.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void reportIssue(String tag, String message) {
        // The text is wrapped in an Exception so it reaches Crashlytics with a stack trace; the
        // message reads "tag: message".
        reportException(new Exception(tag + ": " + message));
    }

    /** Logs the error, and sends it to Crashlytics when Firebase is set up. */
    public static void reportException(Throwable error) {
        // String.valueOf turns a null message into the text "null", so Log.e never gets a null
        // message.
        Log.e("Mallcomm", String.valueOf(error.getMessage()), error);
        // Crashlytics is called only when at least one FirebaseApp is initialised. The null check
        // covers calls made before onCreate, which are then only logged.
        if (instance != null && !FirebaseApp.getApps(instance).isEmpty()) {
            FirebaseCrashlytics.getInstance().recordException(error);
        }
    }
}
