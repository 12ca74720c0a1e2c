/*
 * Base for Robolectric screen tests. Before each test it starts a StubBackend on the port of the
 * app's base_url string, grants camera permission and sets how media players behave. After each
 * test it destroys every screen it launched that is still alive, stops the backend and drops
 * EventBus's default instance. Subclasses open screens through launch or startNext, which record
 * their controllers for teardown. They wait for asynchronous results with waitFor, which advances
 * the main looper while network replies arrive on other threads.
 */
package com.cybero.XqcManager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubbackend.StubBackend;

/**
 * Runs the screens against the stand-in backend, on the port of base_url.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Not final, so tests can stop it and start another on the same port. Teardown stops whichever
     * instance is here at the end.
     */
    protected StubBackend backend;
    protected int port;
    /**
     * Every controller created by launch is kept here so that stopBackend can destroy the screens
     * still alive.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the port of base_url is used, so requests the app builds from that string reach the
        // backend started below without change.
        port = URI.create(app.getString(R.string.base_url)).getPort();
        backend = StubBackend.start(port);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Every media source reports a 100 ms duration and no preparation delay, so screens that
        // play sounds can go on.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void stopBackend() throws Exception {
        for (ActivityController<?> controller : controllers) {
            // Screens already destroyed are skipped, so destroy is never run twice on one
            // controller.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        backend.stop();
        // a fresh bus for the next test, with no screen of this one on it
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        // defaultInstance is a private static field, so reflection is needed to set it to null.
        // The next EventBus.getDefault call then builds a new bus.
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
    }

    protected <T extends Activity> ActivityController<T> launch(Class<T> activityClass, Intent intent) {
        // setup() takes the screen through create, start, post-create, resume and visible before
        // returning.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        return controller;
    }

    /**
     * Starts the screen that the given one asked for.
     */
    protected <T extends Activity> T startNext(Activity from, Class<T> activityClass) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The test fails if no start was recorded or if the recorded intent names another class.
        // getNextStartedActivity also removes the intent, so each start is checked only once.
        if (next == null || !next.getComponent().getClassName().equals(activityClass.getName())) {
            fail("expected " + activityClass.getSimpleName() + " to start, got " + next);
        }
        return launch(activityClass, next).get();
    }

    /**
     * Runs the main looper, its clock going on, until the condition holds, while requests answer
     * on their threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The 20-second limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each pass moves the main looper's clock forward 250 ms and runs whatever is due, so
            // long posted delays pass quickly. For example, a 60-second timeout fires after 240
            // passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is tested before the deadline, so a condition that becomes true on the
            // last pass still succeeds.
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                // The short sleep gives the background request threads time to post their answers
                // to the looper.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits for a prompt dialog with this text, and returns it.
     */
    protected static AlertDialog waitForDialog(String message) {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Only the latest alert dialog is checked, and only while it is showing.
            // String.valueOf turns a missing message into "null" instead of throwing.
            return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
        // No looper step runs between the last check and this call, so this is the dialog that
        // matched.
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
