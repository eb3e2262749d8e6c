package de.obtarex.watchmaker2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The host's part, as a device would do it: the media decoder's knowledge of the tick sound, the
 * accelerometer, the activity's start, the passing of time and the drawing of the window.
 */
class Host {

    /** Length of res/raw/ticken.wav in milliseconds. */
    static final int TICK_MILLIS = 500;

    /**
     * About 60 frames a second.
     */
    static final long FRAME_MILLIS = 16;

    /**
     * Starts the activity, from the state the system kept when saved is not null. Without sound the
     * phone cannot decode the tick.
     */
    static ActivityController<MainActivity> start(boolean sound, Bundle saved) {
        // Frames come as the clock goes, as on a device: a running animation does not move it on.
        ShadowChoreographer.setPaused(true);
        // Every data source gets the same answer: a TICK_MILLIS clip with no preparation delay, or
        // no info at all.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> sound ? new ShadowMediaPlayer.MediaInfo(TICK_MILLIS, 0) : null);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Added once only: later starts within the same test find it already there.
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // setup runs the activity to resumed and visible; with a bundle it also restores from it.
        return saved == null ? controller.setup() : controller.setup(saved);
    }

    /** Lets the time pass frame by frame. */
    static void idle(long millis) {
        for (long passed = 0; passed < millis; passed += FRAME_MILLIS) {
            // The last step is shorter: 100 ms passes as six frames of 16 ms and one of 4.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(FRAME_MILLIS, millis - passed)));
        }
    }

    /** Draws the view as the screen would and returns the text it wrote, one string a call. */
    static String drawnText(View view) {
        StringBuilder text = new StringBuilder();
        // At least one pixel each way, as a bitmap of zero width or height cannot be created.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                // Only this drawText overload is recorded, one line per call; the final trim drops
                // the last newline.
                text.append(s).append('\n');
                super.drawText(s, x, y, paint);
            }
        });
        return text.toString().trim();
    }
}
