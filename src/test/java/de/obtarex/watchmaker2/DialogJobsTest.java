/*
 * Tests the dialogs by opening each through its button or by finishing the side. It then reads the
 * latest AlertDialog's title, the HTML its WebView loaded, its buttons, started intents and saved
 * preferences. Some tests set hasProFeatures directly to see both forms of a page or action. Some
 * count ShadowDialog's shown dialogs before and after to prove that a dialog opened once or not at
 * all, and Host.idle lets posted work and animations run before anything is read.
 */
package de.obtarex.watchmaker2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The jobs that open a dialog: pages, rating, flipping, resetting and finishing. */
public class DialogJobsTest extends AppTest {

    @Test
    public void infoShowsTheInstructionsWithNameAndVersion() {
        open();
        click(R.id.imageButtonInfo);
        assertEquals(string(R.string.anleitung_titel), dialogTitle());
        assertTrue(page().contains("<h2>" + string(R.string.app_name) + " 1.0</h2>"));
        assertTrue(page().contains("Tweezer"));
        assertFalse(page().contains("@"));
    }

    @Test
    public void worksShowsTheShownSidesMovementAtRealSizeAndTheFullVersionHint() {
        open();
        click(R.id.werkButton);
        assertEquals(string(R.string.werk_titel), dialogTitle());
        String page = page();
        assertTrue(page.contains("The movement from the back"));
        // The real-size width checked below is 1200 / 1500 = 0.8 inch at 160 pixels per inch,
        // which gives 128 px.
        assertTrue(page.contains("<img class=\"imgleftreal\" src=\"file:///android_asset/info/werk_hinten.png\">"));
        // 1200 pixels at 1500 per inch on a 160 dpi screen
        assertTrue(page.contains(".imgleftreal{width:128.0px;}"));
        assertTrue(page.contains(string(R.string.hint_pro_version)));
        assertFalse("the page ends at #proversion#", page.contains("Turn the watch over"));

        // Setting the flag directly and clicking again rebuilds the page: the rest of it shows and
        // the hint goes.
        view.hasProFeatures = true;
        click(R.id.werkButton);
        assertTrue(page().contains("Turn the watch over"));
        assertFalse(page().contains(string(R.string.hint_pro_version)));
    }

    @Test
    public void detailsShowsThePickedPartsPage() {
        open();
        assertEquals(R.drawable.info_disabled, buttonImage(R.id.imageButtonDetails));
        select(back(R.drawable.anker));
        assertEquals(R.drawable.info_unselected, buttonImage(R.id.imageButtonDetails));
        // Counting shown dialogs before and after proves that the click opens exactly one page.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(R.id.imageButtonDetails);
        // The page is checked only after 200 ms have passed on the main looper.
        Host.idle(200);
        assertEquals(string(R.string.titel_info_allgemein), dialogTitle());
        assertTrue(page().contains("The pallet fork"));
        assertEquals("the page opens once", dialogs + 1, ShadowDialog.getShownDialogs().size());
        // No post left in the main queue waits a minute or more after the page opened.
        assertNothingWaitsLong();

        AlertDialog shown = dialog();
        select(back(R.drawable.rad_10_hinten));
        click(R.id.imageButtonDetails);
        Host.idle(200);
        // The latest dialog is still the same object, so no new dialog was created for a part
        // without information.
        assertSame("a part without information opens nothing", shown, dialog());
    }

    @Test
    @Config(qualifiers = "de")
    public void inGermanTheInstructionsAreGermanAndPartsWithoutAPageShowTheNotFoundPage() {
        open();
        click(R.id.imageButtonInfo);
        assertTrue(page().contains("Tippe ein Teil an"));

        // The de qualifier loads German resources, and the anker part, which has an English page,
        // shows the not-found page here.
        select(back(R.drawable.anker));
        click(R.id.imageButtonDetails);
        Host.idle(200);
        assertTrue(page().contains("keine Beschreibung"));
    }

    @Test
    public void placingTheSidesLastPartShowsTheFinishedPageOnce() {
        open();
        int last = back(R.drawable.rad_6_hinten);
        for (int e = 0; e < view.elements.length; e++) {
            if (e != last) {
                layOnTarget(e);
                // Screwable parts are locked too, so placing the last part is the only step left.
                view.screw_locked[e] = view.can_screw[e];
            }
        }
        assertEquals("43 / 44 (43 / 78)", frame());
        placeByHand(last);
        assertEquals("44 / 44 (44 / 78)", frame());
        // The finished page is awaited for 2100 ms after the frame that counts 44.
        Host.idle(2100);
        assertEquals(string(R.string.titel_finished), dialogTitle());
        assertTrue(page().contains("Well done"));
        int dialogs = ShadowDialog.getShownDialogs().size();

        // After the restart the part is still placed; a frame and another 2100 ms give the page
        // its chance, and the dialog count must not grow.
        restart();
        assertTrue(view.element_ok[last]);
        frame();
        Host.idle(2100);
        assertEquals("shown once", dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rateYesOpensTheStorePage() {
        open();
        click(R.id.rateButton);
        assertEquals(string(R.string.rate_titel), dialogTitle());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=de.obtarex.watchmaker2", intent.getDataString());
    }

    @Test
    public void fallExplainsShaking() throws Exception {
        open();
        assertEquals(R.drawable.fall, buttonImage(R.id.fallButton));
        click(R.id.fallButton);
        assertEquals(string(R.string.fall_titel), dialogTitle());

        // killAndComeBack clears InfoFragment's non-final static fields, so the dialog can only
        // come back from the saved Bundle.
        killAndComeBack();
        assertEquals("the dialog comes back", string(R.string.fall_titel), dialogTitle());
        assertEquals(string(R.string.close), dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void flipNeedsTheFullVersionAndThenTurnsTheWatchOver() {
        open();
        click(R.id.imageButtonFlip);
        assertEquals(string(R.string.flip_titel), dialogTitle());
        // Without the full version the flip dialog opens, and after 400 ms the back is still
        // shown.
        Host.idle(400);
        assertTrue(view.showsBack());

        view.hasProFeatures = true;
        click(R.id.imageButtonFlip);
        Host.idle(400);
        assertFalse(view.showsBack());
        // The plate image is compared by identity: the ImageView must hold the very frontbm
        // object.
        assertSame(view.frontbm, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.plateView)).getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, view.views_front[0].getVisibility());
        assertEquals(View.INVISIBLE, view.views_back[5].getVisibility());
        // The front counts 34 parts while the total stays 78.
        assertEquals("0 / 34 (0 / 78)", frame());
    }

    @Test
    public void resetYesPutsEveryPartOnItsTargetRunsTheWatchAndScattersAgain() {
        open();
        int wheel = back(R.drawable.rad_10_hinten);
        layOnTarget(wheel);
        // The wheel lies on its target before the reset, which must still leave element_ok false
        // for it.
        frame();
        click(R.id.imageButtonReset);
        assertEquals(string(R.string.reset_titel), dialogTitle());
        clickDialog(AlertDialog.BUTTON_POSITIVE);

        assertFalse(view.element_ok[wheel]);
        assertOnTargets(true);
        assertTrue("the watch runs", view.isPlaying);
        assertEquals("NO", activity.getPreferences(Context.MODE_PRIVATE).getString("finish_shown", null));

        // After 5000 ms the run is over and the parts are scattered again.
        Host.idle(5000);
        assertFalse(view.isPlaying);
        assertOnTargets(false);
        assertNotEquals(view.target_points[wheel][0], view.actual_points[wheel][0], 0f);
    }
}
