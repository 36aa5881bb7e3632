package com.orange.meditel.mediteletmoi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the main looper while the backend stand-in answers, and follows started activities. */
public final class AppDriver {
    public Activity current;

    public AppDriver(Activity start) {
        backend.Backend.start();
        current = start;
    }

    public static AppDriver launch(Class<? extends Activity> type, Intent intent) {
        backend.Backend.start();
        return new AppDriver(Robolectric.buildActivity(type, intent).setup().get());
    }

    /** Runs the looper until the condition holds (at most 10 s), opening each activity the app starts. */
    public void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    current = Robolectric.buildActivity(type, next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met; screen: " + current + " " + content());
    }

    /** The fragment shown in the menu activity's content frame. */
    public Fragment content() {
        return current instanceof FragmentActivity
                ? ((FragmentActivity) current).getSupportFragmentManager().findFragmentById(R.id.content_frame) : null;
    }

    public void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Runs the looper until no request of the app is on its way and no answer waits on the looper
     * (at most 10 s), the requests an answer starts too, so that no answer outlives its screen or
     * its test and reaches the next one.
     */
    public static void finish() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end && (Thread.getAllStackTraces().values().stream().anyMatch(stack ->
                java.util.Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith("com.loopj.android.http.AsyncHttpRequest")))
                || !shadowOf(Looper.getMainLooper()).isIdle()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A slow network: the backend stand-in answers PATH only once the returned latch is counted down. */
    public static java.util.concurrent.CountDownLatch holdAnswers(String path) {
        java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
        backend.Backend.Handler answer = backend.Backend.start().routeOf(path);
        backend.Backend.start().route(path, request -> {
            left.await();
            return answer.handle(request);
        });
        return left;
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public View view(int id) {
        View v = current.findViewById(id);
        if (v == null && content() != null && content().getView() != null) v = content().getView().findViewById(id);
        return v;
    }
}
