package com.gallavik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallavik.ui.SplashActivity;

import demo.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

/**
 * Plays the phone's part for the app under Robolectric: starts the activities the app asks for,
 * finishes the ones it finishes, and lets time pass. Robolectric keeps one class loader for a whole
 * run, so the app's static fields outlive a test; {@link #freshProcess()} puts them back as a new
 * process has them once Xlab.onCreate ran.
 */
public final class AppDriver {
    /**
     * The ID both Settings tables answer with; tests compare the app's stored debug ID against it.
     */
    public static final String ANDROID_ID = "a1b2c3d4e5f60718";
    /**
     * Static fields of every app class as they stood on the first freshProcess call, keyed by
     * field; null until that call.
     */
    private static Map<Field, Object> processStart;

    public final Application app = RuntimeEnvironment.getApplication();
    /** Activities in the order they were started; the last one is on top. */
    public final LinkedList<ActivityController<? extends Activity>> stack = new LinkedList<>();
    /** Intents for other apps, such as a browser for a link. */
    public final List<Intent> external = new ArrayList<>();

    /**
     * The first call only records state: Robolectric has already created the application and run
     * its onCreate, so the values seen then are those a new process has. Later calls write that
     * state back and run onCreate again. Either way the clock, manufacturer and ANDROID_ID are set
     * afresh, and the returned driver has an empty stack.
     */
    public static AppDriver freshProcess(String manufacturer) throws Exception {
        if (processStart == null) {
            processStart = new HashMap<>();
            for (Class<?> c : appClasses()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                        f.setAccessible(true);
                        // Atomics and collections are saved by value, because the field keeps the
                        // same object and the app changes that object in place.
                        processStart.put(f, copy(f.get(null)));
                    }
                }
            }
        } else {
            for (Map.Entry<Field, Object> e : processStart.entrySet()) {
                restore(e.getKey(), e.getValue());
            }
            // The snapshot holds tracking as onCreate left it. It is cleared so the onCreate run
            // below finds it as a new process would.
            Field tracking = com.gallavik.internal.ActivityLifecycleTracker.class.getDeclaredField("tracking");
            tracking.setAccessible(true);
            ((AtomicBoolean) tracking.get(null)).set(false);
            ((Xlab) RuntimeEnvironment.getApplication()).onCreate();
        }
        // The app's classes are instrumented (robolectric.properties), so their System clock is the
        // phone's uptime, which starts near 0: set it to today's date. It moves only as advance()
        // lets time pass.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Instant.now().toEpochMilli() - SystemClock.uptimeMillis()));
        ShadowBuild.setManufacturer(manufacturer);
        // A phone answers ANDROID_ID from Settings.Secure also when it is asked through
        // Settings.System; Robolectric keeps the two apart, so it is set in both.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        return new AppDriver();
    }

    /**
     * Every class under target/classes, so tests must run with the module root as working
     * directory. Nested classes come in too, under their $ names.
     */
    private static List<Class<?>> appClasses() throws Exception {
        Path root = Paths.get("target/classes");
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String name = root.relativize(p).toString();
                if (name.endsWith(".class")) {
                    // Drops ".class" (6 characters), so "com/gallavik/Xlab.class" becomes
                    // "com.gallavik.Xlab".
                    name = name.substring(0, name.length() - 6).replace(File.separatorChar, '.');
                    // Initialising each class runs its static initialisers, so the snapshot holds
                    // their values rather than defaults.
                    classes.add(Class.forName(name, true, AppDriver.class.getClassLoader()));
                }
            }
        }
        return classes;
    }

    /**
     * Atomics become their plain value and collections a shallow copy of their elements. Anything
     * else is kept by reference, so an object changed in place through a plain field is not put
     * back.
     */
    private static Object copy(Object value) {
        if (value instanceof AtomicBoolean) {
            return ((AtomicBoolean) value).get();
        } else if (value instanceof AtomicInteger) {
            return ((AtomicInteger) value).get();
        } else if (value instanceof AtomicLong) {
            return ((AtomicLong) value).get();
        } else if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        return value;
    }

    /**
     * Writes into the object a field already holds where it can. A final field of any other type
     * is left as it is, since it cannot be set.
     */
    @SuppressWarnings("unchecked")
    private static void restore(Field f, Object saved) throws Exception {
        Object now = f.get(null);
        if (now instanceof AtomicBoolean) {
            ((AtomicBoolean) now).set((Boolean) saved);
        } else if (now instanceof AtomicInteger) {
            ((AtomicInteger) now).set((Integer) saved);
        } else if (now instanceof AtomicLong) {
            ((AtomicLong) now).set((Long) saved);
        } else if (now instanceof Collection) {
            ((Collection<Object>) now).clear();
            ((Collection<Object>) now).addAll((Collection<Object>) saved);
        } else if (!Modifier.isFinal(f.getModifiers())) {
            f.set(null, saved);
        }
    }

    /** Taps the launcher icon. */
    public SplashActivity launch() {
        return (SplashActivity) start(new Intent(app, SplashActivity.class));
    }

    /** Launches the app and answers the privacy dialog with agree, as a first-time user does. */
    public SplashActivity launchAndAgree() {
        // Takes the latest dialog to be the privacy one, so this needs a launch that shows the
        // dialog.
        SplashActivity splash = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return splash;
    }

    /** A first launch through to the game screen, with the loading dialog dismissed. */
    public MainActivity openGame() {
        // 8000 ms takes a first launch past the splash ad to the game screen; LaunchTest has the
        // game open by 6100 ms after agree.
        launchAndAgree();
        advance(8000);
        MainActivity.mSplashDialog.dismiss();
        advance(2000);
        return find(MainActivity.class);
    }

    /**
     * Null when no activity is on the stack.
     */
    public Activity top() {
        return stack.isEmpty() ? null : stack.getLast().get();
    }

    /**
     * Searches from the bottom of the stack, so the oldest match wins; null if none matches.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T find(Class<T> type) {
        for (ActivityController<? extends Activity> c : stack) {
            if (type.isInstance(c.get())) {
                return (T) c.get();
            }
        }
        return null;
    }

    /**
     * The current top is paused unless it is finishing, because settle pauses finishing ones
     * itself. setup() takes the new activity through create, start and resume, so it ends as the
     * only resumed one.
     */
    private Activity start(Intent intent) {
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.getLast().pause();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the given time pass on the main thread, in steps of 100 ms. */
    public void advance(long millis) {
        // Each step lets the main looper run at most 100 ms, then starts and finishes what the app
        // asked for, so delayed posts see activities change when a phone would. For example, 250
        // ms runs as 100, 100 and 50.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(Math.min(100, millis - t), TimeUnit.MILLISECONDS);
            settle();
        }
        // Also settles when millis is 0 or less and the loop does not run.
        settle();
    }

    /**
     * Repeats until a pass changes nothing, since starting or finishing an activity can post work
     * that starts or finishes another.
     */
    private void settle() {
        boolean changed = true;
        while (changed) {
            changed = false;
            LinkedList<Intent> started = new LinkedList<>();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // addFirst reverses the order in which getNextStartedActivity yields the intents.
                started.addFirst(next);
            }
            for (Intent intent : started) {
                // Only intents for this app's package become activities; the rest are recorded for
                // tests to check.
                if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                    start(intent);
                } else {
                    external.add(intent);
                }
                changed = true;
            }
            // Iterates over a copy, because finished controllers are removed from the stack inside
            // the loop.
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    boolean wasTop = c == stack.getLast();
                    // Only the top activity is resumed, so only it needs pausing before stop. The
                    // one below then becomes top and is resumed.
                    if (wasTop) {
                        c.pause();
                    }
                    c.stop().destroy();
                    stack.remove(c);
                    if (wasTop && !stack.isEmpty()) {
                        stack.getLast().resume();
                    }
                    changed = true;
                }
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** How many of the tag's log lines end with the given text. */
    public static long logged(String tag, String text) {
        // Matches only the end of the message, so a longer message ending in the same text counts
        // too.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.endsWith(text)).count();
    }

    /** The views under root, in drawing order, whose text is the given one. */
    public static List<TextView> withText(View root, String text) {
        // The whole text must be equal. A parent comes before its children, depth first.
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(withText(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    public static List<TextView> withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }
}
