package de.obtarex.watchmaker2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ScrollView;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Starts the app as a user does and works it through its buttons and touches. */
@RunWith(RobolectricTestRunner.class)
abstract class AppTest {
    /**
     * Set by every start; they point at the newest activity and its desk view, never at one from
     * before a restart.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    BaseView view;

    /** Starts the app; the opening has not run yet. */
    void start() {
        start(Host.start(true, null));
    }

    private void start(ActivityController<MainActivity> started) {
        controller = started;
        activity = controller.get();
        ViewGroup desk = activity.findViewById(R.id.camera_preview);
        // The desk is the last child of camera_preview; a view added after it would be taken here
        // and fail the cast.
        view = (BaseView) desk.getChildAt(desk.getChildCount() - 1);
    }

    /** Starts the app and lets the opening run to the first-use dialog. */
    void open() {
        start();
        // Ten seconds of frames: the opening test finds the first-use dialog only after 100 + 9900
        // ms.
        Host.idle(10000);
        frame();
    }

    /** Closes the app as a user leaving it and starts it again. */
    void restart() {
        restart(true);
    }

    /** The same, coming back on a phone that cannot play the tick sound when sound is false. */
    void restart(boolean sound) {
        // The order a user leaving causes; nothing is saved, so the app comes back from its stored
        // settings only.
        controller.pause().stop().destroy();
        start(Host.start(sound, null));
        Host.idle(100);
        frame();
    }

    /** The system ends the app's process in the background, then starts it again from what it kept. */
    void killAndComeBack() throws Exception {
        Bundle saved = new Bundle();
        // The state is saved between stop and destroy, as the system does before it ends the
        // process.
        controller.pause().stop().saveInstanceState(saved).destroy();
        // a new process: static fields hold their defaults
        for (Field field : InfoFragment.class.getDeclaredFields()) {
            // Only int and reference fields are handled: putting null into a static field of
            // another primitive type would throw.
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, field.getType() == int.class ? (Object) 0 : null);
            }
        }
        start(Host.start(true, saved));
        Host.idle(100);
    }

    /** Nothing waits in the main queue for longer than a minute: no post is pinned there. */
    void assertNothingWaitsLong() {
        // A post delayed by 60000 ms or more fails this.
        long wait = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue("a post waits " + wait + " ms", wait < 60000);
    }

    /** One frame of the desk: BaseView.onDraw runs; returns the status line. */
    String frame() {
        return Host.drawnText(view);
    }

    /**
     * Index of the part with this drawable on the back, the side shown after the opening.
     */
    int back(int drawable) {
        return Elements.findElement(true, drawable);
    }

    /** Clicks a button and lets one frame pass. */
    void click(int id) {
        activity.findViewById(id).performClick();
        // One frame lets what the click posts run before the next check.
        Host.idle(Host.FRAME_MILLIS);
    }

    int buttonImage(int id) {
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    void touch(int action, float xNorm, float yNorm) {
        long now = SystemClock.uptimeMillis();
        // Normalized desk coordinates go through the view's own conversion, so the touch lands
        // where the part is drawn.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.x_norm_to_real(xNorm),
                view.y_norm_to_real(yNorm), 0);
        view.dispatchTouchEvent(event);
        // Only after dispatch: a recycled event goes back to the pool and must not be used again.
        event.recycle();
    }

    void tap(float xNorm, float yNorm) {
        touch(MotionEvent.ACTION_DOWN, xNorm, yNorm);
        touch(MotionEvent.ACTION_UP, xNorm, yNorm);
    }

    void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /** Drags part e by the finger from where it lies to the given point, then draws a frame. */
    void dragTo(int e, float x, float y) {
        drag(view.actual_points[e][0], view.actual_points[e][1], x, y);
        frame();
    }

    /** Picks part e and drags it onto its target, as a user places a part. */
    void placeByHand(int e) {
        select(e);
        dragTo(e, view.target_points[e][0], view.target_points[e][1]);
    }

    /**
     * Taps part e so that no other part answers the tap: an unplaced part is first laid on a
     * free spot of the desk, loose parts around a placed one are cleared away.
     */
    void select(int e) {
        if (view.element_ok[e]) {
            for (int i = 0; i < view.elements.length; i++) {
                if (i != e && !view.element_ok[i] && near(view.actual_points[i], view.actual_points[e][0],
                        view.actual_points[e][1])) {
                    // Every loose part goes to the same far corner, out of the 0.35 box around
                    // part e.
                    lay(i, -0.95f, -1.35f);
                }
            }
        } else {
            float[] spot = freeSpot(e);
            lay(e, spot[0], spot[1]);
        }
        tap(view.actual_points[e][0], view.actual_points[e][1]);
        assertEquals("selected " + view.names[e], e, view.selected);
    }

    private boolean near(float[] point, float x, float y) {
        // A square, not a circle: 0.3 off on both axes is near, 0.36 off on one axis is not.
        return Math.abs(point[0] - x) < 0.35f && Math.abs(point[1] - y) < 0.35f;
    }

    private float[] freeSpot(int e) {
        // Row by row from the upper left in steps of 0.1; a spot is free when it lies off e's
        // target and away from every other part.
        for (float y = -1.2f; y <= 1.2f; y += 0.1f) {
            for (float x = -0.9f; x <= 0.9f; x += 0.1f) {
                boolean free = !near(view.target_points[e], x, y);
                for (int i = 0; free && i < view.elements.length; i++) {
                    free = i == e || !near(view.actual_points[i], x, y);
                }
                if (free) {
                    return new float[] {x, y};
                }
            }
        }
        throw new AssertionError("no free spot on the desk");
    }

    /** Arranges the desk: lays part e at a point without a gesture. */
    void lay(int e, float x, float y) {
        view.actual_points[e][0] = x;
        view.actual_points[e][1] = y;
    }

    /** Arranges the desk: lays part e on its target at its target angle. */
    void layOnTarget(int e) {
        lay(e, view.target_points[e][0], view.target_points[e][1]);
        // A negative target angle marks a part whose angle is not checked; its angle stays as it
        // is.
        if (view.target_angles[e] >= 0) {
            view.actual_angles[e] = view.target_angles[e];
        }
    }

    boolean onTarget(int e) {
        // Strictly inside position_tolerance on each axis.
        return Math.abs(view.actual_points[e][0] - view.target_points[e][0]) < view.position_tolerance
                && Math.abs(view.actual_points[e][1] - view.target_points[e][1]) < view.position_tolerance;
    }

    /** Every part of the shown side lies on its target, or only the fixed parts do. */
    void assertOnTargets(boolean all) {
        for (int e = 0; e < view.elements.length; e++) {
            // With all false, every movable part must lie off its target.
            assertEquals(view.names[e], all || view.is_static[e], onTarget(e));
        }
    }

    String string(int id) {
        return activity.getString(id);
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    String dialogTitle() {
        // Null before any dialog has been shown.
        return dialog() == null ? null : String.valueOf(shadowOf(dialog()).getTitle());
    }

    /** The HTML that the latest page dialog's WebView shows. */
    String page() {
        // The page dialog's view is a ScrollView with the WebView as its first child.
        ScrollView scroll = (ScrollView) shadowOf(dialog()).getView();
        return shadowOf((WebView) scroll.getChildAt(0)).getLastLoadDataWithBaseURL().data;
    }

    void clickDialog(int which) {
        dialog().getButton(which).performClick();
        Host.idle(Host.FRAME_MILLIS);
    }
}
