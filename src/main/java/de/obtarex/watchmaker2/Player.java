/*
 * Drives the moving parts of a watch drawing held by a BaseView: playAll starts per-part
 * animations, a looping tick sound and three Handler loops, and stopAll tears them all down again.
 * playAll first copies references to BaseView's per-element arrays into fields, then looks up part
 * indices through Elements.findElement and picks one animation per index. Parts whose timing
 * depends on each other are chained through polling and listeners: a turn of rad_1_vorne starts
 * hebel_2_vorne, and the end of that swing steps datumsring and swings hebel_1_vorne. Angles
 * reached by running animations are written back into the shared actual_angles array, so a later
 * playAll starts where the last run stopped, and release frees the sound player once it is no
 * longer needed.
 */
package de.obtarex.watchmaker2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Class for Animation of watch
 */

class Player
{
    private BaseView baseView;
    private PartImageView[] views;
    /**
     * rotation_speed through rotation_angle receive BaseView's own array objects in playAll, so
     * writes to actual_angles and rotation_angle here change BaseView's data; all are indexed by
     * the element index that Elements.findElement returns.
     */
    private int[] rotation_speed;
    private boolean[] element_ok;
    private float[] actual_angles;
    private float[][] actual_points;
    private float[] target_angles_step;
    private int[] rotation_angle;
    private boolean showsBack;
    private Bitmap[] bitmaps;
    /**
     * Lever animations are built once, in playAll or playDiverse, and reused on every start, so
     * their pivots stay the ones computed when they were created.
     */
    private RotateAnimation rotate_hebel_1_vorne, rotate_hebel_2_vorne, rotate_hebel_5_vorne, rotate_hebel_6_vorne;
    private TranslateAnimation translate_krone_vorne, translate_kronrad_2_vorne;
    /**
     * Property animators on the view's rotation, kept as fields so stopAll can cancel them and the
     * hebel_2_vorne listener can restart objectAnimationDatumsring.
     */
    private ObjectAnimator objectAnimationGesperrHinten, objectAnimationRad_1_vorne, objectAnimationStundenzeiger, objectAnimationMinutenzeiger,
            objectAnimationSekundenzeiger, objectAnimationDatumsring;
    /**
     * When true, the next playAnkerrad step first resets ankerrad to 5 degrees; playAll sets it
     * again on each start.
     */
    private boolean initAnkerrad = true;
    /**
     * Toggled by playDiverse: each call either starts the front-side crown and lever animations or
     * clears them, so successive runs of the repeating runnable alternate between the two.
     */
    private boolean diverseIsPlaying = false;
    /**
     * Three separate Handlers, so that removeCallbacksAndMessages(null) in one stop path leaves
     * the posts of the other loops alone.
     */
    private final Handler handler = new Handler();              // für Animation diverse Bewegungen
    private final Handler handlerAnkerrad = new Handler();      // für Animation Ankerradbewegung
    private final Handler handlerDatumsrad = new Handler();     // für Animation Datumsring
    /**
     * -1 means not yet looked up; playAll fills these once and reuses them on later calls.
     */
    private int ankerrad = -1, datumsrad = -1, hebel_1_vorne = -1, hebel_2_vorne = -1;    // Index für Ankerrad, Datumsrad
    /**
     * Set when hebel_2_vorne was started during the current revolution of rad_1_vorne; it keeps
     * playDatumsrad from starting the lever more than once per turn.
     */
    private boolean hebel_2_gelaufen = false;
    private MediaPlayer mp;

    /**
     * Creates the looping tick sound from the activity held by the view. MediaPlayer.create
     * returns null on failure, so setLooping then throws and the catch leaves mp null; stopAll
     * checks for that, and playTicker catches the resulting exception.
     */
    Player(BaseView p_baseview) {
        try {
            Log.d("wmmediaplayer", " creating ");
            mp = MediaPlayer.create(p_baseview.activity_, R.raw.ticken);
            mp.setLooping(true);
        } catch (Exception e) {
            Log.d("wmmediaplayer", "Error creating " + e.toString());
            e.printStackTrace();
        }
        this.baseView = p_baseview;
    }

