/*
 * Base class for end-to-end Robolectric tests. Before each test it clears the test settings,
 * resets the app's singletons, event bus and payment flag, then starts the backend. After each
 * test it drains the background pools and the main looper before stopping the backend. Helpers
 * drive the app as a user would: waitUntil advances the main looper in step with wall time, next
 * turns an activity's latest start request into a live activity, and the find, text and click
 * helpers search view and fragment trees. logIn chains launch, clicks, fill-in and next into one
 * flow.
 */
package com.fenvaza.mallcomm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvaza.mallcomm.Helpers.LoginHelper;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.Policies.Policy;
import com.fenvaza.mallcomm.data.TaskRunner;
import com.fenvaza.mallcomm.integrations.payment.PaymentSession;
import com.fenvaza.mallcomm.ordering.BasketRepository;
import com.mallcommapp.klepierre.R;

import com.fenvaza.mallcomm.prelogin.splash.SplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Base of the tests that run the app from its start, as the phone's launcher would, against the
 * backend stand-in: the test's own settings, waiting for the app's background work, and following
 * the activities it starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public abstract class AppTest {
    /**
     * The backend stand-in's seed accounts (stubs/backend/seed/accounts.json), all at the Riverside
     * Centre (centre 1, local 501), all with the password PASSWORD but sam@, who signs in by SSO:
     * anna@ (the default: a standard-type account, approved, e-mail verified, both policies
     * accepted; the others but noah@ are of the approved type), pat@ (privacy policy not yet
     * accepted), eve@ (e-mail not verified), noah@ (waiting for the centre's approval),
     * dan@ (account deleted), mia@ (two accounts, locals 501 and 502), sam@fenvaza.test (SSO domain).
     */
    public static final String EMAIL = "anna@riverside.test", PASSWORD = "Riverside1";

    /**
     * Created anew in each test's setup; teardown stops it through the static stop.
     */
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // The settings map is static and shared by every test, so it is emptied before a test sets
        // its own values.
        TestApp.settings.clear();
        // the app's singletons outlive a test's application: signed out, as a fresh install
        ProfileHelper.reset();
        LoginHelper.reset();
        Policy.clearDismissed();
        BasketRepository.reset();
        // and the event bus: a new one, without the rows and screens of the last test registered
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Every test starts unpaid.
        PaymentSession.setPaid(false);
        // Started last, after all app state has been reset.
        backend = Backend.start();
    }

    /** The app's background work of a test ends with it, not in the next test. */
    @After
    public void stopBackend() throws Exception {
        // TaskRunner's private static pool is read by reflection so its active count can be
        // watched.
        Field field = TaskRunner.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        // Work on AsyncTask's shared pool is awaited as well.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // work handed to a pool only a moment ago is not counted active yet, and the main thread's
        // callbacks may start more: a pass ends only when, a little later, all is still quiet
        do {
            waitUntil(() -> pool.getActiveCount() == 0 && tasks.getActiveCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (pool.getActiveCount() > 0 || tasks.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle());
        // Stopped only once the app has no work left that could still call it.
        Backend.stop();
    }

    protected static void setting(int id, Object value) {
        // Keyed by resource id and read by TestApp's resources, so the value must be a Boolean,
        // Integer or String matching the getter used, or the cast there fails.
        TestApp.settings.put(id, value);
    }

    /**
     * Runs the main thread, its clock keeping pace with real time, until the condition holds (for
     * 10 s at most).
     */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is in wall time, not the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails the test rather than looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Advancing the paused looper by the same 20 ms just slept lets delayed messages and
            // timers fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The launcher's start: the splash, until it opens the next screen, which is returned. */
    protected static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs create, start, resume and makes the activity visible, so the splash begins
        // its own work before next waits on it.
        return next(Robolectric.buildActivity(SplashActivity.class, intent).setup().get());
    }

    /**
     * Signs in from the start with the default seed account, through the intro and log-in screens,
     * and returns the main screen once it shows the content.
     */
    protected MainActivity signIn() {
        // The default account passes every log-in gate, so the content shows right after log-in.
        return signIn(EMAIL, PASSWORD);
    }

    protected static MainActivity signIn(String email, String password) {
        MainActivity main = logIn(email, password);
        // logIn returns as soon as the main screen opens; this waits further, until LoginHelper
        // reports the content shown.
        waitUntil(() -> LoginHelper.getInstance().isContentShown());
        return main;
    }

    /** Logs in from the start through the log-in screen; returns the main screen as it opens. */
    protected static MainActivity logIn(String email, String password) {
        // Read inside out: launch to the intro, click its log-in button, wait for the log-in
        // screen, fill in both fields, click log in, then wait for the activity that starts next.
        return next(clickOn(fillIn(next(clickOn(launch(), R.id.intro_login)), email, password), R.id.login_button));
    }

    /**
     * Returns the same activity so calls can be chained; the ids are those of the log-in screen's
     * fields.
     */
    protected static Activity fillIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        return login;
    }

    /** Clicks the activity's view, returning the activity. */
    protected static Activity clickOn(Activity activity, int id) {
        // performClick is false when the view has no click listener, which fails the test.
        assertTrue(activity.findViewById(id).performClick());
        return activity;
    }

    /** Waits until the app starts an activity, then starts it as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        // One-element array so the lambda can hand back the intent it found.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each start request is seen only
        // once.
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            // Requires an explicit intent: its component's class name picks the activity class to
            // build.
            Class<T> type = (Class<T>) Class.forName(started[0].getComponent().getClassName());
            // Building with the started intent lets the new activity read its extras as it would
            // on a device.
            T activity = Robolectric.buildActivity(type, started[0]).setup().get();
            assertNotNull(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The fragment of the type the activity shows, once it does. */
    protected static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        Object[] found = new Object[1];
        // Searches the whole fragment tree on each poll until a visible fragment of the type
        // appears.
        waitUntil(() -> (found[0] = find(((FragmentActivity) activity).getSupportFragmentManager(), type)) != null);
        return type.cast(found[0]);
    }

    protected static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            // Fragments that are not visible are skipped along with their children.
            if (!fragment.isVisible()) continue;
            if (type.isInstance(fragment)) return fragment;
            // Child fragments are searched depth first, before the next sibling.
            Fragment inner = find(fragment.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Waits until a view shows the text, and returns it. */
    protected static View text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    protected static View text(View root, String text) {
        View[] found = new View[1];
        // Searched from the root on every poll, so views added later are found.
        waitUntil(() -> (found[0] = find(root, text)) != null);
        return found[0];
    }

    /** The shown text view with the text. */
    protected static View find(View view, String text) {
        // An invisible or gone view hides its whole subtree from this search.
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the exact characters, so styled text matches by its characters
        // alone and partial text does not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The view, or the first view inside it, of the type. */
    protected static <T extends View> T find(View view, Class<T> type) {
        // Unlike the text search, this does not check visibility, so hidden views are found too.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the view or the first clickable view around it. */
    protected static void click(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        // The view or its nearest clickable ancestor is clicked; e.g. a text inside a clickable
        // list row clicks the row.
        assertTrue(view.performClick());
    }
}
