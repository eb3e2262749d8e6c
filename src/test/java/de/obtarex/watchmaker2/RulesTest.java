/*
 * Tests the rules under the jobs by calling them directly: Functions.checkSelect with a hand-made
 * point, BaseView's checkHint, setAngleOK, createOrderArray and flip, the Elements lookups, and
 * private BaseView methods reached by reflection. Apart from the checkSelect test, each test opens
 * the app so the view's tables exist. It then overwrites placed flags, angles or positions to set
 * up each case before asking the rule.
 */
package de.obtarex.watchmaker2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Arrays;

/** The rules the jobs rest on. */
public class RulesTest extends AppTest {

    /**
     * One part at (x, y) with half-size 0.1; as the edge cases show, the last four numbers act as
     * the desk's bounds, x from -1 to 1 and y from -1.5 to 1.5.
     */
    private static boolean hit(float x, float y, boolean isStatic, float touchX, float touchY) {
        return Functions.checkSelect(0, isStatic, touchX, touchY, 1f, new float[][] {{x, y}}, null, 0, null,
                0.1f, -1f, -1.5f, 1f, 1.5f);
    }

    @Test
    public void checkSelectHitsWithinTheBoxWidenedNearAndBeyondTheEdgesAndNeverAStaticPart() {
        assertTrue(hit(0f, 0f, false, 0.09f, -0.09f));
        assertFalse(hit(0f, 0f, false, 0.11f, 0f));
        assertFalse(hit(0f, 0f, false, 0f, -0.11f));
        // within one box of the right or lower edge the box doubles
        assertTrue(hit(0.95f, 0f, false, 0.77f, 0f));
        assertFalse(hit(0.95f, 0f, false, 0.74f, 0f));
        assertTrue(hit(0f, 1.45f, false, 0f, 1.27f));
        // beyond the desk it triples
        assertTrue(hit(1.2f, 0f, false, 0.92f, 0f));
        assertFalse(hit(1.2f, 0f, false, 0.88f, 0f));
        assertFalse(hit(0f, 0f, true, 0f, 0f));
    }

    /**
     * Clears the back's placed flags, then marks the first count non-static parts by index as
     * placed and, where screwable, screwed; screw_locked of other parts stays as it was.
     */
    private void done(int count) {
        Arrays.fill(view.element_ok_back, false);
        for (int e = 0, n = 0; e < view.elements.length && n < count; e++) {
            if (!view.is_static[e]) {
                view.element_ok[e] = true;
                view.screw_locked[e] = view.can_screw[e];
                n++;
            }
        }
    }

    @Test
    public void checkHintFollowsThePlacedCount() {
        open();
        // Each row pairs a placed count with the hint state checkHint must return; the app opens
        // on the back, so these are counts of its 44 parts.
        int[][] expected = {{0, view.HINT_AVAILABLE}, {1, view.HINT_NOT_AVAILABLE}, {6, view.HINT_AVAILABLE},
                {10, view.HINT_PRO_VERSION}, {20, view.HINT_PRO_VERSION}, {30, view.HINT_PRO_VERSION},
                {36, view.HINT_AVAILABLE}, {43, view.HINT_AVAILABLE}, {44, view.HINT_NOT_AVAILABLE}};
        for (int[] row : expected) {
            done(row[0]);
            assertEquals(row[0] + " placed", row[1], view.checkHint());
        }
        // Five placed parts, with the last hint set a second further back than
        // time_until_next_hint, give HINT_WAITING.
        done(5);
        view.time_of_last_hint = System.currentTimeMillis() - view.time_until_next_hint - 1000;
        assertEquals(view.HINT_WAITING, view.checkHint());
    }

