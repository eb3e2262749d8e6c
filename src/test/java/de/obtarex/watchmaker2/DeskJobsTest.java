/*
 * Tests the desk gestures end to end. Each test opens its own activity through AppTest and picks
 * back parts by drawable. It works them with simulated touches, button clicks and direct edits of
 * BaseView's arrays, then checks BaseView's fields, the latest toast and the status line that a
 * drawn frame returns. Points are normalized desk coordinates that touch turns into pixels through
 * the view, so positions are compared with small tolerances, or exactly where a snap is expected.
 */
package de.obtarex.watchmaker2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The jobs on the desk: the opening, picking, moving, placing, turning and nudging parts. */
public class DeskJobsTest extends AppTest {

    @Test
    public void openingRunsTheWatchScattersThePartsAndAsksTheFirstStep() {
        start();
        Host.idle(100);
        assertTrue("the watch runs", view.isPlaying);
        assertOnTargets(true);

        // With the 100 ms above this makes the 10000 ms that open() waits, so the state checked
        // below is where every other test begins.
        Host.idle(9900);

        assertFalse(view.isPlaying);
        assertOnTargets(false);
        assertEquals(string(R.string.init_titel), dialogTitle());
        // The first pair counts placed parts of the shown back and the bracket counts those of
        // both sides; after the scatter both are zero.
        assertEquals("0 / 44 (0 / 78)", frame());
    }

    @Test
    public void tapSelectsAPartAndMoveDragsItByTheFingersWay() {
        open();
        int wheel = back(R.drawable.rad_10_hinten);
        select(wheel);
        assertEquals(view.MOVE, view.getTool());
        assertEquals(R.drawable.move_selected, buttonImage(R.id.imageButtonMove));

        // The drag starts on the part's own point, so the part should end at that point plus the
        // finger's offset of 0.2 and -0.1.
        float x = view.actual_points[wheel][0];
        float y = view.actual_points[wheel][1];
        drag(x, y, x + 0.2f, y - 0.1f);
        assertEquals(x + 0.2f, view.actual_points[wheel][0], 1e-4f);
        assertEquals(y - 0.1f, view.actual_points[wheel][1], 1e-4f);

        // dragged past the right edge, the next move brings it back just inside the desk
        touch(MotionEvent.ACTION_DOWN, x + 0.2f, y - 0.1f);
        touch(MotionEvent.ACTION_MOVE, 1.5f, y - 0.1f);
        touch(MotionEvent.ACTION_MOVE, 1.6f, y - 0.1f);
        touch(MotionEvent.ACTION_UP, 1.6f, y - 0.1f);
        // Expected is desk_right_norm times 0.999 rather than the finger's 1.6, and with selected
        // at -1 the part is no longer held.
        assertEquals(view.desk_right_norm * 0.999f, view.actual_points[wheel][0], 1e-4f);
        assertEquals("the part is let go at the edge", -1, view.selected);
    }

    @Test
    public void partDroppedOnItsTargetSnapsAndCounts() {
        open();
        int wheel = back(R.drawable.rad_10_hinten);
        select(wheel);
        // The drop misses by 0.003 on each axis, inside the snapping range; the zero-delta checks
        // below show the part was pulled exactly onto its target.
        dragTo(wheel, view.target_points[wheel][0] + 0.003f, view.target_points[wheel][1] - 0.003f);

        assertTrue(view.element_ok[wheel]);
        assertEquals(view.target_points[wheel][0], view.actual_points[wheel][0], 0f);
        assertEquals(view.target_points[wheel][1], view.actual_points[wheel][1], 0f);
        assertEquals(string(R.string.position_ok), toast());
        assertEquals("1 / 44 (1 / 78)", frame());
    }

    @Test
    public void partDoesNotSnapWhenTheOrderForbidsIt() {
        open();
        // rad_10 must go in before rad_8: with rad_8 placed it is nudged off its target
        int wheel10 = back(R.drawable.rad_10_hinten);
        int wheel8 = back(R.drawable.rad_8_hinten);
        placeByHand(wheel8);
        assertTrue(view.element_ok[wheel8]);
        placeByHand(wheel10);
        assertFalse(view.element_ok[wheel10]);
        // A refused part is shifted by minus move_a_bit_amount on both axes, so it lies beside its
        // target instead of on it.
        assertEquals(view.target_points[wheel10][0] - view.move_a_bit_amount, view.actual_points[wheel10][0], 1e-5f);
        assertEquals(view.target_points[wheel10][1] - view.move_a_bit_amount, view.actual_points[wheel10][1], 1e-5f);
        assertEquals(string(R.string.teil_nicht_hier), toast());

        // the hairspring's stud screw needs the balance cock first
        int stud = back(R.drawable.unruhspirale_schraube);
        // The angle is matched first so that a wrong angle cannot be what keeps the screw from
        // snapping.
        view.actual_angles[stud] = view.target_angles[stud];
        placeByHand(stud);
        assertFalse(view.element_ok[stud]);
        assertEquals(view.target_points[stud][0] - view.move_a_bit_amount, view.actual_points[stud][0], 1e-5f);
        assertEquals(string(R.string.teil_noch_nicht_hier), toast());
    }

