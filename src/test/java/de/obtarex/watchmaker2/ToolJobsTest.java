/*
 * Exercises the desk's tool buttons on an opened watch and checks their effect on the view's
 * arrays and on the on-screen text. The screwdriver works only on a placed screw: it plays a turn,
 * locks the screw and counts it, and a second use unlocks it, while a loose screw or a placed
 * wheel only raises a toast. Play animates placed parts and toggles the button image, and on the
 * dial side drives the date ring. Hint marks a target until ten parts are placed, after which it
 * opens a dialog. Accelerometer events decide whether parts are knocked away, and the layer slider
 * fades the upper parts.
 */
package de.obtarex.watchmaker2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;

/** The tool jobs: screwdriver, play, hint, shaking and layers. */
public class ToolJobsTest extends AppTest {

    @Test
    public void screwdriverTightensAPlacedScrewAndLoosensItAgain() {
        open();
        int screw = back(R.drawable.rad_5_schraube_hinten);
        placeByHand(screw);
        assertTrue(view.element_ok[screw]);
        // A screw that is placed but not yet tightened still counts as zero placed parts.
        assertEquals("a placed screw stays picked", screw, view.selected);
        assertEquals("a loose screw does not count yet", "0 / 44 (0 / 78)", frame());

        float angle = view.actual_angles[screw];
        click(R.id.imageButtonScrewdriver);
        assertTrue(view.isPlaying);
        Host.idle(2000);
        assertTrue(view.screw_locked[screw]);
        // With a delta of 1, this requires the screw's angle to change by more than one degree
        // during the turn.
        assertNotEquals(angle, view.actual_angles[screw], 1f);
        assertEquals(-1, view.selected);
        assertEquals("1 / 44 (1 / 78)", frame());

        // The screw has to be picked again because tightening cleared the selection; the same
        // button then loosens it.
        select(screw);
        click(R.id.imageButtonScrewdriver);
        Host.idle(2000);
        assertFalse(view.screw_locked[screw]);
        assertEquals("0 / 44 (0 / 78)", frame());
    }

    @Test
    public void screwdriverTurnsNeitherALooseScrewNorAPlacedWheel() {
        open();
        int wheel = back(R.drawable.rad_10_hinten);
        layOnTarget(wheel);
        frame();
        // One part is a screw that was never placed and the other is a placed wheel; neither may
        // start playing, turn or lock.
        int[] parts = {back(R.drawable.unruhkloben_schraube), wheel};
        for (int part : parts) {
            select(part);
            float angle = view.actual_angles[part];
            click(R.id.imageButtonScrewdriver);
            assertFalse(view.isPlaying);
            Host.idle(2000);
            // A zero delta means the angle must stay exactly as it was.
            assertEquals(angle, view.actual_angles[part], 0f);
            assertFalse(view.screw_locked[part]);
            assertEquals(string(R.string.no_screwdriver), toast());
        }
    }

    @Test
    public void playRunsThePlacedPartsAndStops() {
        open();
        int wheel = back(R.drawable.rad_10_hinten);
        layOnTarget(wheel);
        frame();
        assertTrue(view.element_ok[wheel]);
        click(R.id.imageButtonPlay);
        assertTrue(view.isPlaying);
        assertEquals(R.drawable.stop, buttonImage(R.id.imageButtonPlay));
        assertNotNull("the wheel turns", view.views[wheel].getAnimation());

        click(R.id.imageButtonPlay);
        assertFalse(view.isPlaying);
        assertEquals(R.drawable.play_unselected, buttonImage(R.id.imageButtonPlay));
        assertNull(view.views[wheel].getAnimation());

        // a phone that cannot play the tick still runs and stops the watch
        restart(false);
        click(R.id.imageButtonPlay);
        assertTrue(view.isPlaying);
        click(R.id.imageButtonPlay);
        assertFalse(view.isPlaying);

        // the dial side has no part in place yet
        view.hasProFeatures = true;
        click(R.id.imageButtonFlip);
        Host.idle(400);
        click(R.id.imageButtonPlay);
        assertFalse(view.isPlaying);
        assertEquals(string(R.string.kein_play), toast());

        // each turn of the date wheel its lever moves the date ring on by one step
        int dateWheel = Elements.findElement(false, R.drawable.rad_1_vorne);
        int lever = Elements.findElement(false, R.drawable.hebel_2_vorne);
        int ring = Elements.findElement(false, R.drawable.datumsring);
        for (int e : new int[] {dateWheel, lever, ring}) {
            layOnTarget(e);
        }
        view.actual_angles[dateWheel] = 30; // where the lever is pushed: the first push comes at once
        frame();
        float start = view.actual_angles[ring];
        click(R.id.imageButtonPlay);
        Host.idle(39000);
        // The ring's view rotation is read, not actual_angles: after two pushes it must sit
        // exactly two steps of target_angles_step below its start.
        assertEquals("two turns, two steps", start - 2 * view.target_angles_step[ring], view.views[ring].getRotation(), 0.01f);
    }