    /**
     * Starts everything; p_force animates every part with a nonzero speed and plays the tick even
     * where element_ok marks parts as not ready. Returns at once while baseView.isPlaying is set,
     * so repeated calls cannot stack duplicate Handler loops.
     */
    void playAll(boolean p_force)
    {
        // initialization of variables (for improved performance)
        if(baseView.isPlaying) return;
        String[] names = baseView.names;
        rotation_speed = baseView.rotation_speed;
        element_ok = baseView.element_ok;
        actual_angles = baseView.actual_angles;
        actual_points = baseView.actual_points;
        target_angles_step = baseView.target_angles_step;
        rotation_angle = baseView.rotation_angle;
        views = baseView.views;
        bitmaps = baseView.bitmaps;
        // The side is read once here; every index lookup and side check in this class uses this
        // cached value until the next playAll.
        showsBack = baseView.showsBack();
        // Set before any loop is posted, so the date-wheel polling, which checks isPlaying, sees
        // it true on its first run.
        baseView.isPlaying = true;

        // Repeating loop around playDiverse. Because the clearing branch of playDiverse removes
        // every callback on handler, the repost has to come after that call, or the loop would end
        // after its second run.
        Runnable r = new Runnable() {
            @Override
            public void run()
            {
                int wartezeitInSekunden = 10;    // Wartezeit in Sekunden
                playDiverse(false); // zufällige Animation von Teilen, die keine regelmäßige Bewegung haben.
                // The int cast happens before the multiplication, so the delay is a whole number
                // of seconds: random 0.37 gives 3 and 3000 ms, random 0.65 gives 6 and 6000 ms,
                // capped to 4000. Six of the ten possible values end at the cap, and 0 ms is
                // possible.
                handler.postDelayed(this, Math.min(4000, ((int) (Math.random() * wartezeitInSekunden) * 1000)));  // Wartezeit zwischen 0 und 4 Sekunden;

            }
        };
        // The first diverse run starts two seconds after playAll.
        handler.postDelayed(r, 2000);

         // Lookups run only while an index is still negative, so the first result found is kept
         // for later calls, even if the side shown has changed.
         if(ankerrad < 0) {
            ankerrad = Elements.findElement(showsBack, R.drawable.ankerrad); // Index für Ankerrad finden
         }
        if(datumsrad < 0) {
             datumsrad = Elements.findElement(showsBack, R.drawable.rad_1_vorne);   // Index für Datumsring finden
            hebel_1_vorne = Elements.findElement(showsBack, R.drawable.hebel_1_vorne);
           hebel_2_vorne = Elements.findElement(showsBack, R.drawable.hebel_2_vorne);
        }

        // The tick sound depends only on back-side parts, so it starts whichever side is shown.
        playTicker(p_force);


        // The bounds and element_ok checks keep a negative or out-of-range lookup from indexing
        // the arrays.
        if (showsBack && ankerrad >= 0 && ankerrad < element_ok.length && element_ok[ankerrad] ) {
            Elements.findElement(showsBack, R.drawable.anker);   // Index für Anker finden
            initAnkerrad = true;
            // Starts ankerrad at 5 degrees and records that as its swing angle; r2 then steps it
            // through playAnkerrad instead of an Animation object.
            views[ankerrad].setRotation(5);
            rotation_angle[ankerrad] = 5;

            Runnable r2 = new Runnable() {
                @Override
                public void run()
                {
                    playAnkerrad(false);
                    handlerAnkerrad.postDelayed(this, 200);
                }
            };
            // post runs the first step immediately; each run schedules the next until
            // playAnkerrad(true) clears handlerAnkerrad.
            handlerAnkerrad.post(r2);
        }
        // Front side only: runDatumsrad polls rad_1_vorne to trigger the lever and date-ring
        // chain.
        if (!showsBack && datumsrad >= 0 && datumsrad < element_ok.length && element_ok[datumsrad]  ) {
            handlerDatumsrad.post(runDatumsrad);
        }

        for (int i = 0; i < views.length; i++)
        {
            // Speed 0 means the part is static; skipping it also keeps the 100000 / |speed|
            // durations below from dividing by zero.
            if (rotation_speed[i] == 0) continue;
            if (p_force || element_ok[i])
            {
                ImageView view = views[i];
                // Each branch below compares i against a fresh lookup, so a part gets the first
                // special animation that matches, and only unmatched parts fall through to the
                // generic rotation.
                boolean animUnruh = (i == Elements.findElement(showsBack, R.drawable.unruh));
                boolean animHairspring= (i == Elements.findElement(showsBack, R.drawable.unruhspirale));
                int rptMode = -1;       // ...RepeatMode
                float startAngle = 0;
                float endAngle = 360;
                // A nonzero rotation_angle makes the part swing back and forth around zero instead
                // of turning fully. Integer division halves it, so an angle of 5 swings between -2
                // and 2 degrees, and an angle of 30 between -15 and 15.
                if (rotation_angle[i] != 0) {
                    rptMode = Animation.REVERSE;
                    startAngle = -rotation_angle[i] / 2;
                    endAngle = +rotation_angle[i] / 2;
                }
                // The hairspring pulses in size by 10 percent about its centre every 500 ms
                // instead of rotating.
                if(animHairspring) {
                    // Animation erzeugen
                    Animation anim = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,  // flashing Haarspring, Größe der Animation ändern
                            baseView.getCenterPointOfElement(i)[0], baseView.getCenterPointOfElement(i)[1]);
                    anim.setDuration(500);
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setRepeatMode(rptMode);
                    view.startAnimation(anim);  // Animation starten
                }  else if (i == Elements.findElement(showsBack, R.drawable.gesperr_hinten)) {
                    // Turns back 10 degrees, from actual_angles+10 to actual_angles, every 400 ms,
                    // using the repeat mode chosen above.
                    objectAnimationGesperrHinten = ObjectAnimator.ofFloat(view, "rotation", actual_angles[i] + 10, actual_angles[i]);
                    // Animation erzeugen
                    objectAnimationGesperrHinten.setRepeatCount(ValueAnimator.INFINITE);
                    objectAnimationGesperrHinten.setInterpolator(new LinearInterpolator());
                    objectAnimationGesperrHinten.setRepeatMode(rptMode);
                    objectAnimationGesperrHinten.setDuration(400);
                    objectAnimationGesperrHinten.start();                   // Animation starten
                } else if (i == Elements.findElement(showsBack, R.drawable.rad_1_vorne)) {
                    // Runs from actual+360 down to actual, the opposite direction to the hands.
                    // The duration gives one turn per 100000/|speed| ms, so speed 10 makes 10 s
                    // per turn; the sign of the speed is not used here.
                    objectAnimationRad_1_vorne = ObjectAnimator.ofFloat(view, "rotation", actual_angles[i]+360, actual_angles[i]);       // Animation erzeugen
                    objectAnimationRad_1_vorne.setRepeatCount(ValueAnimator.INFINITE);
                    objectAnimationRad_1_vorne.setInterpolator(new LinearInterpolator());
                    objectAnimationRad_1_vorne.setDuration(100000 / Math.abs(rotation_speed[i]));
                    final int index = i;
                    objectAnimationRad_1_vorne.addListener(new Animator.AnimatorListener() {

                        private int ae = index;

                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            // Animator.cancel from stopAll also delivers onAnimationEnd, so the
                            // rotation the view reached is stored and the next playAll starts from
                            // it.
                            actual_angles[ae] = views[ae].getRotation();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {
                        }
                    });
                    objectAnimationRad_1_vorne.start();   // Animation starten
                } else if (i == Elements.findElement(showsBack, R.drawable.stundenzeiger)) {
                    // The hands turn forward from their saved angle, with the same timing rule and
                    // end listener as rad_1_vorne.
                    objectAnimationStundenzeiger = ObjectAnimator.ofFloat(view, "rotation", actual_angles[i], actual_angles[i]+360);     // Animation erzeugen
                    objectAnimationStundenzeiger.setRepeatCount(ValueAnimator.INFINITE);
                    objectAnimationStundenzeiger.setInterpolator(new LinearInterpolator());
                    objectAnimationStundenzeiger.setDuration(100000 / Math.abs(rotation_speed[i]));
                    final int index = i;
                    objectAnimationStundenzeiger.addListener(new Animator.AnimatorListener() {
                        private int ae = index;

                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            actual_angles[ae] = views[ae].getRotation();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {
                        }
                    });
                    objectAnimationStundenzeiger.start();   // Animation starten
                } else if (i == Elements.findElement(showsBack, R.drawable.minutenzeiger)) {
                    objectAnimationMinutenzeiger = ObjectAnimator.ofFloat(view, "rotation", actual_angles[i], actual_angles[i]+360);    // Animation erzeugen
                    objectAnimationMinutenzeiger.setRepeatCount(ValueAnimator.INFINITE);
                    objectAnimationMinutenzeiger.setInterpolator(new LinearInterpolator());
                    objectAnimationMinutenzeiger.setDuration(100000 / Math.abs(rotation_speed[i]));
                    final int index = i;
                    objectAnimationMinutenzeiger.addListener(new Animator.AnimatorListener() {
                        private int ae = index;

                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            actual_angles[ae] = views[ae].getRotation();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {
                        }
                    });
                    objectAnimationMinutenzeiger.start();   // Animation starten
                } else if (i == Elements.findElement(showsBack, R.drawable.sekundenzeiger)) {
                    objectAnimationSekundenzeiger = ObjectAnimator.ofFloat(view, "rotation", actual_angles[i], actual_angles[i]+360);
// Animation erzeugen
                    objectAnimationSekundenzeiger.setRepeatCount(ValueAnimator.INFINITE);
                    objectAnimationSekundenzeiger.setInterpolator(new LinearInterpolator());
                    objectAnimationSekundenzeiger.setDuration(100000 / Math.abs(rotation_speed[i]));
                    final int index = i;
                    objectAnimationSekundenzeiger.addListener(new Animator.AnimatorListener() {
                        private int ae = index;

                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            actual_angles[ae] = views[ae].getRotation();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {
                        }
                    });
                    objectAnimationSekundenzeiger.start();   // Animation starten
                } else if (i == Elements.findElement(showsBack, R.drawable.hebel_1_vorne)) {
                    // Only built here; it runs when the hebel_2_vorne swing ends. The pivot sits
                    // half a bitmap width left of and a fifth of its height above the part's
                    // centre, and without fillAfter the lever springs back after 200 ms.
                    rotate_hebel_1_vorne = new RotateAnimation(0, -10,  baseView.getCenterPointOfElement(i)[0] - bitmaps[i].getWidth() / 2.0f, baseView.getCenterPointOfElement(i)[1] - bitmaps[i].getHeight() / 5.0f);
                    rotate_hebel_1_vorne.setDuration(200);
                } else if (i == Elements.findElement(showsBack, R.drawable.hebel_2_vorne)) {
                    // Swings 20 degrees in the direction of the part's speed over 3000 ms, about a
                    // pivot offset a third of the bitmap right and down; playDatumsrad starts it,
                    // not this loop.
                    rotate_hebel_2_vorne = new RotateAnimation(0, 20 * Math.signum(rotation_speed[i]),  baseView.getCenterPointOfElement(i)[0] + bitmaps[i].getWidth() / 3.0f, baseView.getCenterPointOfElement(i)[1] + bitmaps[i].getHeight() / 3.0f);
                   rotate_hebel_2_vorne.setDuration(3000);
                    // Looked up once when the listener is built; the index is then used each time
                    // a swing ends.
                    final int datumsring = Elements.findElement(showsBack, R.drawable.datumsring);
                    rotate_hebel_2_vorne.setAnimationListener(new Animation.AnimationListener() {
                        private int zaehler = -1;
                        private int zaehlerdatumsring = 0;
                        private float startWinkel;

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // On the front, the end of each hebel_2_vorne swing advances the date
                            // ring by one step and releases hebel_1_vorne. Each of the two is
                            // skipped while its animation is still null, that is, until this loop
                            // has built it.
                            if (showsBack == false) {
                                if (objectAnimationDatumsring != null) {
                                    if (element_ok[datumsring]) {
                                        // each step starts where the last one ended
                                        objectAnimationDatumsring.setFloatValues(actual_angles[datumsring], actual_angles[datumsring] - target_angles_step[datumsring]);
                                        objectAnimationDatumsring.start();   // Animation starten
                                    }
                                }
                                if (rotate_hebel_1_vorne != null) {
                                   if (element_ok[hebel_1_vorne]) {
                                        views[hebel_1_vorne].startAnimation(rotate_hebel_1_vorne); // starte Animation Hebel 1 entsperren
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                } else if (i == Elements.findElement(showsBack, R.drawable.datumsring)) {
                    // Built but not started: one 250 ms step of target_angles_step backwards,
                    // which runs only when hebel_2_vorne restarts it.
                    objectAnimationDatumsring = ObjectAnimator.ofFloat(view, "rotation", actual_angles[i], actual_angles[i]-target_angles_step[i]);     // Animation erzeugen
                    objectAnimationDatumsring.setRepeatCount(0);
                    objectAnimationDatumsring.setInterpolator(new LinearInterpolator());
                 objectAnimationDatumsring.setDuration(250);
                    final int index = i;
                    objectAnimationDatumsring.addListener(new Animator.AnimatorListener() {
                        private int zaehler = -1;
                        private int zaehlerdatumsring = 0;
                        private float startWinkel;
                        private int ae = index;
                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                            zaehlerdatumsring=0;
                            // startWinkel records the rotation at the start of the step, so the
                            // end handler can store the target even if the step was cut short.
                            startWinkel=views[ae].getRotation();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            // Stores the intended end rather than the rotation reached: a start of
                            // 30 with a step of 12 saves 18, which the next setFloatValues uses as
                            // its start.
                            actual_angles[ae] = startWinkel-target_angles_step[ae];
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {
                        }
                    });
                } else if (rotation_speed[i] != 9999) {
                    // Animation erzeugen
                    RotateAnimation anim = new RotateAnimation(startAngle, endAngle*Math.signum(rotation_speed[i]),
                            baseView.getCenterPointOfElement(i)[0],baseView.getCenterPointOfElement(i)[1]);
                    // Generic rotation for every remaining part except those with speed 9999,
                    // which get none. One cycle takes 100000/|speed| ms, so speed 50 gives 2000
                    // ms, and the end angle takes the sign of the speed, so negative speeds turn
                    // the other way.
                    anim.setDuration(100000 / Math.abs(rotation_speed[i]));
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setRepeatMode(rptMode);
                    anim.setFillAfter(true);
                    final int speed = rotation_speed[i], angle = rotation_angle[i], el = i;  // muss final sein für inner class zugreifen zu können
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        long startTime;

                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Wall-clock start time, used to estimate how far a full-turn part got
                            // before it was stopped.
                            startTime = System.currentTimeMillis();
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // bei voller Umdrehung den erreichten Winkel aus der Laufzeit nachführen
                            if(angle == 0) {
                                long endTime = System.currentTimeMillis();
                                // Elapsed ms divided by 283 and multiplied by speed gives the
                                // correction in degrees: 5660 ms at speed 10 is 20 * 10 = 200
                                // degrees, added to the saved angle modulo 360. Swinging parts
                                // skip this, since they move around zero.
                                float corrig = (endTime - startTime) / 283f * speed;
                                actual_angles[el] = (actual_angles[el] + corrig) % 360f;
                            }
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    if(!animUnruh) anim.setInterpolator(new LinearInterpolator());         // Unruh behält den Standard-Interpolator
                    // Animation starten
                    view.startAnimation(anim);
                }
            }
        }
    }

    /**
     * Kept as a field so playDatumsrad can remove exactly this Runnable; it polls every 750 ms
     * until it is removed.
     */
    final Runnable runDatumsrad = new Runnable() {
           @Override
           public void run() {
               playDatumsrad(false);
               handlerDatumsrad.postDelayed(this, 750);
           }};


    /**
     * Advances ankerrad by one step or, with p_stop, clears its Handler loop. Both happen only
     * under the same side and element_ok guard that playAll used to start the loop.
     */
    private void playAnkerrad(boolean p_stop) {
             if (showsBack && ankerrad >= 0 && ankerrad < element_ok.length  && element_ok[ankerrad] ) {
            if (initAnkerrad) {
                views[ankerrad].setRotation(5);
               rotation_angle[ankerrad] = 5;
                initAnkerrad = false;
            }
            if (p_stop) {
                handlerAnkerrad.removeCallbacksAndMessages(null);
            } else{
                // Animation starten
                views[ankerrad].setRotation(views[ankerrad].getRotation() + 24);   // pro Simulationsintervall von 200 ms um 24 Grad weiterdrehen
                // Wraps the angle back into (0, 360]: after 15 steps from 5 degrees the view
                // reaches 365 and drops back to 5, one full turn every 3 s.
                while (views[ankerrad].getRotation() > 360)
                    views[ankerrad].setRotation(views[ankerrad].getRotation() - 360);
                views[ankerrad].invalidate();
            }
        }
    }

    /**
     * Plays the tick only when all seven listed back-side parts are found and marked OK in
     * element_ok_back, whatever side is shown; p_force skips this check. A lookup below 0 or past
     * the end of the array counts as missing.
     */
    private void playTicker(boolean p_force) {
        Log.d("wmmediaplayer", "playTicker");
        final int[] elementIndizes = new int[] {Elements.findElement(true, R.drawable.anker),
                Elements.findElement(true, R.drawable.ankerrad),
                Elements.findElement(true, R.drawable.unruh),
                Elements.findElement(true, R.drawable.federhaus_1),
                Elements.findElement(true, R.drawable.rad_10_hinten),
                Elements.findElement(true, R.drawable.rad_6_hinten),
                Elements.findElement(true, R.drawable.rad_8_hinten)};  // Indizes der Teile, die für das Ticken nötig sind
        boolean allOK = true;
        for (int z :elementIndizes) {
            if (!p_force && (z < 0 ||
                    z >= baseView.element_ok_back.length ||
                    baseView.element_ok_back[z] == false)) {
                allOK = false;
                break;
            }
        }
        if (allOK == true) {
            Log.d("wmmediaplayer", "play");
          try {
            try {
                // Rewinds so that each start plays the sound from the top. A seek failure is
                // logged and the start is still attempted, while the outer catch receives the
                // NullPointerException when mp was never created.
                mp.seekTo(0);
            } catch (java.lang.IllegalStateException e) {
                Log.d("wmmediaplayer", "Error Seek to 0 " + e.toString());
                e.printStackTrace();
            }
               mp.start();
            } catch (Exception e) {
                Log.d("wmmediaplayer", "Error Start " + e.toString());
                e.printStackTrace();
            }
        }
    }

    // Animiere Datumsrad und Hebel auf der Vorderseite
    private void playDatumsrad(boolean p_stop) {
        if( ! showsBack && datumsrad >= 0 && datumsrad < element_ok.length &&   element_ok[datumsrad] ) {
            if (p_stop) {
                try {

                    // Animationen entfernen
                    if (handlerDatumsrad != null) {
                        // removeCallbacks needs the same Runnable instance that was posted, which
                        // is why runDatumsrad is a field.
                        handlerDatumsrad.removeCallbacks(runDatumsrad);
                    }
                    if (objectAnimationDatumsring != null) objectAnimationDatumsring.cancel();
                    if (hebel_2_vorne >= 0 && hebel_2_vorne < views.length) views[hebel_2_vorne].clearAnimation();
                    // Reset so that the first poll after a restart can start hebel_2_vorne again.
                    hebel_2_gelaufen = false;
                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Hebel 2 einmal pro Umdrehung des Datumsrads anstoßen
                if(baseView.isPlaying) {
                    // Java's % keeps the sign, so only positive rotations can fall in the 0 to 35
                    // degree window. A part turns 2.7 * speed degrees per 750 ms poll, for example
                    // 27 degrees at speed 10, so the window is only sure to be hit once per turn
                    // while speed is 12 or less.
                    if(views[datumsrad].getRotation() % 360f > 0 && views[datumsrad].getRotation() % 360f < 35 && !hebel_2_gelaufen) {
                        if (element_ok[hebel_2_vorne]) {
                            hebel_2_gelaufen = true;
                            views[hebel_2_vorne].startAnimation(rotate_hebel_2_vorne);
                        }
                    }
                    // The flag clears only once the rotation is past 40 degrees, so the 0 to 35
                    // degree window cannot trigger twice in one turn.
                    if(views[datumsrad].getRotation() % 360f > 40 && views[datumsrad].getRotation() % 360f < 350 && hebel_2_gelaufen) {
                        // Animation 1x pro Umdrehung beenden
                        hebel_2_gelaufen = false;
                    }
                }
            }
        }
    }

    /**
     * Each call either starts four front-side animations or, when they are running or p_stop is
     * set, clears them and empties handler's queue; stopAll relies on that to end the loop started
     * in playAll. Exceptions are logged and not rethrown.
     */
    private void playDiverse(boolean p_stop) {
        try {
            int krone_vorne = Elements.findElement(showsBack, R.drawable.krone_vorne);
            int kronrad_2_vorne = Elements.findElement(showsBack, R.drawable.kronrad_2_vorne);
            int hebel_6_vorne = Elements.findElement(showsBack, R.drawable.hebel_6_vorne);
            int hebel_5_vorne = Elements.findElement(showsBack, R.drawable.hebel_5_vorne);
            if (diverseIsPlaying || p_stop) {
                if (showsBack == false) {
                    views[krone_vorne].clearAnimation();    // Stoppe krone_vorne
                    views[kronrad_2_vorne].clearAnimation();
                    views[hebel_6_vorne].clearAnimation();
                    views[hebel_5_vorne].clearAnimation();
                }
                diverseIsPlaying = false;
                handler.removeCallbacksAndMessages(null);
            } else {
                if (showsBack == false && krone_vorne >= 0 && element_ok[krone_vorne]) {
                    if(translate_krone_vorne == null) {
                        // Built on first use and then reused: over one second the x offset runs
                        // from the actual_points value to that value plus 10, and fillAfter holds
                        // it there.
                        translate_krone_vorne = new TranslateAnimation(actual_points[krone_vorne][0], actual_points[krone_vorne][0] + 10, 0, 0);  // startet Animation krone_vorne ziehen
                        translate_krone_vorne.setDuration(1000);
                        translate_krone_vorne.setFillAfter(true);
                    }
                    views[krone_vorne].startAnimation(translate_krone_vorne);
                }
                if (showsBack == false && kronrad_2_vorne >= 0 && element_ok[kronrad_2_vorne]) {
                    if(translate_kronrad_2_vorne == null) {
                        translate_kronrad_2_vorne = new TranslateAnimation(actual_points[kronrad_2_vorne][0], actual_points[kronrad_2_vorne][0] - 10, 0, 0);  // startet Animation kronrad_2_vorne verschieben
                        translate_kronrad_2_vorne.setDuration(1000);
                        translate_kronrad_2_vorne.setFillAfter(true);
                    }
                    views[kronrad_2_vorne].startAnimation(translate_kronrad_2_vorne);
                }
                if (showsBack == false && hebel_6_vorne >= 0 &&    element_ok[hebel_6_vorne] ) {
                    if(rotate_hebel_6_vorne == null) {
                        rotate_hebel_6_vorne = new RotateAnimation(0, 10, baseView.getCenterPointOfElement(hebel_6_vorne)[0] + bitmaps[hebel_6_vorne].getWidth() / 4.0f, baseView.getCenterPointOfElement(hebel_6_vorne)[1] - bitmaps[hebel_6_vorne].getHeight() / 5.0f);
                        rotate_hebel_6_vorne.setDuration(1000);
                        rotate_hebel_6_vorne.setFillAfter(true);
                    }
                    views[hebel_6_vorne].startAnimation(rotate_hebel_6_vorne);
                }
                if (showsBack == false && hebel_5_vorne >= 0 && element_ok[hebel_5_vorne] ) {
                    if(rotate_hebel_5_vorne == null) {
                        rotate_hebel_5_vorne = new RotateAnimation(0, 5, baseView.getCenterPointOfElement(hebel_5_vorne)[0] + bitmaps[hebel_5_vorne].getWidth() / 3.0f, baseView.getCenterPointOfElement(hebel_5_vorne)[1] - bitmaps[hebel_5_vorne].getHeight() * 2 / 3.0f);
                        rotate_hebel_5_vorne.setDuration(1000);
                        rotate_hebel_5_vorne.setFillAfter(true);
                    }
                    views[hebel_5_vorne].startAnimation(rotate_hebel_5_vorne);
                }
                // Set even when no part on the current side was started, so the next call always
                // takes the clearing branch.
                diverseIsPlaying = true;
            }
        } catch(Exception e) {
            Log.d("Animation/PlayDiverse", "Exception " + e.toString());
        }
    }

    /**
     * Stops the sound, the three Handler loops and the animations. Returns at once when nothing
     * was started; views stays null until the first playAll has run past its early return.
     */
    void stopAll() {
        if (!baseView.isPlaying || views==null) return;
        // mp is null if creation failed in the constructor, and only a started player can pause.
        if (mp != null && mp.isPlaying()) mp.pause();
        int i;
        playDiverse(true);
        playAnkerrad(true);
        playDatumsrad(true);
        // Re-read from BaseView; only parts with a nonzero speed got an animation in playAll, so
        // only those are cleared.
        rotation_speed = baseView.rotation_speed;
                  for (i = 0; i < views.length; i++) {
            if (rotation_speed[i] != 0) {
                views[i].clearAnimation();
            }
        }
                // Cancelling makes each end listener save the angle reached into actual_angles;
                // the listener of objectAnimationDatumsring saves its intended step end instead.
                if (objectAnimationStundenzeiger != null) objectAnimationStundenzeiger.cancel();
                     if (objectAnimationGesperrHinten != null) objectAnimationGesperrHinten.cancel();
                  if (objectAnimationRad_1_vorne != null) objectAnimationRad_1_vorne.cancel();
                  if (objectAnimationMinutenzeiger != null) objectAnimationMinutenzeiger.cancel();
                   if (objectAnimationSekundenzeiger != null) objectAnimationSekundenzeiger.cancel();
                 if (objectAnimationDatumsring != null) objectAnimationDatumsring.cancel();

     }

    /** Frees the tick sound's player; the screen that made it is gone. */
    void release() {
        // Setting mp to null makes the check in stopAll skip the sound after release.
        if (mp != null) mp.release();
        mp = null;
    }
}
