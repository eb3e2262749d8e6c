package de.obtarex.watchmaker2;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would and lets the opening run: the watch runs, the parts scatter and
 * the bus crosses. Writes the screen to target/start.png and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Host.start(true, null).get();
        // Ten seconds lets the whole opening run before the screen is captured.
        Host.idle(10000);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The first frame lets BaseView.onDraw place the part views; the second shows them there.
        screen.draw(new Canvas(bitmap));
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        FrameLayout desk = activity.findViewById(R.id.camera_preview);
        // The status text is the last child added to the desk.
        System.out.println("status: " + Host.drawnText(desk.getChildAt(desk.getChildCount() - 1)));
        // This is null when no dialog was shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + (dialog == null ? "none" : shadowOf(dialog).getTitle()));
    }
}