    @Test
    public void hintShowsWhereAPartGoesAndTheTenthPlacedPartAsksForTheFullVersion() {
        open();
        click(R.id.imageButtonHint);
        assertTrue(view.isShowingHint());
        assertEquals(R.drawable.hint_selected, buttonImage(R.id.imageButtonHint));
        int hinted = view.hint_element;
        assertFalse(view.element_ok[hinted]);
        assertEquals(View.VISIBLE, view.v_hint_move.getVisibility());
        frame();
        float x = view.v_hint_move.getX() + view.v_hint_move.getWidth() / 2f;
        float y = view.v_hint_move.getY() + view.v_hint_move.getHeight() / 2f;
        // The tolerance is one hint-view width (and height below), so the centre must lie within
        // that distance of the target converted to screen pixels.
        assertEquals("at the part's target", view.x_norm_to_real(view.target_points[hinted][0]), x,
                view.v_hint_move.getWidth());
        assertEquals(view.y_norm_to_real(view.target_points[hinted][1]), y, view.v_hint_move.getHeight());
        assertTrue("the part is outlined", view.views[hinted].isHintElement);

        click(R.id.imageButtonHint);
        assertFalse(view.isShowingHint());
        assertEquals(View.INVISIBLE, view.v_hint_move.getVisibility());

        // back() is called again on every pass of the condition; the expected "10 / 44" shows this
        // index range covers ten parts.
        for (int e = back(R.drawable.rad_10_hinten); e <= back(R.drawable.platine_3_hinten); e++) {
            layOnTarget(e);
        }
        assertEquals("10 / 44 (10 / 78)", frame());
        click(R.id.imageButtonHint);
        // Once ten parts are placed, the hint opens the full-version dialog instead of showing the
        // marker.
        assertEquals(string(R.string.hint_titel), dialogTitle());
        assertEquals(View.INVISIBLE, view.v_hint_move.getVisibility());
    }

    @Test
    public void shakingKnocksLoosePartsButNotTightenedScrews() {
        open();
        int loose = back(R.drawable.federhaus_1);
        int placed = back(R.drawable.rad_10_hinten);
        int screw = back(R.drawable.rad_5_schraube_hinten);
        layOnTarget(placed);
        layOnTarget(screw);
        // The screw is locked directly rather than through the screwdriver, so no turn animation
        // has to run.
        view.screw_locked[screw] = true;
        frame();
        assertTrue(view.element_ok[placed]);
        assertTrue(view.element_ok[screw]);
        // Each row is cloned, so moves that later write into view.actual_points cannot change this
        // snapshot.
        float[][] before = copy(view.actual_points);

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Twelve readings with gravity only on z, followed by a small change of (3, -2), must move
        // nothing.
        for (int i = 0; i < 12; i++) {
            shake(sensors, accelerometer, 0f, 0f, 9.81f);
        }
        shake(sensors, accelerometer, 3f, -2f, 9.81f);
        assertArrayEquals("resting and small changes move nothing", before, view.actual_points);
        assertTrue(view.element_ok[placed]);

        // A large change of (20, 15) must knock both the loose part and the placed wheel away,
        // while the locked screw keeps its place and stays counted.
        shake(sensors, accelerometer, 20f, 15f, 9.81f);
        assertNotEquals(before[loose][0], view.actual_points[loose][0], 0f);
        assertFalse("the placed part is knocked loose", view.element_ok[placed]);
        assertNotEquals(before[placed][0], view.actual_points[placed][0], 0f);
        assertTrue(view.element_ok[screw]);
        assertEquals(before[screw][0], view.actual_points[screw][0], 0f);
        assertEquals(string(R.string.nicht_bewegen), toast());
    }

    /**
     * Robolectric's shadow SensorManager delivers the built event to every listener registered for
     * this manager.
     */
    private void shake(SensorManager sensors, Sensor sensor, float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, z}).build());
    }

    private static float[][] copy(float[][] points) {
        float[][] copy = new float[points.length][];
        for (int i = 0; i < points.length; i++) {
            copy[i] = points[i].clone();
        }
        return copy;
    }

    /**
     * Rows are compared exactly, one at a time, and only up to expected's length, so any extra
     * rows in actual are not checked.
     */
    private static void assertArrayEquals(String message, float[][] expected, float[][] actual) {
        for (int i = 0; i < expected.length; i++) {
            org.junit.Assert.assertArrayEquals(message, expected[i], actual[i], 0f);
        }
    }

    @Test
    public void layersFadeTheUpperPartsWhileTheSliderShows() {
        open();
        int upper = back(R.drawable.unruhkloben);
        int lower = back(R.drawable.rad_10_hinten);
        View bar = activity.findViewById(R.id.seekLayout);
        assertEquals(View.INVISIBLE, bar.getVisibility());

        click(R.id.imageButtonLayers);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(R.drawable.layers_selected, buttonImage(R.id.imageButtonLayers));
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(50);
        frame();
        assertEquals(0f, view.views[upper].getAlpha(), 0f);
        assertEquals(1f, view.views[lower].getAlpha(), 0f);

        // Closing the slider hides the bar, and after the next frame the upper part is opaque
        // again.
        click(R.id.imageButtonLayers);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(R.drawable.layers_unselected, buttonImage(R.id.imageButtonLayers));
        frame();
        assertEquals(1f, view.views[upper].getAlpha(), 0f);
    }
}
