/*
 * Drives the app through the AppTest helpers and checks what survives a restart through the
 * activity's private preferences. The first test moves and turns one back-side part and places
 * another, restarts, and compares position, angle and placement. It then flips to the dial side,
 * places a part there, restarts again and expects that side still shown with both sides'
 * placements kept. The second test writes a saved marker next to an unreadable angle list, starts
 * the app, and expects the list dropped, the marker set to "NOTOK" and the opening played.
 */
package de.obtarex.watchmaker2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;

/** Leaving the app and coming back keeps the desk as it was. */
public class SaveRestoreTest extends AppTest {

    /**
     * Activity.getPreferences is private to this activity, so the assertions read the same store
     * the app's restore sees.
     */
    private SharedPreferences preferences() {
        return activity.getPreferences(Context.MODE_PRIVATE);
    }

    @Test
    public void positionsAnglesPlacedPartsAndTheShownSideSurviveARestart() {
        open();
        int moved = back(R.drawable.federhaus_1);
        int placed = back(R.drawable.rad_10_hinten);
        select(moved);
        dragTo(moved, 0.3f, -1.1f);
        click(R.id.imageButtonRotate);
        drag(0.3f, -1.1f, 0.5f, -1.1f);
        // The angle is captured after the rotate drag, so the check after restart compares against
        // whatever that drag produced rather than a fixed number.
        float angle = view.actual_angles[moved];
        placeByHand(placed);
        assertTrue(view.element_ok[placed]);

        restart();
        assertEquals("OK", preferences().getString("state_saved", null));
        assertEquals(0.3f, view.actual_points[moved][0], 1e-5f);
        assertEquals(-1.1f, view.actual_points[moved][1], 1e-5f);
        // The angle is allowed a looser tolerance (1e-3) than the positions (1e-5).
        assertEquals(angle, view.actual_angles[moved], 1e-3f);
        assertTrue(view.element_ok[placed]);
        assertFalse("no new opening", view.isPlaying);
        assertEquals("1 / 44 (1 / 78)", frame());

        // The flip button is used only with this flag set, so the test sets it directly.
        view.hasProFeatures = true;
        click(R.id.imageButtonFlip);
        Host.idle(400);
        int dial = Elements.findElement(false, R.drawable.zifferblatt_vorne);
        layOnTarget(dial);
        frame();
        restart();
        assertFalse("still on the dial side", view.showsBack());
        assertTrue(view.element_ok_front[dial]);
        assertTrue(view.element_ok_back[placed]);
    }

    @Test
    public void aGarbledSavedListIsDroppedAndTheWatchStartsAnew() {
        start();
        // A full pause, stop and destroy ends the first activity, so the next start() reads only
        // what is stored.
        controller.pause().stop().destroy();
        // "zwei" cannot be parsed as a float, which makes the stored angle list unreadable;
        // commit() writes synchronously, before the restart.
        preferences().edit().putString("state_saved", "OK").putString("angles_back", "1.0|zwei|").commit();

        start();
        Host.idle(100);
        assertEquals("NOTOK", preferences().getString("state_saved", null));
        assertFalse(preferences().contains("angles_back"));
        assertTrue("the opening runs", view.isPlaying);
    }
}