    @Test
    public void placedPartHeldByAnotherPlacedPartCannotBeMoved() {
        open();
        int pallet = back(R.drawable.anker);
        int bridge = back(R.drawable.ankerkloben);
        // The pallet goes in before the bridge, and both angles are copied from the targets so
        // each drop snaps.
        for (int e : new int[] {pallet, bridge}) {
            view.actual_angles[e] = view.target_angles[e];
            placeByHand(e);
            assertTrue(view.element_ok[e]);
        }

        select(pallet);
        drag(view.actual_points[pallet][0], view.actual_points[pallet][1], 0.5f, 0.5f);
        assertTrue(onTarget(pallet));
        assertEquals(string(R.string.teil_fest), toast());
    }

    @Test
    public void rotateTurnsThePartAndTwoFingersRotateUntilLifted() {
        open();
        int wheel = back(R.drawable.rad_10_hinten);
        select(wheel);
        click(R.id.imageButtonRotate);
        assertEquals(R.drawable.rotate_selected, buttonImage(R.id.imageButtonRotate));
        float angle = view.actual_angles[wheel];
        float x = view.actual_points[wheel][0];
        float y = view.actual_points[wheel][1];
        drag(x, y, x + 0.2f, y + 0.1f);
        // Horizontal travel turns by rotate_fast per unit against its sign and travel in y by
        // rotate_slow with it: 0.2 in x and 0.1 in y give -0.2·rotate_fast + 0.1·rotate_slow.
        float expected = angle - 0.2f * view.rotate_fast + 0.1f * view.rotate_slow;
        // Adding 360 before the remainder keeps the expectation in 0..360, e.g. -15 becomes 345,
        // as long as the turn is less than a full circle backwards.
        assertEquals((expected + 360) % 360, view.actual_angles[wheel], 1e-3f);
        assertEquals("the part stays where it is", x, view.actual_points[wheel][0], 0f);

        click(R.id.imageButtonMove);
        // One finger goes down, then a move with two pointers switches the tool to ROTATE; lifting
        // the finger returns it to MOVE.
        touch(MotionEvent.ACTION_DOWN, x, y);
        twoFingers(MotionEvent.ACTION_MOVE, x, y);
        assertEquals(view.ROTATE, view.getTool());
        touch(MotionEvent.ACTION_UP, x, y);
        assertEquals(view.MOVE, view.getTool());
    }

    private void twoFingers(int action, float x, float y) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // The second pointer sits 40 pixels right of the first at the same height, both
            // derived from the normalized point.
            coords[i].x = view.x_norm_to_real(x) + 40 * i;
            coords[i].y = view.y_norm_to_real(y);
        }
        long now = SystemClock.uptimeMillis();
        // After the coordinates come meta and button state 0, precisions 1, and zero for device,
        // edge flags, source and flags.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tweezerNudgesThePartTowardsTheTappedEdge() {
        open();
        int wheel = back(R.drawable.rad_10_hinten);
        select(wheel);
        click(R.id.imageButtonTweezer);
        assertEquals(view.TWEEZER, view.getTool());
        float x = view.actual_points[wheel][0];
        float y = view.actual_points[wheel][1];
        float step = view.tweezer_offset;

        tap(-0.8f, 0f);
        assertEquals(x - step, view.actual_points[wheel][0], 1e-6f);
        // Two right taps: the first undoes the left nudge and the second leaves x + step; 0.1 off
        // the middle still counts as the right edge.
        tap(0.8f, 0f);
        tap(0.8f, 0.1f);
        assertEquals(x + step, view.actual_points[wheel][0], 1e-6f);
        tap(0f, -0.8f);
        assertEquals(y - step, view.actual_points[wheel][1], 1e-6f);
        // Likewise two bottom taps take y from y - step back past y to y + step.
        tap(0.1f, 0.8f);
        tap(0f, 0.8f);
        assertEquals(y + step, view.actual_points[wheel][1], 1e-6f);
        tap(0.8f, 0.8f);
        assertEquals("a corner nudges nothing", y + step, view.actual_points[wheel][1], 1e-6f);
        assertEquals(x + step, view.actual_points[wheel][0], 1e-6f);
        assertEquals("the tweezer does not pick by tapping", wheel, view.selected);
    }

    @Test
    public void selectNextStepsThroughTheOtherMovablePartsNearestFirstAndWraps() {
        open();
        int start = back(R.drawable.federhaus_1);
        select(start);
        float x = view.actual_points[start][0];
        float y = view.actual_points[start][1];

        List<Integer> order = new ArrayList<>();
        float last = -1;
        // The start is one of the 44 counted back parts, so 43 clicks are expected to visit every
        // other movable part once.
        for (int n = 0; n < 43; n++) {
            click(R.id.imageButtonSelectNext);
            int e = view.selected;
            assertFalse(view.is_static[e]);
            assertNotEquals(start, e);
            assertFalse(order.contains(e));
            // Distance is |dx| + |dy| from the start; last begins at -1, so the first pick always
            // passes.
            float distance = Math.abs(view.actual_points[e][0] - x) + Math.abs(view.actual_points[e][1] - y);
            assertTrue("nearest first", distance >= last);
            last = distance;
            order.add(e);
        }
        click(R.id.imageButtonSelectNext);
        assertEquals("wraps to the nearest", order.get(0).intValue(), view.selected);
    }
}