    /**
     * Looks up a declared BaseView method by exact parameter types so private ones can be called;
     * an exception thrown inside arrives wrapped in InvocationTargetException.
     */
    private Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method method = BaseView.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(view, args);
    }

    private boolean canBeSet(int e, boolean back) throws Exception {
        return (Boolean) call("checkElementCanBeSet", new Class<?>[] {int.class, boolean.class, boolean.class},
                e, true, back);
    }

    private boolean locked(int e, boolean back) throws Exception {
        return (Boolean) call("isLocked", new Class<?>[] {int.class, boolean.class}, e, back);
    }

    @Test
    public void dependencyTablesDecideWhatCanBeSetAndWhatIsLocked() throws Exception {
        open();
        for (boolean back : new boolean[] {true, false}) {
            boolean[] ok = back ? view.element_ok_back : view.element_ok_front;
            int[][] mustBeBefore = back ? view.element_must_be_before_back : view.element_must_be_before_front;
            int[][] lockedBy = back ? view.element_is_locked_by_back : view.element_is_locked_by_front;
            int[][] cannotBeBefore = back ? view.element_cannot_be_before_back : view.element_cannot_be_before_front;
            for (int e = 0; e < ok.length; e++) {
                String name = (back ? view.names_back : view.names_front)[e];
                // The flags are cleared before each case, so every check sees at most one placed
                // part.
                Arrays.fill(ok, false);
                assertFalse(name, locked(e, back));
                // A part with a cannot-be-before row is refused on an empty side; the closing
                // check shows unruhspirale_schraube allowed once unruhkloben alone is placed.
                assertEquals(name, cannotBeBefore[e] == null, canBeSet(e, back));
                // Placing any part listed as coming after e makes e both unsettable and locked.
                for (int later : mustBeBefore[e]) {
                    Arrays.fill(ok, false);
                    ok[later] = true;
                    assertFalse(name + " after " + later, canBeSet(e, back));
                    assertTrue(name, locked(e, back));
                }
                for (int holder : lockedBy[e]) {
                    Arrays.fill(ok, false);
                    ok[holder] = true;
                    assertTrue(name + " held by " + holder, locked(e, back));
                }
            }
        }
        int stud = back(R.drawable.unruhspirale_schraube);
        Arrays.fill(view.element_ok_back, false);
        view.element_ok_back[back(R.drawable.unruhkloben)] = true;
        assertTrue(canBeSet(stud, true));
    }

    private boolean angleOk(int e, float angle, boolean back) throws Exception {
        // The side's angle array is cloned, so only the copy gets the trial angle and the view
        // keeps its own.
        float[] actual = (back ? view.actual_angles_back : view.actual_angles_front).clone();
        actual[e] = angle;
        return (Boolean) call("checkAngleSimple", new Class<?>[] {int.class, float[].class, float[].class, float[].class},
                e, back ? view.target_angles_back : view.target_angles_front, actual,
                back ? view.target_angles_step_back : view.target_angles_step_front);
    }

    @Test
    public void checkAngleSimpleAllowsOneDegreeFiveForScrewsAndAnyStep() throws Exception {
        open();
        int pallet = back(R.drawable.anker);
        assertTrue(angleOk(pallet, 260.9f, true));
        assertFalse(angleOk(pallet, 261.5f, true));
        int stud = back(R.drawable.unruhspirale_schraube);
        assertTrue(angleOk(stud, 243.5f, true));
        assertFalse(angleOk(stud, 245f, true));
        assertTrue("no target angle", angleOk(back(R.drawable.rad_10_hinten), 123f, true));
        int ring = Elements.findElement(false, R.drawable.datumsring);
        float step = view.target_angles_step_front[ring];
        // For a stepped part any whole number of steps from 10.5 is a target: three steps plus 0.5
        // passes, plus 2 fails.
        assertTrue(angleOk(ring, 10.5f + 3 * step + 0.5f, false));
        assertFalse(angleOk(ring, 10.5f + 3 * step + 2f, false));
    }

    @Test
    public void setAngleOkSnapsToTheNextStep() {
        open();
        // Part 7, the back's anker, snaps to its single target angle whatever angle is given.
        assertEquals(view.target_angles[7], view.setAngleOK(7, 100f), 0f);
        view.flip(false);
        int ring = Elements.findElement(false, R.drawable.datumsring);
        float step = view.target_angles_step_front[ring];
        // Both 40 and a value half a degree past the third step snap to 10.5 plus three steps.
        assertEquals(10.5f + 3 * step, view.setAngleOK(ring, 40f), 1e-4f);
        assertEquals(10.5f + 3 * step, view.setAngleOK(ring, 10.5f + 3 * step + 0.5f), 1e-4f);
        assertEquals("-30 is 330", 10.5f + 28 * step, view.setAngleOK(ring, -30f), 1e-3f);
    }

    @Test
    public void createOrderArraySortsTheOtherMovablePartsByDistanceKeepingTies() {
        open();
        int from = back(R.drawable.federhaus_1);
        for (int e = 0; e < view.elements.length; e++) {
            // Coordinates are 0.02 times e mod 5 and e mod 3, so distances tie; parts 1 and 5, for
            // example, both sit at 0.04.
            lay(e, 0.02f * (e % 5), 0.02f * (e % 3));
        }
        lay(from, 0f, 0f);
        int[] order = view.createOrderArray(from);
        int[] movable = new int[43];
        float last = -1;
        for (int i = 0; i < order.length; i++) {
            int e = order[i];
            // With from at the origin and no negative coordinate, x + y is the Manhattan distance.
            float distance = view.actual_points[e][0] + view.actual_points[e][1];
            assertTrue(distance >= last);
            last = distance;
        }
        int[] sorted = order.clone();
        Arrays.sort(sorted);
        for (int e = 0, n = 0; e < view.elements.length; e++) {
            if (!view.is_static[e] && e != from) {
                movable[n++] = e;
            }
        }
        assertArrayEquals(movable, sorted);
        assertNull(view.createOrderArray(-1));
        assertNull(view.createOrderArray(view.elements.length));
    }

    @Test
    public void findElementAndSharedPartsAcrossTheSides() {
        open();
        // Indices are per side: anker is 7 on the back and absent from the front, and
        // zifferblatt_schraube_1 is absent from the back.
        assertEquals(7, Elements.findElement(true, R.drawable.anker));
        assertEquals(-1, Elements.findElement(false, R.drawable.anker));
        assertEquals(-1, Elements.findElement(true, R.drawable.zifferblatt_schraube_1));
        int crownBack = back(R.drawable.krone_hinten);
        int wheelBack = back(R.drawable.kronrad_1_hinten);
        int crownFront = Elements.findElement(false, R.drawable.krone_vorne);
        int wheelFront = Elements.findElement(false, R.drawable.kronrad_1_vorne);
        // getGemeinsamesElement maps a shared part to its index on the other side and gives -1 for
        // part 5.
        assertEquals(wheelFront, Elements.getGemeinsamesElement(true, wheelBack));
        assertEquals(crownBack, Elements.getGemeinsamesElement(false, crownFront));
        assertEquals(-1, Elements.getGemeinsamesElement(true, 5));

        // the back's fixed copy of a shared part shows once its dial-side partner is placed
        view.flip(false);
        view.flip(false);
        assertEquals(View.INVISIBLE, view.views_back[wheelBack].getVisibility());
        view.element_ok_front[wheelFront] = true;
        view.flip(false);
        view.flip(false);
        assertEquals(View.VISIBLE, view.views_back[wheelBack].getVisibility());
        // Only the crown wheel's front partner was marked placed, so the crown's back copy stays
        // hidden.
        assertEquals(View.INVISIBLE, view.views_back[crownBack].getVisibility());
    }
}
