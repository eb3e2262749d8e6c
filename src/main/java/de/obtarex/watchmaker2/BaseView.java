/*
 * Runs a watch-assembly puzzle on an image view. Each movable part of the back and front side is
 * tracked in parallel per-part arrays loaded from Elements, and a set of unsuffixed arrays points
 * at whichever side is shown; flip swaps them all at once. The touch listener drags, rotates or
 * nudges the selected part in normalized desk coordinates, while onDraw compares every part with
 * its target, snaps it into place, marks it placed and positions its PartImageView child on
 * deskTop. Setup has a required order: setDesktop must be called before the first onLayout, which
 * scales the bitmaps, derives the coordinate mapping and creates the child views that onDraw later
 * moves. On a fresh game onLayout lets the Player run, then explode scatters the parts and
 * driveBus sends the bus across, while saveState and restoreState keep progress in
 * SharedPreferences as pipe-separated strings.
 */
package de.obtarex.watchmaker2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Although it is an image view, the parts, compass arrows and hint icons are separate child views
 * added to deskTop; the canvas in onDraw only receives the status text, the optional debug labels
 * and the hint dot.
 */
public class BaseView extends AppCompatImageView {
	/**
	 * Tool code 5, used for having nothing selected; setTool falls back to it whenever a tool
	 * other than HINT, PLAY or SELECT is chosen while selected is -1. The remaining codes, MOVE 1
	 * up to SELECTNEXT 9, are instance fields further down.
	 */
	static int SELECT = 5;
	public static String TAG = "Watchmaker:BaseView";
	ImageView desk;
	FrameLayout camview;
	Context context_;
	Activity activity_;
	View view;
	TextView debugText;
	/**
	 * Built in onLayout with saturation 0; drawImageView applies it to parts that are not yet
	 * placed and to the selected part, and removes it again for placed or static ones.
	 */
	ColorMatrixColorFilter grayScaleFilter;
	Player player;

	boolean hasProFeatures = false;
	/**
	 * While false, onDraw also shows the finished dialog as soon as every movable part of the side
	 * on screen is done, instead of waiting for both sides.
	 */
	boolean proVersion = false;
	//Toleranzen für das Ablegen der Teile
	float position_tolerance = 0.01f;
	//Wieviel unter/rechts der Pinzette liegt ein Element, das mit der Pinzette verschoben wird
	float tweezer_offset = 0.005f;
	boolean show_select_areas = false;
	//Falls gesetzt, werden zu jedem Element die Soll-Koordinaten angezeigt 
	boolean showNumbers = false;
	//Falls gesetzt, werden Position und Winkel des ausgewählten Elements geloggt
	boolean werte_finden = false;
	//Wieviel Elemente sind richtig an der richtigen Stelle
	int actualStatus = -1;
	// Wann wurde der letzte Hint gegeben 
	long time_of_last_hint = System.currentTimeMillis();
	/**
	 * 3 * 60 * 1000 = 180000 ms; once that long has passed since time_of_last_hint, checkHint
	 * reports HINT_WAITING for progress counts that have no scheduled hint.
	 */
	long time_until_next_hint = 3 * 60 * 1000; // in millis
	//wie nahe dran muss eine Position sein am Element bei select?  
	float select_tolerance = 0.1f; 
	//wie nahe dran muss eine Position sein am Element bei einem Tap?  
	float tap_select_tolerance = 0.02f;
	float select_tolerance_factor = 20.0f; 
	//Nach wieviel Schritten schwingt der Anker zurück
	int anker_zyklus = 90;
	//bei wieviel Abweichung die Kompass-Ikonen gezeigt werden
	float when_to_show_compass = 0.03f;
	//bei wieviel Abweichung die Kompass-Ikonen gezeigt werden, Wert für Schrauben
	float when_to_show_compass_for_screws = 0.05f;
	//Wieviel Grad falsch darf sie sein, damit die Position angenommen wird 
	int angle_tolerance_small = 1;
	/**
	 * checkAngleSimple accepts 5 degrees of error for parts that can be screwed and 1 degree for
	 * all others; setAngleOK and checkAngleMustBeOk only use the small value.
	 */
	int angle_tolerance_large = 5;
	//Wie weit daneben darf ein gelöstes Element abgelegt werden
	int release_angle_tolerance = 10;
	//Wie lange muss ein Element weg sein, bis es wieder gesucht wird 
	long find_lost_after_millis = 10;
	//Wie lange läuft das Zeug von selbst in Millisekunden
	int laufzeitStart = 4 * 1000;
	//Wie weit wird ein Element verschoben, wenn aus Versehen angesetzt: 
	float move_a_bit_amount = 0.01f;
	/**
	 * 100 means normal drawing. Below that, drawImageView fades parts by stack_order as (20 -
	 * (stack_order - stackOpacity)) * 5 / 100, clamped to 0..1, so with stackOpacity 0 a part of
	 * stack order 10 gets alpha 0.5 and one of order 20 disappears. Each onLayout pass restores
	 * 100.
	 */
	int stackOpacity = 100;
	/**
	 * Guards the one-time setup in onLayout; later layout passes only reset stackOpacity and
	 * return.
	 */
	boolean layoutSet = false;
	boolean busDriving = false;
	// Wenn in doubleClickOrderIsCreated ein Element ausgewählt wird
	boolean doubleClickOrderIsCreated = false;
	int countNormalClicks = 0;
	/**
	 * Position in intOrder of the part chosen by selectNextElement; it is set to -1 whenever a new
	 * order is built, so the first increment lands on index 0.
	 */
	int lastOrderElement = 0;
	boolean showingHint = false; 
	/**
	 * Set by selectNextElement and cleared on every touch down and by flip. While true,
	 * drawImageView dims the other parts to alpha 0.5 and draws the part in hint_element in colour
	 * even though it is selected.
	 */
	boolean wasDoubleClick = false;
	boolean showsBack = true;
	/**
	 * Index the hint points to, or -1. giveHint sets it for the hint icon and dot, and
	 * selectNextElement reuses it to mark the part it switched to.
	 */
	int hint_element = -1;
	int lastDoubleClickElement = -1;
	int hint_type = -1;

	/**
	 * Hint kinds chosen in giveHint; they decide which hint icon appears and, in onDraw, the
	 * colour of the dot at the target.
	 */
	int SCREW_HINT = 1;
	int ROTATE_HINT = 2;
	int POSITION_HINT = 3;
	
	/**
	 * Results of checkHint, ordered so that any value above HINT_NOT_AVAILABLE means the hint
	 * button is shown as usable.
	 */
	int HINT_NOT_AVAILABLE = 0;
	int HINT_WAITING = 1;
	int HINT_PRO_VERSION = 2;
	int HINT_AVAILABLE = 3;

	// Für Tap muss der Finger wieder weg sein in TAP_TIME
	long TAP_TIME = 300l; 
	long DOUBLE_TAP_TIME = 300l;

	Elements parts = new Elements();
	/**
	 * Pairs of indices for parts that exist on both sides, read in flip as [back index, front
	 * index]: a static part on the shown side is hidden while its partner on the other side is not
	 * yet placed.
	 */
	int[][] gemeinsam = Elements.getGemeinsam();

	// hinten
	int[] elements_back = Elements.getElements_back();
	String[] names_back = Elements.getNames_back();
	/**
	 * Filled in onLayout with one child view per back part; onDraw reaches them through views
	 * while the back is shown.
	 */
	PartImageView views_back[] = new PartImageView[elements_back.length];
	float target_points_back[][] = Elements.getTarget_points_back();
	float[][] actual_points_back;
	/**
	 * The chained assignment makes init_points_back and actual_points_back the same array object,
	 * so every move of a back part also changes init_points_back; the front pair below works the
	 * same way.
	 */
	float[][] init_points_back = actual_points_back = Elements.getActual_points_back();
	float actual_angles_back[] = Elements.getActual_angles_back();
	/**
	 * Time in milliseconds at which checkLost last stamped the part as lost, or 0. findAll leaves
	 * a recently stamped part where it is for a short random wait before pulling it back onto the
	 * desk.
	 */
	long element_lost_back[] = Elements.getElement_lost_back();
	/**
	 * A negative target angle means any angle is accepted; checkAngleSimple and checkAngleMustBeOk
	 * both return true for it.
	 */
	float target_angles_back[] = Elements.getTarget_angles_back();
	/**
	 * A positive step makes the target repeat every step degrees, so checkAngleSimple accepts any
	 * whole number of steps away from the target. With a negative step and a non-negative target,
	 * onDraw snaps a placed part to exactly the target angle, and the rotate tool needs a minimum
	 * turn to loosen it.
	 */
	float target_angles_step_back[] = Elements.getTarget_angles_steps_back();
	//hier beginnt es zu rotieren 
	float start_points_back[][] = Elements.getStart_points_back();
	float start_angles_back[] = Elements.getStart_angles_back();
	/**
	 * Per-frame spin used by play: each 5 ms frame adds rotation_speed * 0.1 degrees to a placed
	 * part, so a speed of 20 turns it 2 degrees per frame.
	 */
	int rotation_speed_back[] = Elements.getRotation_speed_back();
	//Falls Elemente übereinanderliegen, den Wert der Reihenfolge setzen.
	int stack_order_back[] = Elements.getStack_order_back();
	/**
	 * Non-zero for parts that swing during play: their angle jumps between the target minus and
	 * the target plus this amount instead of spinning.
	 */
	int rotation_angle_back[] = Elements.getRotation_angle_back();
	//Reihenfolge wie die Elemente gezeichnet werden
	int[] drawing_order_back = Elements.getDrawing_order_back();
	/**
	 * For each part, a list of part indices in which negative entries are ignored; once any listed
	 * part is placed, isLocked and checkElementCanBeMoved refuse to move this part.
	 */
	int[][] element_is_locked_by_back = Elements.getElement_is_locked_by_back();
	/**
	 * For part i, the parts that must come after it. checkElementCanBeSet refuses to set i once
	 * any listed part is placed, isLocked treats a placed listed part as a lock, and giveHint does
	 * not suggest a part while some part that lists it is still unplaced.
	 */
	int[][] element_must_be_before_back = Elements.getElement_must_be_before_back();
	/**
	 * For part i, the parts that must already be placed, or be in position at the right angle,
	 * before checkElementCanBeSet lets i snap in; giveHint requires them all to be placed.
	 */
	int[][] element_cannot_be_before_back = Elements.getElement_cannot_be_before_back();
	boolean is_visible_back[] = Elements.getIs_visible_back();
	//Kann das Element gedreht/geschraubt werden
	boolean can_screw_back[] = Elements.getCan_screw_back();
	//Hat das Element Informationen??
	boolean has_info_back[] =  Elements.getHasInfo_back();
	//Muss auch der Winkel stimmen??
	boolean angle_must_be_ok_back[] = Elements.getAngleMustBeOk_back();
	/**
	 * Static parts are fixed on the plate. They are not counted as movable, are never hinted,
	 * shocked or offered by createOrderArray, and are drawn without the grey filter.
	 */
	boolean is_static_back[] = Elements.getIsStatic_back();
	//hier wird festgehalten ob eine schraube fest oder ab ist 
	boolean screw_locked_back[] = Elements.getScrew_locked_back();
	/**
	 * With both indices at -1, the extra case in play that lets nur_unruh_element run whenever
	 * unruh_element is placed never matches, because the loop index is never -1, and the && keeps
	 * element_ok[-1] from being read. someElementsToPlay also skips nur_unruh_element.
	 */
	int unruh_element = -1;
	int nur_unruh_element = -1;
	int drawing_order_nur_unruh_element = 4;

	// vorne
	int[] elements_front = Elements.getElements_front();
	String[] names_front = Elements.getNames_front();
	PartImageView views_front[] = new PartImageView[elements_front.length];
	float target_points_front[][] = Elements.getTarget_points_front();
	float[][] actual_points_front;
	float[][] init_points_front = actual_points_front = Elements.getActual_points_front();
	float actual_angles_front[] = Elements.getActual_angles_front();
	long element_lost_front[] = Elements.getElement_lost_front();
	float target_angles_front[] = Elements.getTarget_angles_front();
	float target_angles_step_front[] = Elements.getTarget_angles_steps_front();
	// zum rotieren
	float start_points_front[][] = Elements.getStart_points_front();
	float start_angles_front[] = Elements.getStart_angles_front();
	int rotation_speed_front[] = Elements.getRotation_speed_front();
	int stack_order_front[] = Elements.getStack_order_front();
	int rotation_angle_front[] = Elements.getRotation_angle_front();
	int[] drawing_order_front = Elements.getDrawing_order_front();
	int[][] element_is_locked_by_front = Elements.getElement_is_locked_by_front();
	int[][] element_must_be_before_front = Elements.getElement_must_be_before_front();
	int[][] element_cannot_be_before_front = Elements.getElement_cannot_be_before_front();
	boolean is_visible_front[] = Elements.getIs_visible_front();
	boolean can_screw_front[] = Elements.getCan_screw_front();
	boolean screw_locked_front[] = Elements.getScrew_locked_front();
	boolean has_info_front[] = Elements.getHasInfo_front();
	boolean angle_must_be_ok_front[] = Elements.getAngleMustBeOk_front();
	boolean is_static_front[] = Elements.getIsStatic_front();

	// die aktuell gezeigte Seite
	float[] distances;
	/**
	 * These unsuffixed arrays are the side now shown. The constructor points them at the back
	 * arrays and flip re-points all of them together, so writing through one of them writes the
	 * side array itself; distances is the same array as start_angles.
	 */
	int elements[];
	String[] names;
	float target_points[][];
	float actual_points[][];
	float actual_angles[];
	long element_lost[];
	float target_angles[];
	float target_angles_step[];
	float start_points[][];
	float start_angles[];
	int stack_order[];
	int rotation_speed[];
	int rotation_angle[];
	int[] drawing_order;
	int[][] element_is_locked_by;
	int[][] element_must_be_before;
	int[][] element_cannot_be_before;
	boolean is_visible[];
	boolean can_screw[];
	boolean screw_locked[];
	PartImageView views[];
	boolean has_info[];
	boolean angle_must_be_ok[];
	boolean is_static[];

	// wie nah darf das Element dran sein, das es abgelegt wird?
	float release_element_ok = position_tolerance;
	/**
	 * Degrees per normalized unit of finger travel for the rotate tool, with horizontal movement
	 * using rotate_fast and vertical movement rotate_slow. Moving the finger 0.1 to the right
	 * turns the part by -5 degrees, and moving it 0.1 up turns it by -2.5.
	 */
	long rotate_fast = 50;	
	long rotate_slow = 25;

	//Wenn aktuell nicht das ausgewählte Element da ist: 
	int messageText = R.string.teil_nicht_hier;
	//Die London-Bus Animation
	Bitmap bm_bahn = BitmapFactory.decodeResource(getResources(), R.drawable.london_bus);
	Bitmap bm_bahn_scaled;
	ImageView bahnview;
	/**
	 * Only stored by setBahnView; driveBus builds its own view in bahnview.
	 */
	ImageView bahnView;
	int bahn_x;
	int bahn_y;
	boolean rotate = false;
	/**
	 * Cleared by every explode and play frame, so onDraw neither snaps nor nudges parts that sweep
	 * past their targets during an animation; the final runnables and each touch down set it back.
	 */
	boolean check_bitmap = true;
	//Reihenfolge der nächsten Elemente bei SELECTNEXT
	int[] intOrder;
	int MOVE = 1;
	int ROTATE = 2;
	int SCREWDRIVER = 3;
	int TWEEZER = 4;
	int PLAY = 6;
	int DETAILS = 7;
	int HINT = 8;
	int SELECTNEXT = 9;
	
	/**
	 * Current tool code; change it only through setTool so the buttons and the selection stay in
	 * step.
	 */
	int tool;
	//Bei wieviel Pixel Abweichung vom Finger wird eine Pinzette selektiert?
	int tweezer_tolerance = 50;
	/**
	 * Reused by onDraw for each part's bounds instead of allocating one per frame.
	 */
	Rect rect = new Rect();
	Paint paint;

	/**
	 * Set from plate_scale in onLayout and again at the start of each onDraw; the move tool
	 * divides the release distance by it.
	 */
	float scale = 1f; // Ausgangsbild wird proportional skaliert

	/**
	 * Where the background bitmap sits inside the desk after proportional fitting: pixel offset,
	 * scale factor and fitted size. x_real_to_norm and y_real_to_norm divide by half of
	 * plate_width and plate_height, so the plate's edges map to -1 and +1.
	 */
	float plate_scale = 1f;
	float plate_x = 0f;
	float plate_y = 0f;
	float plate_width = 0f;
	float plate_height = 0f;

	// Ausmaß der Oberfläche
	float desk_width = 0f;
	float desk_height = 0f;
	// Breite und Höhe zentriert normiert
	// +1=rechts/unten 0=mitte -1=links/oben 
	float desk_width_norm = 0f;
	/**
	 * Together with desk_width_norm, worked out in onLayout as the desk size times 2 divided by
	 * the desk side that the bitmap is fitted to; the fitted dimension therefore always comes out
	 * as 2 and the other as its ratio to it.
	 */
	float desk_height_norm = 0f;
	float desk_top_norm = 0f;
	float desk_bottom_norm = 0f;
	float desk_left_norm = 0f;
	float desk_right_norm = 0f;

	int w = 0;
	int w2 = 0;
	int w3 = 80;
	int frame = 0;
	int anker_count = 0;
	/**
	 * Index of the chosen part in the current side's arrays, or -1 when none is chosen.
	 */
	int selected = -1;
	boolean animate = false;
	/**
	 * True while play animates; the touch listener then ignores all input and showMessage(int)
	 * stays silent.
	 */
	boolean isPlaying = false;
	/**
	 * Gates the status line in onDraw and showMessage(int). explode and reset clear it, while
	 * driveBus, restoreState and the MOVE tool set it.
	 */
	boolean showStatus = false;

	// Touch
	float touchx = 0f;
	float touchy = 0f;
	double movespeed = 1;
	/**
	 * Time of the last touch down; together with TAP_TIME it tells a tap from a drag on release.
	 */
	long touchdownAt = 0l;
	long doubleTapStart = 0l;
	// Bei mehr als einem Finger auf dem Touchscreen wird Rotation ausgeführt
	boolean wasMultiTouch = false;
	int selectedOnDoubleTap = 0;

	/**
	 * Read by saveState and restoreState to choose commit on API level 8 and below and apply
	 * otherwise.
	 */
	int currentapiVersion = android.os.Build.VERSION.SDK_INT;

	// Bitmaps
	Bitmap bm;
	//Hintergrundbild mit Zifferblatt
	Bitmap bm_mit_ziff;
	Bitmap frontbm;
	Bitmap general_small_screw;
	Button button;
	Toast toast;
	Bitmap move_down_active;
	Bitmap move_down_inactive;
	Bitmap move_left_active;
	Bitmap move_left_inactive;
	Bitmap move_right_active;
	Bitmap move_right_inactive;
	Bitmap move_up_active;
	Bitmap move_up_inactive;
	Bitmap hint_move;
	Bitmap hint_rotate;
	Bitmap hint_screw;
	ImageView v_move_down_active;
	ImageView v_move_down_inactive;
	ImageView v_move_left_active;
	ImageView v_move_left_inactive;
	ImageView v_move_right_active;
	ImageView v_move_right_inactive;
	ImageView v_move_up_active;
	ImageView v_move_up_inactive;
	ImageView v_hint_move;
	ImageView v_hint_rotate;
	ImageView v_hint_screw;
	ObjectAnimator objectAnimation;
	ObjectAnimator objectAnimationDatumsring;

	float px1 = 0f;
	float px2 = 0f;
	float px3 = 0f;
	float py1 = 0f;
	float py2 = 0f;
	float py3 = 0f;

	// welche Bitmaps, für jede Bitmap gehört ein Element aus den Arrays
	Bitmap[] bitmaps;
	Bitmap[] bitmaps_back;
	Bitmap[] bitmaps_front;

	// Ist das Element fertig gestellt
	boolean element_ok[];
	boolean element_ok_back[];
	boolean element_ok_front[];

	/**
	 * Number of static parts per side, counted in onLayout; getActiveElements subtracts it from
	 * the shown side's element count.
	 */
	int count_static_front;
	int count_static_back; 

	/**
	 * Must be set through setDesktop before the first onLayout, because createImageView and
	 * driveBus add their child views to it.
	 */
	RelativeLayout deskTop;

	/**
	 * Points the unsuffixed arrays at the back side, decodes the arrow and hint icons and the
	 * unscaled front bitmaps, and installs the touch handling. The back bitmaps stay null and the
	 * child views stay absent until onLayout scales and creates them.
	 */
	public BaseView(Context context, Activity activity, ImageView deskView,
			Bitmap background, Bitmap frontbm, Bitmap bm_mit_ziff) {
		super(context);

		// Both fields end up holding start_angles_back, the same array object.
		distances = start_angles = start_angles_back;
		elements = elements_back;
		names = names_back;
		target_points = target_points_back;
		actual_points = actual_points_back;
		actual_angles = actual_angles_back;
		element_lost = element_lost_back;
		target_angles = target_angles_back;
		target_angles_step = target_angles_step_back;
		start_points = start_points_back;
		stack_order = stack_order_back;
		rotation_speed = rotation_speed_back;
		rotation_angle = rotation_angle_back;
		drawing_order = drawing_order_back;
		element_is_locked_by = element_is_locked_by_back;
		element_must_be_before = element_must_be_before_back;
		element_cannot_be_before = element_cannot_be_before_back;
		is_visible = is_visible_back;
		can_screw = can_screw_back;
		screw_locked = screw_locked_back;
		views = views_back;
		has_info = has_info_back;
		angle_must_be_ok = angle_must_be_ok_back;
		is_static = is_static_back;

		desk = deskView;
		bm = background;
		this.bm_mit_ziff =  bm_mit_ziff;
		this.frontbm = frontbm;
		
		context_= context;
		activity_ = activity;
		view = getRootView();
		
		button = new Button(context);
		button.setText("Click");
		// A single toast instance is kept; showMessage swaps its text and shows it again.
		toast = Toast.makeText(context, "...",
				Toast.LENGTH_SHORT);

		move_down_active = BitmapFactory.decodeResource(getResources(), R.drawable.move_down_active);
		move_down_inactive = BitmapFactory.decodeResource(getResources(), R.drawable.move_down_inactive);
		move_left_active = BitmapFactory.decodeResource(getResources(), R.drawable.move_left_active);
		move_left_inactive = BitmapFactory.decodeResource(getResources(), R.drawable.move_left_inactive);
		move_right_active = BitmapFactory.decodeResource(getResources(), R.drawable.move_right_active);
		move_right_inactive = BitmapFactory.decodeResource(getResources(), R.drawable.move_right_inactive);
		move_up_active = BitmapFactory.decodeResource(getResources(), R.drawable.move_up_active);
		move_up_inactive = BitmapFactory.decodeResource(getResources(), R.drawable.move_up_inactive);
		hint_move = BitmapFactory.decodeResource(getResources(), R.drawable.hint_move);
		hint_rotate = BitmapFactory.decodeResource(getResources(), R.drawable.hint_rotate);
		hint_screw = BitmapFactory.decodeResource(getResources(), R.drawable.hint_screw);
		
		bitmaps_back = new Bitmap[elements_back.length];
		element_ok_back = new boolean[elements_back.length];
		bitmaps_front = new Bitmap[elements_front.length];
		element_ok_front = new boolean[elements_front.length];
		// These unscaled bitmaps are replaced by scaled ones in onLayout, which is also the only
		// place bitmaps_back is filled.
		for (int i = 0; i < elements_front.length; i++) {
			bitmaps_front[i] = BitmapFactory.decodeResource(getResources(), elements_front[i]);
			element_ok_front[i] = false;
		}
		
		bitmaps = bitmaps_back;
		element_ok = element_ok_back;
		// onDraw places the child views and detects placed parts, so drawing must not be skipped.
		setWillNotDraw(false);
		setLongClickable(true);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		// Dither is just there so that the bitmap dithers on downscaling
		paint.setDither(true); 

		// Setting a listener makes the view clickable; the handler itself is empty.
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		// Returns true for down, move and up so that the rest of each gesture keeps arriving here;
		// every step works in normalized coordinates from x_real_to_norm and y_real_to_norm.
		setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent mEvent) {

				// While play runs, nothing is consumed and no part moves.
				if (isPlaying) {
					return false;
				}
				hideHint();

				// A second finger turns the gesture into a rotation; wasMultiTouch lets ACTION_UP
				// return to MOVE and keeps that release from counting as a tap.
				if (mEvent.getPointerCount() > 1) {
					setTool(ROTATE);
					wasMultiTouch = true;
				}

				else {
					// A single-finger touch ends SELECTNEXT browsing and keeps the part it
					// reached, now with the move tool.
					if (tool == SELECTNEXT) {
						setTool(MOVE);
					}
				}

				// allgemeines um das Element an den Finger bewegen
				if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
					// The touch start and the selected part's current point and angle are stored,
					// so every later move sets the part to its start plus the finger offset rather
					// than adding up small steps.
					check_bitmap = true;
					touchx = x_real_to_norm(mEvent.getX());
					touchy = y_real_to_norm(mEvent.getY());
					touchdownAt = System.currentTimeMillis();
					wasDoubleClick = false;

					if (selected >= 0) {
						start_points[selected][0] = actual_points[selected][0];
						start_points[selected][1] = actual_points[selected][1];
						start_angles[selected] = actual_angles[selected];
					}
					return true;
				}
				if (mEvent.getAction() == MotionEvent.ACTION_MOVE) {
					if (tool == ROTATE && selected >= 0) {

						boolean move_allowed = true;

						// A placed part whose screw is tight, or that another placed part holds,
						// cannot turn; the message and sound repeat on every move event while the
						// finger keeps going.
						if (element_ok[selected] && can_screw[selected] && screw_locked[selected]) {
							showMessage(R.string.schraube_fest);
							playSound(4);
							move_allowed = false;
						} else if (element_ok[selected] && isLocked(selected, true)) {
							showMessage(R.string.teil_fest);
							playSound(4);
							move_allowed = false;
						}

						// ein richtig abgelegtes Element mit festem Winkel wird erst ab einer Mindestdrehung gelöst
						if (move_allowed == false || element_ok[selected] 
								&& target_angles[selected] >= 0 && target_angles_step[selected] < 0 && 
								Math.abs(actual_angles[selected]
												- (start_angles[selected] - (-1 * touchx + x_real_to_norm(mEvent.getX()))
														* rotate_fast - ( touchy - y_real_to_norm(mEvent.getY()) ) * rotate_slow)) < release_angle_tolerance) {
							// Reached for a placed part with a fixed angle (target >= 0, step < 0)
							// while the new angle would still be within release_angle_tolerance of
							// the current one. With rotate_fast 50, the finger has to travel 0.2
							// horizontally before the 10 degree threshold is passed and the part
							// turns away from its target.
							move_allowed = false;
						}

						if (move_allowed) {

							actual_angles[selected] = start_angles[selected]
									- (-1 * touchx + x_real_to_norm(mEvent.getX()))
									* rotate_fast - ( touchy - y_real_to_norm(mEvent.getY()) ) * rotate_slow;

							// One wrap brings the angle back into range: 370 becomes 10 and -15
							// becomes 345, while a value of exactly 360 is kept.
							if (actual_angles[selected] > 360) {
								actual_angles[selected] -= 360;
							} else if (actual_angles[selected] < 0) {
								actual_angles[selected] += 360;
							}
						}

					} else if (tool == MOVE && selected >= 0) {

						boolean move_allowed = true;

						// The same locks apply to moving as to rotating.
						if (element_ok[selected] && can_screw[selected] && screw_locked[selected]) {
							showMessage(R.string.schraube_fest);
							playSound(4);
							move_allowed = false;
						} else if (element_ok[selected] && isLocked(selected, true)) {
							showMessage(R.string.teil_fest);
							playSound(4);
							move_allowed = false;
						}

						// ein richtig abgelegtes Element wird erst ab einer Mindestverschiebung gelöst
						if (move_allowed && element_ok[selected]
								&& Math.abs(actual_points[selected][0]
												- (float) (start_points[selected][0] + movespeed
												* (-1 * touchx + x_real_to_norm(mEvent
														.getX())))) < release_element_ok / scale) {
							// A placed part stays put until the finger would move it more than
							// release_element_ok / scale from its current x; with
							// release_element_ok 0.01 and scale 0.5, that is 0.02 normalized
							// units.
							move_allowed = false;
						}

						if (move_allowed && element_ok[selected]
								&& Math.abs(actual_points[selected][1]
												- (float) (start_points[selected][1] + movespeed
												* (-1 * touchy + y_real_to_norm(mEvent
														.getY())))) < release_element_ok / scale) {
							// Together with the x test above, a placed part only moves once both
							// coordinates would leave that band, so a drag along one axis alone
							// does not release it.
							move_allowed = false;
						}

						if (move_allowed) {
							// inLimitsX looks at the part's current x, not at the new value: if
							// the part already lies on or beyond a desk edge, it is put just
							// inside that edge and the selection is dropped through
							// setTool(SELECT).
							actual_points[selected][0] = inLimitsX( selected, (float) (start_points[selected][0] + movespeed
									* (-1 * touchx + x_real_to_norm(mEvent.getX()))) );
							// inLimitsX kann die Auswahl aufheben
							if (selected >= 0) {
								actual_points[selected][1] = inLimitsY( selected, (float) (start_points[selected][1] + movespeed
										* (-1 * touchy + y_real_to_norm(mEvent.getY()))) );
							}

						}

					}

					invalidate();
					return true;
				}
				if (mEvent.getAction() == MotionEvent.ACTION_UP) {

					// A tap means one finger only, released within TAP_TIME (300 ms), not with the
					// tweezer, and less than tap_select_tolerance (0.02) away from the touch-down
					// point on each axis.
					if (wasMultiTouch == false 
							&& System.currentTimeMillis() - touchdownAt < TAP_TIME && tool != TWEEZER 
							&& Math.abs(touchx - x_real_to_norm(mEvent.getX())) < tap_select_tolerance 
							&& Math.abs(touchy - y_real_to_norm(mEvent.getY())) < tap_select_tolerance) {

						boolean elementSelected = false;

						// von oben nach unten in der Zeichenreihenfolge suchen
						for (int m = (drawing_order.length - 1) ; !elementSelected && m >= 0 ; m--) {
							// The last entries of drawing_order are drawn on top, so searching
							// from the end finds the topmost part under the finger first.
							int e = drawing_order[m];
							
							// Negative entries are placeholders. check_select_stack skips the part
							// already selected and parts with a higher index lying within
							// tap_select_tolerance of it, so tapping the same spot again reaches a
							// part below.
							if (e < 0 || !check_select_stack(e, selected)) continue;

							if (Functions.checkSelect(tool, is_static[e], touchx, touchy, scale, actual_points,
									actual_angles, e, bitmaps, select_tolerance, desk_left_norm, desk_top_norm,
									desk_right_norm, desk_bottom_norm)) {
								// The selection is written before setTool, because setTool falls
								// back to SELECT while selected is -1; MOVE is only forced when
								// the selection actually changes.
								if (selected != e) {
									selected = e;
									setTool(MOVE);
								}
								selected = e;
								elementSelected = true;
							} 
						
							invalidate();
							// Runs for every part examined up to and including the hit, refreshing
							// its drag start from its current position.
							start_points[e][0] = actual_points[e][0];
							start_points[e][1] = actual_points[e][1];
							start_angles[e] = actual_angles[e];
						}
						// A tap on empty desk drops the selection by switching to SELECT.
						if (!elementSelected) {
							hideHint();
							setTool(SELECT);
						}
					}

					// A two-finger rotation ends with the move tool, so the next drag moves the
					// part.
					if (tool == ROTATE && wasMultiTouch) {
						setTool(MOVE);
					}

					wasMultiTouch = false;

					// With the tweezer, a tap near a screen border nudges the selected part by
					// tweezer_offset (0.005): left or right when the tap lies beyond x = ±0.5
					// within y ±0.25, and up or down beyond y = ±0.5 within x ±0.25. A tap at
					// (-0.7, 0.1) moves the part left, while one at a corner such as (-0.7, 0.6)
					// matches no zone.
					if (tool == TWEEZER && selected >= 0) {
						boolean move_allowed = true;

						if (element_ok[selected] && can_screw[selected] && screw_locked[selected]) {
							showMessage(R.string.schraube_fest);
							playSound(4);
							move_allowed = false;
						} else if (element_ok[selected] && isLocked(selected, true)) {
							showMessage(R.string.teil_fest);
							playSound(4);
							move_allowed = false;
						}
						if (move_allowed) {
							// Handling der Pinzette, wenn Element nach links verschoben werden soll
							if (x_real_to_norm(mEvent.getX()) < -0.5f && y_real_to_norm(mEvent.getY()) < 0.25f 
									&& y_real_to_norm(mEvent.getY()) > -0.25f) {
								actual_points[selected][0] = actual_points[selected][0] - tweezer_offset;
							}
							// Handling der Pinzette, wenn Element nach rechts verschoben werden soll
							else if (x_real_to_norm(mEvent.getX()) > 0.5f && y_real_to_norm(mEvent.getY()) < 0.25f && y_real_to_norm(mEvent.getY()) > -0.25f) {
								actual_points[selected][0] = actual_points[selected][0] + tweezer_offset;
							}
							// Handling der Pinzette, wenn Element nach oben verschoben werden soll
							else if (y_real_to_norm(mEvent.getY()) < -0.50f && x_real_to_norm(mEvent.getX()) < 0.25f && x_real_to_norm(mEvent.getX()) > -0.25f) {
								actual_points[selected][1] = actual_points[selected][1] - tweezer_offset;
							}
							// Handling der Pinzette, wenn Element nach unten verschoben werden soll
							else if (y_real_to_norm(mEvent.getY()) > 0.50f && x_real_to_norm(mEvent.getX()) < 0.25f && x_real_to_norm(mEvent.getX()) > -0.25f) {
								actual_points[selected][1] = actual_points[selected][1] + tweezer_offset;
							}
						}
					}

					invalidate();
					return true;
				}
				return false;
			}
		});

	}

	// Liefert die anderen beweglichen Elemente sortiert nach Abstand zum Element e
	protected int[] createOrderArray(int e) {
		// Computes Manhattan distances from e to every other non-static part of the shown side,
		// marks the rest with -1, and builds the index list by insertion into a list kept sorted
		// by distance. For distances {-1, 0.4, 0.1, 0.3} the inserts give [1], then [2, 1], then
		// [2, 3, 1]. Returns null when e is out of range.
		if (e < 0 || e > elements.length - 1) {
			return null;
		}
		ArrayList<Integer> order = new ArrayList<>();
		ArrayList<Float> sortedDistances = new ArrayList<>();
		int[] orderArray = new int[distances.length];
		for (int i = 0; i < elements.length; i++) {
			if (!is_static[i] && i != e) {
				distances[i] = Math.abs(actual_points[i][0] - actual_points[e][0])
						+ Math.abs(actual_points[i][1] - actual_points[e][1]);
			} else {
				distances[i] = -1f;
			}
		}
		for (int i = 0; i < distances.length; i++) {
			if (distances[i] < 0) {
				continue;
			}
			if (sortedDistances.isEmpty()) {
				sortedDistances.add(distances[i]);
				order.add(i);
			} else if (sortedDistances.size() == 1 && sortedDistances.get(0) < distances[i]) {
				sortedDistances.add(distances[i]);
				order.add(i);
			} else if (sortedDistances.size() == 1 && sortedDistances.get(0) >= distances[i]) {
				sortedDistances.add(0, distances[i]);
				order.add(0, i);
			} else if (sortedDistances.size() > 1 && sortedDistances.get(0) >= distances[i]) {
				sortedDistances.add(0, distances[i]);
				order.add(0, i);
			} else if (sortedDistances.size() > 1
					&& sortedDistances.get(sortedDistances.size() - 1) <= distances[i]) {
				sortedDistances.add(distances[i]);
				order.add(i);
			} else if (sortedDistances.size() > 1) {
				for (int j = 0; j < sortedDistances.size() - 1; j++) {
					if (sortedDistances.get(j) <= distances[i] && distances[i] <= sortedDistances.get(j + 1)) {
						sortedDistances.add(j + 1, distances[i]);
						order.add(j + 1, i);
						break;
					}
				}
			}
		}
		int[] result = new int[order.size()];
		for (int i = 0; i < sortedDistances.size(); i++) {
			result[i] = order.get(i);
		}
		return result;
	}

	/**
	 * Tells whether a tapped part e may be picked while e_old is selected: always when there is no
	 * selection or e has a lower index, otherwise only when e lies farther than
	 * tap_select_tolerance from e_old on at least one axis. e equal to e_old therefore always
	 * fails.
	 */
	protected boolean check_select_stack(int e, int e_old) {
		if (e_old < 0) {
			return true;
		}
		if (e < e_old) {
			return true;
		}
		if (Math.abs(actual_points[e_old][0] - actual_points[e][0]) > tap_select_tolerance
				|| Math.abs(actual_points[e_old][1] - actual_points[e][1]) > tap_select_tolerance) {
			return true;
		}
		return false;
	}

	/**
	 * Every layout pass resets stackOpacity, but the rest runs once: it fits the background bitmap
	 * into the desk, scales all part bitmaps by the same factor, creates the child views and, on a
	 * fresh game, starts the opening animation.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		stackOpacity = 100;
		if (layoutSet) {
			return;
		}
		desk_width = desk.getWidth();
		desk_height = desk.getHeight();
		float width;
		float height;
		float factor;
		float offset_y;
		float offset_x;
		// The bitmap is fitted by the tighter ratio. For a 1000 x 600 desk and a 2000 x 1000
		// bitmap, 0.5 < 0.6, so width is 1000, height 500 (integer arithmetic), factor 0.5 and
		// offset_y 50, with desk_width_norm 2 and desk_height_norm 1.2, giving desk bounds of
		// -1..1 and -0.6..0.6.
		if ((float) desk.getWidth() / bm.getWidth() < (float) desk.getHeight() / bm.getHeight()) {
			width = desk.getWidth();
			height = desk.getWidth() * bm.getHeight() / bm.getWidth();
			factor = (float) desk.getWidth() / bm.getWidth();
			offset_y = (desk.getHeight() - height) / 2f;
			float norm = 2f / desk.getWidth();
			desk_width_norm = desk_width * norm;
			desk_height_norm = desk_height * norm;
			offset_x = 0f;
		} else {
			height = desk.getHeight();
			width = desk.getHeight() * bm.getWidth() / bm.getHeight();
			factor = (float) desk.getHeight() / bm.getHeight();
			offset_x = (desk.getWidth() - width) / 2f;
			float norm = 2f / desk.getHeight();
			desk_width_norm = desk_width * norm;
			desk_height_norm = desk_height * norm;
			offset_y = 0f;
		}
		desk_top_norm = desk_height_norm * -1f / 2f;
		desk_bottom_norm = desk_height_norm / 2f;
		desk_left_norm = -1f * desk_width_norm / 2f;
		desk_right_norm = desk_width_norm / 2f;
		plate_x = offset_x;
		plate_y = offset_y;
		plate_scale = factor;
		plate_width = width;
		plate_height = height;
		scale = factor;

		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0f);
		grayScaleFilter = new ColorMatrixColorFilter(matrix);

		// The screw bitmap that play shows while certain screws turn, scaled like the parts.
		Bitmap screw = BitmapFactory.decodeResource(getResources(), R.drawable.general_small_screw);
		general_small_screw = Bitmap.createScaledBitmap(screw, (int) (screw.getWidth() * factor),
				(int) (screw.getHeight() * factor), true);
		// Both sides are decoded again at full size and scaled by the plate factor, replacing the
		// unscaled front bitmaps from the constructor.
		for (int i = 0; i < elements_back.length; i++) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), elements_back[i]);
			bitmaps_back[i] = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * factor),
					(int) (bitmap.getHeight() * factor), true);
		}
		for (int i = 0; i < elements_front.length; i++) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), elements_front[i]);
			bitmaps_front[i] = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * factor),
					(int) (bitmap.getHeight() * factor), true);
		}
		// One child view per part on each side; only the side now shown is visible.
		count_static_back = 0;
		for (int i = 0; i < elements_back.length; i++) {
			views_back[i] = createImageView(bitmaps_back[i], 1f, i);
			views_back[i].setVisibility(showsBack() ? View.VISIBLE : View.INVISIBLE);
			if (is_static_back[i]) {
				count_static_back++;
			}
		}
		count_static_front = 0;
		for (int i = 0; i < elements_front.length; i++) {
			views_front[i] = createImageView(bitmaps_front[i], 1f, i);
			views_front[i].setVisibility(showsBack() ? View.INVISIBLE : View.VISIBLE);
			if (is_static_front[i]) {
				count_static_front++;
			}
		}
		// The arrow and hint icons keep their original size and are positioned later by
		// show_compass and giveHint; the hint icons start hidden.
		v_move_down_active = createImageView(BitmapFactory.decodeResource(getResources(), R.drawable.move_down_active), 1f);
		v_move_down_inactive = createImageView(BitmapFactory.decodeResource(getResources(), R.drawable.move_down_inactive), 1f);
		v_move_left_active = createImageView(BitmapFactory.decodeResource(getResources(), R.drawable.move_left_active), 1f);
		v_move_left_inactive = createImageView(BitmapFactory.decodeResource(getResources(), R.drawable.move_left_inactive), 1f);
		v_move_right_active = createImageView(BitmapFactory.decodeResource(getResources(), R.drawable.move_right_active), 1f);
		v_move_right_inactive = createImageView(BitmapFactory.decodeResource(getResources(), R.drawable.move_right_inactive), 1f);
		v_move_up_active = createImageView(BitmapFactory.decodeResource(getResources(), R.drawable.move_up_active), 1f);
		v_move_up_inactive = createImageView(BitmapFactory.decodeResource(getResources(), R.drawable.move_up_inactive), 1f);
		v_hint_move = createImageView(BitmapFactory.decodeResource(getResources(), R.drawable.hint_move), 1f);
		v_hint_rotate = createImageView(BitmapFactory.decodeResource(getResources(), R.drawable.hint_rotate), 1f);
		v_hint_screw = createImageView(BitmapFactory.decodeResource(getResources(), R.drawable.hint_screw), 1f);
		v_hint_move.setVisibility(View.INVISIBLE);
		v_hint_rotate.setVisibility(View.INVISIBLE);
		v_hint_screw.setVisibility(View.INVISIBLE);
		// Called after the desk bounds above are set, since findAll does nothing while
		// desk_left_norm or desk_top_norm is still 0.
		findAll(0, 0, false, true);
		Bitmap.createScaledBitmap(bm, (int) width, (int) height, true);
		desk.setBackgroundColor(Color.LTGRAY);
		setDeskBitmap();
		// initializeActualPoints returns 1 only when every point of the shown side is still 0,
		// meaning no game was restored. Then the Player runs, and after laufzeitStart (4000 ms)
		// the runnable stops it and scatters the parts.
		if (initializeActualPoints() > 0) {
			if (player == null) {
				player = new Player(this);
			}
			player.playAll(true);
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// the twin post has the same time; this run takes it off the queue
					handler.removeCallbacks(this);
					stopAll(0);
					explode();
				}
			};
			handler.postAtTime(runnable, SystemClock.uptimeMillis() + laufzeitStart);
			handler.postDelayed(runnable, laufzeitStart);
		}
		layoutSet = true;
	}

	public int getTool() {
		return tool;
	}

	/**
	 * Stores the tool, updates every tool button image and applies the selection rules. With
	 * nothing selected, any tool other than HINT, PLAY or SELECT becomes SELECT, and the method
	 * returns before the buttons are touched.
	 */
	public void setTool(int tool) {
		this.tool = tool;
		if (tool != HINT) {
			hideHint();
		}
		// ohne ausgewähltes Element sind nur HINT, PLAY und SELECT möglich
		if (this.tool != HINT && this.tool != PLAY && this.tool != SELECT && selected < 0) {
			this.tool = SELECT;
			invalidate();
			return;
		}
		if (this.tool == SCREWDRIVER && selected < 0) {
			this.tool = SELECT;
			invalidate();
			return;
		}
		// Leaving SELECTNEXT with a selection discards the browse order, so the next SELECTNEXT
		// step builds a new one around the part then selected.
		if (this.tool != SELECTNEXT && selected >= 0) {
			intOrder = null;
		}
		clearMessage();
		ImageButton detailsButton = (ImageButton) activity_.findViewById(R.id.imageButtonDetails);
		((ImageButton) activity_.findViewById(R.id.imageButtonMove))
				.setImageResource(tool == MOVE ? R.drawable.move_selected : R.drawable.move_unselected);
		((ImageButton) activity_.findViewById(R.id.imageButtonSelectNext))
				.setImageResource(tool == SELECTNEXT ? R.drawable.selectnext_selected : R.drawable.selectnext_unselected);
		((ImageButton) activity_.findViewById(R.id.imageButtonRotate))
				.setImageResource(tool == ROTATE ? R.drawable.rotate_selected : R.drawable.rotate_unselected);
		((ImageButton) activity_.findViewById(R.id.imageButtonScrewdriver))
				.setImageResource(tool == SCREWDRIVER ? R.drawable.screwdriver_selected
						: R.drawable.screwdriver_unselected);
		((ImageButton) activity_.findViewById(R.id.imageButtonTweezer))
				.setImageResource(tool == TWEEZER ? R.drawable.tweezer_selected : R.drawable.tweezer_unselected);
		((ImageButton) activity_.findViewById(R.id.imageButtonPlay))
				.setImageResource(tool == PLAY ? R.drawable.stop : R.drawable.play_unselected);
		// checkInfo also sets the button image as a side effect, but the result of this expression
		// is applied afterwards and wins.
		detailsButton.setImageResource(tool == DETAILS ? R.drawable.info_selected
				: this.tool != SELECTNEXT && checkInfo(selected, detailsButton) ? R.drawable.info_unselected
				: R.drawable.info_disabled);
		ImageButton hintButton = (ImageButton) activity_.findViewById(R.id.imageButtonHint);
		hintButton.setImageResource(tool == HINT ? R.drawable.hint_selected
				: checkHint() > HINT_NOT_AVAILABLE ? R.drawable.hint_unselected : R.drawable.hint_disabled);
		// The tag holds 1 while the hint button is usable and 0 otherwise.
		hintButton.setTag(tool == HINT || checkHint() > HINT_NOT_AVAILABLE ? 1 : 0);
		// checkLost runs before the selection is cleared, so a part left off the desk gets its
		// lost time stamped.
		if (this.tool == SELECT) {
			detailsButton.setImageResource(R.drawable.info_disabled);
			checkLost(selected);
			selected = -1;
			invalidate();
		} else if (this.tool == TWEEZER) {
			invalidate();
		} else if (this.tool == ROTATE) {
			invalidate();
		} else if (this.tool == DETAILS) {
			invalidate();
		} else if (this.tool == MOVE) {
			// Choosing MOVE turns the status line on and enables the details button only when the
			// selected part has info.
			showStatus = true;
			checkInfo(selected, detailsButton);
			invalidate();
		}
	}

	/**
	 * The range check makes -1 and out-of-range indices show the disabled icon.
	 */
	private boolean checkInfo(int i, ImageButton button) {
		if (i >= 0 && i < has_info.length && has_info[i]) {
			button.setImageResource(R.drawable.info_unselected);
			return true;
		}
		button.setImageResource(R.drawable.info_disabled);
		return false;
	}

	/**
	 * Number of non-static parts on the side now shown.
	 */
	private int getActiveElements() {
		if (showsBack) {
			return elements.length - count_static_back;
		}
		return elements.length - count_static_front;
	}

	/**
	 * The checks run in order and the first match decides. With 20 movable parts, 19 done gives
	 * HINT_AVAILABLE and 20 gives HINT_NOT_AVAILABLE. 10 gives HINT_PRO_VERSION as a multiple of
	 * 10 above 9, while 0, 6 or 12 give HINT_AVAILABLE. Any other count gives HINT_WAITING only
	 * after time_until_next_hint has passed since the last hint.
	 */
	public int checkHint() {
		int result = HINT_NOT_AVAILABLE;
		if (getStatusInt() == getActiveElements() - 1) {
			result = HINT_AVAILABLE;
		} else if (getStatusInt() >= getActiveElements()) {
			result = HINT_NOT_AVAILABLE;
		} else if (getStatusInt() > 9 && getStatusInt() % 10 == 0) {
			result = HINT_PRO_VERSION;
		} else if (getStatusInt() % 6 == 0) {
			result = HINT_AVAILABLE;
		} else {
			if (System.currentTimeMillis() - time_of_last_hint > time_until_next_hint) {
				result = HINT_WAITING;
			}
		}
		return result;
	}

	public boolean elementHasInfo() {
		return selected >= 0 && has_info[selected];
	}

	public boolean isShowingHint() {
		return showingHint;
	}

	// only_check: nur prüfen, ob es einen Hinweis gibt, ohne ihn anzuzeigen
	public boolean giveHint(boolean only_check, int return_to_tool) {
		// With only_check false, it toggles showingHint and, when the hint is switched on, picks a
		// part and shows the matching icon beside its target; it returns true only for the
		// pro-version dialog. With only_check true, nothing is toggled or shown, and it returns
		// true as soon as some part qualifies. Either way, hint_element and hint_type are reset
		// first.
		if (!only_check) {
			showingHint = !showingHint;
		}
		if (!showingHint && !only_check) {
			hideHint();
			return false;
		}
		hint_element = -1;
		hint_type = -1;
		if (!only_check && checkHint() == HINT_PRO_VERSION) {
			FragmentManager fragmentManager = activity_.getFragmentManager();
			Functions.showInitText(context_, fragmentManager, R.string.hint_titel, R.string.hint_text, R.string.close,
					0);
			if (return_to_tool > 0) {
				setTool(return_to_tool);
			}
			return true;
		}
		if (checkHint() == HINT_NOT_AVAILABLE) {
			return false;
		}
		// im ersten Durchlauf werden nur Schrauben berücksichtigt
		for (int pass = 0; pass < 2 && hint_element < 0; pass++) {
			// Two passes: the first only considers parts that can be screwed and the second every
			// part, so screws are suggested first.
			int e = 0;
			while (e < elements.length) {
				boolean candidate;
				// A part qualifies if it is on the desk, not static, and either not placed yet or
				// a placed screw that is still loose. isLost may push a part that is off the desk
				// further out while checking it.
				if (!isLost(e) && !is_static[e] && (!element_ok[e] || !can_screw[e] || !screw_locked[e])
						&& (!element_ok[e] || can_screw[e])) {
					// A placed loose screw asks for the screwdriver.
					if (element_ok[e] && can_screw[e] && !screw_locked[e]) {
						if (only_check) {
							return true;
						}
						hint_type = SCREW_HINT;
						candidate = true;
					} else if (checkPosition(showsBack(), e, false)
							&& !checkAngleSimple(e, target_angles, actual_angles, target_angles_step)
							&& (pass > 0 || can_screw[e])) {
						// The part is at its target but at a wrong angle; in the first pass only
						// screws qualify here.
						hint_type = ROTATE_HINT;
						if (only_check) {
							return true;
						}
						candidate = true;
					} else {
						// Otherwise the part still has to be moved. That is only suggested when
						// every part listing it in element_must_be_before is placed and every part
						// in its element_cannot_be_before list is placed.
						hint_type = POSITION_HINT;
						boolean predecessors_ok = true;
						for (int k = 0; k < elements.length; k++) {
							if (element_must_be_before[k] != null) {
								for (int j = 0; j < element_must_be_before[k].length; j++) {
									if (element_must_be_before[k][j] == e && !element_ok[k]) {
										predecessors_ok = false;
										break;
									}
								}
							}
						}
						boolean can_be_set = predecessors_ok && (pass > 0 || can_screw[e]);
						if (e < element_cannot_be_before.length && element_cannot_be_before[e] != null) {
							for (int j = 0; j < element_cannot_be_before[e].length; j++) {
								if (!element_ok[element_cannot_be_before[e][j]]) {
									can_be_set = false;
									break;
								}
							}
						}
						candidate = can_be_set && (pass > 0 || can_screw[e]);
					}
				} else {
					candidate = false;
				}
				if (candidate && only_check) {
					return true;
				}
				// Non-candidates are skipped; hint_element is set only once, and the break below
				// ends the search.
				if (!candidate || hint_element >= 0) {
					e++;
					continue;
				}
				hint_element = e;
				float hint_angle = 0f;
				float offset_x = -0.5f;
				float offset_y = 0.5f;
				// The icon sits above and to the right of the target, or, rotated by 180 degrees,
				// below and to the left when the target's y is below -0.5 or its x above 0.5. A
				// target at (0.7, 0) takes the second placement.
				if (!(target_points[e][1] < -0.5) && !(target_points[e][0] > 0.5)) {
					offset_x = 0.5f;
				} else {
					hint_angle = 180f;
					offset_y = -0.5f;
				}
				ImageView hintView;
				if (hint_type == SCREW_HINT) {
					hintView = v_hint_screw;
				} else if (hint_type == POSITION_HINT) {
					hintView = v_hint_move;
				} else if (hint_type == ROTATE_HINT) {
					hintView = v_hint_rotate;
				} else {
					hintView = null;
				}
				if (hintView != null) {
					// The hint timer restarts only when an icon is actually shown.
					time_of_last_hint = System.currentTimeMillis();
					hintView.setVisibility(View.VISIBLE);
					drawImageView(hintView,
							x_norm_to_real(target_points[e][0]) + offset_x * hintView.getWidth(),
							y_norm_to_real(target_points[e][1]) - offset_y * hintView.getHeight(), hint_angle);
				}
				break;
			}
		}
		invalidate();
		// Showing a hint returns false; true is kept for the pro-version path and for only_check.
		return false;
	}

	/**
	 * Steps through the other movable parts, ordered by distance from the part selected when
	 * browsing started, and wraps round: with three entries the choices are index 0, 1, 2, 0 and
	 * so on. The chosen part is highlighted through hint_element and wasDoubleClick; nothing is
	 * redrawn here.
	 */
	public void selectNextElement() {
		if (selected < 0) {
			return;
		}

		// intOrder is built once per browse and kept until setTool with another tool discards it.
		if (selected >= 0 && intOrder == null) {
			lastOrderElement = -1;
			intOrder = createOrderArray(selected);
		}
		lastOrderElement++;
		if (lastOrderElement < 0) {
			lastOrderElement = 0;
		}
		else if (lastOrderElement > intOrder.length - 1) {
			lastOrderElement = 0;
		}
		
		selected = intOrder[lastOrderElement];
		
		wasDoubleClick = true;
		
		hint_element = selected;
		lastDoubleClickElement = selected;
	}
		
	/**
	 * Hides all three hint icons and recomputes the hint button image and tag from checkHint.
	 */
	public void hideHint() {
		showingHint = false;
		ImageButton imageButton = (ImageButton) activity_
				.findViewById(R.id.imageButtonHint);
		imageButton.setImageResource(R.drawable.hint_unselected);
		imageButton
				.setImageResource(checkHint() > HINT_NOT_AVAILABLE ? R.drawable.hint_unselected
						: R.drawable.hint_disabled);
		imageButton.setTag(checkHint() > HINT_NOT_AVAILABLE ? 1 : 0);
		v_hint_screw.setVisibility(View.INVISIBLE);
		v_hint_rotate.setVisibility(View.INVISIBLE);
		v_hint_move.setVisibility(View.INVISIBLE);
		invalidate();
	}


	/**
	 * Stamps the current time only when isLost reports the part off the desk; isLost itself pushes
	 * the part further out.
	 */
	private void checkLost(int i) {
		if (i >= 0 && isLost(i)) {
			element_lost[i] = System.currentTimeMillis();
		}

	}

	/**
	 * Returns true when the target angle is negative, when the angles differ by less than the
	 * tolerance, or, with a positive step, when the difference is within the tolerance of a whole
	 * number of steps. For target 0, step 90 and tolerance 1, an angle of 180.5 passes through
	 * temp 0.5, and 89.6 passes through temp2 -0.4. With a step of 0 the float remainders are NaN,
	 * which the step checks keep out of the result. The parameters hide the fields of the same
	 * names.
	 */
	private boolean checkAngleSimple(int u, float[] target_angles, float[] actual_angles, float[] target_angles_step) {
		int angle_tolerance = (can_screw[u] ? angle_tolerance_large : angle_tolerance_small);
		float temp = Math.abs(actual_angles[u] - target_angles[u]) % target_angles_step[u];
		float temp2 =  Math.abs(actual_angles[u] - target_angles[u]) % target_angles_step[u] - target_angles_step[u];
		
		if (target_angles[u] < 0) {
			return true;
		} else if (Math.abs(target_angles[u] - actual_angles[u]) < angle_tolerance) {
			return true;
		} else if (target_angles_step[u] > 0 && temp < angle_tolerance) {
			return true;
		} else if (target_angles_step[u] > 0 && Math.abs(temp2) < angle_tolerance) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Checks the part of the chosen side against its target using the centre of its pixel
	 * rectangle, which can differ from the stored point by integer rounding, and optionally checks
	 * its angle; out-of-range indices give false.
	 */
	private boolean checkPosition(boolean back, int u, boolean check_angle) {
		float target_points[][] = back ? target_points_back : target_points_front;
		float target_angles[] = back ? target_angles_back : target_angles_front;
		float actual_angles[] = back ? actual_angles_back : actual_angles_front;
		float target_angles_step[] = back ? target_angles_step_back : target_angles_step_front;
		Bitmap bitmaps[] = back ? bitmaps_back : bitmaps_front;
		float actual_points[][] = back ? actual_points_back : actual_points_front;
			
		Rect rect_temp_1 = new Rect();
		if (u < 0 || u > actual_points.length - 1) {
			return false;
		}
		rect_temp_1.set((int) (x_norm_to_real(actual_points[u][0]) - bitmaps[u].getWidth() / 2), (int) (y_norm_to_real(actual_points[u][1]) - bitmaps[u].getHeight() / 2), (int) (x_norm_to_real(actual_points[u][0]) + bitmaps[u].getWidth() / 2),
				(int) (y_norm_to_real(actual_points[u][1]) + bitmaps[u].getHeight() / 2));
		float center_x = rect_temp_1.exactCenterX();
		float center_y = rect_temp_1.exactCenterY();
		
		boolean position_ok = Math.abs(x_real_to_norm(center_x) - target_points[u][0]) < position_tolerance && Math.abs(y_real_to_norm(center_y) - target_points[u][1]) < position_tolerance;		
		boolean angle_ok = true;
		if (check_angle) {
			angle_ok = checkAngleSimple(u, target_angles, actual_angles, target_angles_step);
		}
		return (position_ok && angle_ok);
	}
	
	private float getDiagonale(int i) {
		return (float) Math.sqrt(Math.pow(bitmaps[i].getWidth() / 2.0, 2) + Math.pow(bitmaps[i].getHeight() / 2.0, 2));
	}

	private float getKurzeSeite(int i) {
		return Math.min(bitmaps[i].getWidth(), bitmaps[i].getHeight()) / 2f;
	}

	// Ein Element außerhalb des Tisches wird weit weg geschoben
	private boolean isLost(int i) {
		// The null guards return false before any bitmap or desk exists. The first bound the point
		// crosses decides: the point is pushed several desk sizes further out on that side and
		// true is returned.
		if (actual_points == null){
			return false;
		}
		if (actual_points[i] == null) {
			return false;
		}
		if (bitmaps == null) {
			return false;
		}
		if (bitmaps[i] == null) {
			return false;
		}
		if (desk == null) {
			return false;
		}
		try {
			if (actual_points[i][0]  < desk_left_norm) {
				actual_points[i][0]  -= desk_width_norm * 4;
				return true;
			}
			if (actual_points[i][1] < desk_top_norm) {
				actual_points[i][1] -=  desk_height_norm * 4;
				return true;
			}
			if (actual_points[i][1] > desk_bottom_norm) {
				actual_points[i][1] += desk_width_norm * 4;
				return true;
			}
			if (actual_points[i][0] > desk_right_norm) {
				actual_points[i][0]  += desk_height_norm * 4;
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Looks only at the part's current x, not at f. If the part is on or beyond the left or right
	 * bound, f is replaced by 0.999 times that bound (for a bound of -1 that is -0.999) and the
	 * selection is dropped through setTool(SELECT), which is why the caller checks selected again.
	 */
	private float inLimitsX(int i, float f) {
		boolean result = false;
		try {
			//Rand links
			if (actual_points[i][0] <= desk_left_norm) {
				f = desk_left_norm * 0.999f;
				result = true;
			}
			//Rand rechts
			else if (actual_points[i][0] >= desk_right_norm) {
				f = desk_right_norm * 0.999f;	
				result = true;
			}
		} catch (Exception e) {
		}
		if (result)
			setTool(SELECT);
		return f;
	}
	
	/**
	 * Does the same as inLimitsX for y, with the top and bottom bounds.
	 */
	private float inLimitsY(int i, float f) {
		boolean result = false;
		try {
			//Rand oben
			if (actual_points[i][1] <= desk_top_norm) {
				f = desk_top_norm * 0.999f;
				result = true;
			}
			//Rand unten
			else if (actual_points[i][1] >= (desk_bottom_norm)) {
				f = desk_bottom_norm * 0.999f;	
				result = true;
			}
		} catch (Exception e) {
		}
		if (result)
			setTool(SELECT);
		return f;
	}
	
	private boolean willBeLost(int i) {
		
		if (actual_points == null){
			return false;
		}
		if (actual_points[i] == null) {
			return false;
		}
		if (bitmaps == null) {
			return false;
		}
		if (bitmaps[i] == null) {
			return false;
		}
		if (desk == null) {
			return false;
		}
		try {
			if (actual_points[i][0] <= desk_left_norm * 0.9f
					|| actual_points[i][1] <= desk_top_norm  * 0.9f
					|| actual_points[i][1] >= desk_bottom_norm 
					|| actual_points[i][0] >= desk_right_norm) {              
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Scatters the pieces. Zero coordinates are replaced first, because scaling 0 would leave an
	 * element at the centre. Positions are halved, then 181 frames, posted 5 ms apart, multiply
	 * each coordinate by a random factor up to 1/30 above 1, with a random sign per frame. After
	 * the last frame, driveBus starts the bus animation.
	 */
	public void explode() {
		animate = true;
		final Handler handler = new Handler(Looper.getMainLooper());
		frame = 0;
		anker_count = 0;
		// The side lengths are captured as finals for the runnables; explode works on both sides
		// at once, whichever is shown.
		final int last_e = elements_back.length;
		final int last_e_front = elements_front.length;

		showStatus = false;
		
		for (int i = 0; i < last_e ; i++) {
			if (actual_points_back[i][0] == 0 ) {
				actual_points_back[i][0]=  0.3f; 
			}
			if ((actual_points_back[i][1]) == 0 ) {
				actual_points_back[i][1]= -0.3f;
			}
			// Moving parts then start from half their coordinates, so a part at (0.6, -0.4) begins
			// at (0.3, -0.2).
			if (!is_static_back[i]) {
				actual_points_back[i][0] = actual_points_back[i][0] / 2;
				actual_points_back[i][1] = actual_points_back[i][1] / 2;
			}
		}
		
		for (int i = 0; i < last_e_front ; i++) {
			if (actual_points_front[i][0] == 0 ) {
				actual_points_front[i][0]=  0.3f; 
			}
			if ((actual_points_front[i][1]) == 0 ) {
				actual_points_front[i][1]= -0.3f;
			}
			if (!is_static_front[i]) {
				actual_points_front[i][0] = actual_points_front[i][0] / 2;
				actual_points_front[i][1] = actual_points_front[i][1] / 2;
			}
		}
		
		// All 181 runnables are queued before the first one runs, at 0, 5, ..., 900 ms; frame here
		// only counts the delay.
		while (animate && frame <= 180) {
			handler.postDelayed(new Runnable() {

				public void run() {
					// One sign per axis per frame is shared by every back part, so in a frame with
					// a negative sign all parts are mirrored across that axis while growing by up
					// to 1/30.
					double signum0 = Math.signum((Math.random() - 0.5));
					double signum1 = Math.signum((Math.random() - 0.5));
					for (int i = 0 ; i < last_e  ; i++) {
						double explosionFactor = Math.random() / 30;
						if (actual_points_back[i][0] == 0 ) {
							actual_points_back[i][0]  = 0.3f; 
						}
						if ((actual_points_back[i][1]) == 0 ) {
							actual_points_back[i][1] = -0.3f;
						}
	
						// A back part only moves while it lies inside the desk bounds shrunk by
						// 0.05 and by a quarter of its normalized size; each move is clamped to
						// half the desk extent and adds 2 degrees of rotation.
						if (!is_static_back[i] && Math.abs(actual_points_back[i][0]) < (desk_right_norm - 0.05f) - get_bitmap_size_norm(bitmaps_back[i].getWidth()) / 4 && Math.abs(actual_points_back[i][1]) < (desk_bottom_norm - 0.05f) - get_bitmap_size_norm(bitmaps_back[i].getHeight()) / 4) {
							actual_points_back[i][0] = Math.max((desk_width_norm / 2 * -1), Math.min((desk_width_norm / 2), (float) (actual_points_back[i][0] * signum0 * (explosionFactor + 1))));
							actual_points_back[i][1] = Math.max((desk_height_norm / 2 * -1), Math.min((desk_height_norm / 2), (float) (actual_points_back[i][1] * signum1 * (explosionFactor + 1))));
							actual_angles_back[i]  += 2f;
							if (actual_angles_back[i]  < 0) {
								actual_angles_back[i]  += 360;
							}
						}
					}
					
					// Fresh signs for the front side, so the two sides scatter independently.
					signum0 = Math.signum((Math.random() - 0.5));
					signum1 = Math.signum((Math.random() - 0.5));
					for (int i = 0 ; i < last_e_front  ; i++) {
						double explosionFactor = Math.random() / 30;
						if (actual_points_front[i][0] == 0 ) {
							actual_points_front[i][0]  = 0.3f; 
						}
						if ((actual_points_front[i][1]) == 0 ) {
							actual_points_front[i][1] = -0.3f;
						}
	
						// The front test subtracts the quarter size inside the absolute value, and
						// the clamp keeps a whole bitmap size away from the desk edges.
						if (!is_static_front[i] && Math.abs(actual_points_front[i][0] - Math.abs(get_bitmap_size_norm(bitmaps_front[i].getWidth()) / 4)) < desk_right_norm - 0.05f && Math.abs(actual_points_front[i][1] - Math.abs(get_bitmap_size_norm(bitmaps_front[i].getHeight()) / 4)) < desk_bottom_norm - 0.05f) {
							actual_points_front[i][0] = Math.max((desk_width_norm / 2 * -1 + get_bitmap_size_norm(bitmaps_front[i].getWidth())), Math.min((desk_width_norm / 2 - get_bitmap_size_norm(bitmaps_front[i].getWidth())), (float) (actual_points_front[i][0] * signum0 * (explosionFactor + 1))));
							actual_points_front[i][1] = Math.max((desk_height_norm / 2 * -1 + get_bitmap_size_norm(bitmaps_front[i].getHeight())), Math.min((desk_height_norm / 2 - get_bitmap_size_norm(bitmaps_front[i].getHeight())), (float) (actual_points_front[i][1] * signum1 * (explosionFactor + 1))));
							actual_angles_front[i]  += 2f;
							if (actual_angles_front[i]  < 0) {
								actual_angles_front[i]  += 360;
							}
						}
					}
					
					// With check_bitmap false, onDraw does not snap parts that pass their targets
					// while scattering.
					check_bitmap = false;
					invalidate();
				}
			}, frame * 5);
			frame++;
		}

		// Runs after the last frame, at 181 * 5 = 905 ms, and re-enables placement checks before
		// the bus starts.
		handler.postDelayed(new Runnable() {
			public void run() {
				check_bitmap = true;
				driveBus();
				invalidate();
			}
		}, frame * 5);
		// Clearing the flag here does not cancel the frames already queued.
		animate = false;
	}

	/**
	 * Adds a scaled bus image to deskTop and slides it across in 3000 ms. When the animation ends,
	 * the view is removed and, if MainActivity.isActive, the first-use dialog is shown. The status
	 * line is switched on immediately, not at the end.
	 */
	public void driveBus() {
		busDriving = true;
		animate = true;
		bahn_x = (int) ((plate_x*2+plate_width ) / plate_scale );  
		bahn_y = 0;
		// The bus is scaled to 1.8 times the plate height: for a 500 px plate and a 250 px bitmap,
		// scaleValue is 3.6 and bahn_y is 0.2 * 250 * 3.6 = 180.
		float scaleValue = (plate_height * 1.8f) / bm_bahn.getHeight();
		bahn_y = (int) (bm_bahn.getHeight() * 0.2 * scaleValue);  

		bahnview = new ImageView(context_);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		bahnview.setImageBitmap(bm_bahn);
		bahnview.setY(bahn_y);
		bahnview.setVisibility(View.VISIBLE);
		bahnview.setScaleY(scaleValue);
		bahnview.setScaleX(scaleValue);
		bahnview.setAdjustViewBounds(true);
		deskTop.addView(bahnview, params1);
		// translationX runs linearly from plus to minus the scaled bitmap width.
		ObjectAnimator busAnim = ObjectAnimator.ofFloat(bahnview,
				"translationX", new float[] { bm_bahn.getWidth() * scaleValue , -1 * bm_bahn.getWidth() * scaleValue});
		busAnim.setDuration(3000);
		busAnim.setInterpolator(new LinearInterpolator());
		busAnim.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// the bus has left the desk
				deskTop.removeView((View) ((ObjectAnimator) animation).getTarget());
				// nach der Animation kommt die Anzeige für die erste Bedienung 
				if (MainActivity.isActive) {
					FragmentManager m = activity_.getFragmentManager();
					Functions.showInitText(context_, m, R.string.init_titel, R.string.init_text, R.string.los, 0);
				}
			}
		});
		busAnim.start();
		showStatus = true;
	}

	/**
	 * Pixel position of the part's stored point on the desk.
	 */
	public float[] getCenterPointOfElement(int e) {
		return new float[] { x_norm_to_real ( actual_points[e][0] ), y_norm_to_real ( actual_points[e][1] ) };
	}

	/**
	 * Creates the Player on first use and runs it.
	 */
	public void playAll(int index, boolean schrauben) {
		if (player == null) {
			player = new Player(this);
		}
		player.playAll(schrauben);
	}

	/**
	 * Without a positive step, the target itself is returned. Otherwise the angle is brought into
	 * 0..360 (a value of exactly 360 stays), and the first of 36 values target + i * step that
	 * lies above the angle minus angle_tolerance_small is returned. For target 10, step 30 and
	 * angle 75 the differences are 65, 45, 15 and then -25, so the result is 100; if no value
	 * qualifies, the target is returned.
	 */
	public float setAngleOK(int i_element, float angle) {
		float result = target_angles[i_element];
		if (target_angles_step[i_element] > 0) {
			if (angle > 360 || angle < -360)
				angle = angle % 360;
			if (angle < 0)
				angle += 360;
			for (int i_angle = 0; i_angle < 36; i_angle++) {
				if (angle - (target_angles[i_element] + i_angle * target_angles_step[i_element]) < angle_tolerance_small) {
					result = target_angles[i_element] + i_angle * target_angles_step[i_element];
					break;

				}
			}
		}
		return result;
	}

	/**
	 * Does nothing unless play is running; otherwise it stops the Player, clears isPlaying and
	 * resets the play button.
	 */
	public void stopAll(int index) {
		if (!isPlaying) {
			return;
		}
		if (player == null) {
			player = new Player(this);
		}
		player.stopAll();
		isPlaying = false;
		
		ImageButton imageView = (ImageButton) activity_
				.findViewById(R.id.imageButtonPlay);
		imageView.setImageResource(R.drawable.play_unselected);
	}

	/**
	 * Queues animate_for_time + 1 frames 5 ms apart that turn either every eligible part or, with
	 * only_schrauben, just the selected screw, followed by a final runnable. It returns at once,
	 * and returns true only when a loose screw is about to be tightened.
	 */
	public boolean play(final boolean only_schrauben, final int return_to_tool, int animate_for_time, final boolean explode) {
		if (explode) {
			setTool(SELECT);
		}
		// Screwing needs a selection, and the selected part must be placed and screwable;
		// otherwise the caller's tool is restored and a message is shown.
		if (only_schrauben && selected < 0) {
			return false;
		}

		if ((only_schrauben && !can_screw[selected]) || (only_schrauben && !element_ok[selected])) {
			animate = false;
			if (return_to_tool > 0)
				setTool(return_to_tool);
			showMessage(R.string.no_screwdriver);
			playSound(4);
			return false;
		}
		animate = true;
		isPlaying = true;
		Handler handler = new Handler(Looper.getMainLooper());
		frame = 0;
		anker_count = 0;
		int start_e;
		int last_e;
		// Screw mode limits the loop to the single selected index.
		if (only_schrauben) {
			start_e = selected;
			if (selected >= 0 && can_screw[selected]) {
				last_e = selected + 1;
			} else {
				start_e = 0;
				last_e = 0;
			}
		} else {
			last_e = elements.length;
			start_e = 0;
		}
		final boolean return_wasRotation = only_schrauben && can_screw[selected]
				&& !screw_locked[selected];
		// während des Schraubens wird eine kleine Schraube gezeigt
		final boolean return_wasanimation;
		// The part is shown as the small screw while it turns only in screw mode, and only for the
		// two parts found by these drawable ids; the final runnable restores its bitmap.
		if (!only_schrauben || selected != Elements.findElement(showsBack(), R.drawable.zifferblatt_schraube_1)
				&& selected != Elements.findElement(showsBack(), R.drawable.unruhspirale_schraube)) {
			return_wasanimation = false;
		} else {
			views[selected].setImageBitmap(general_small_screw);
			return_wasanimation = true;
		}
		//Rad läuft in die andere Richtung
		int rotierer = selected == Elements.findElement(showsBack(),
				R.drawable.rad_1_schraube_1_hinten) ? -1 : 1;
		// As in explode, every frame is queued up front with a delay of frame * 5 ms.
		while (animate && frame <= animate_for_time) {
			final int start_e1 = start_e;
			final int last_e1 = last_e;
			handler.postDelayed(new Runnable() {
				public void run() {
					for (int i = start_e1; i < last_e1; i++) {
						// A part takes part in a frame when the explode flag is set, when it is
						// placed, or through the nur_unruh_element case.
						if (explode || element_ok[i] || i == nur_unruh_element && element_ok[unruh_element]) {
							if (rotation_speed[i] != 0 || only_schrauben && can_screw[i]) {
								// In full play, a spinning part turns by rotation_speed * 0.1
								// degrees per frame. In screw mode it turns 1 degree per frame,
								// positive while tightening and negative while loosening, times
								// rotierer, so over 90 frames a screw turns 90 degrees.
								actual_angles[i] += (rotation_speed[i] != 0 && !only_schrauben ? rotation_speed[i]
										: (rotierer * (screw_locked[i] ? -10 : 10)))
										* 0.1f;
								if ((actual_angles[i]) > 360) {
									actual_angles[i] -= 360;
								} else if ((actual_angles[i]) < 0) {
									actual_angles[i] += 360;
								}
							}
							// Anker schwingt um den Zielwinkel
							if (rotation_angle[i] != 0) {
								// The anchor swings between target - rotation_angle and target +
								// rotation_angle, changing side every anker_zyklus (90) frames.
								// anker_count is shared by all such elements in a frame.
								if (anker_count < anker_zyklus) {
									actual_angles[i] = target_angles[i] - rotation_angle[i];
									anker_count++;
								}
								else {
									actual_angles[i] = target_angles[i] + rotation_angle[i];
									anker_count++;
									if (anker_count > 2 * anker_zyklus) {
										anker_count = 0;
									}
								}
							}
						}
					}
					// As in explode, placement checks pause while the frames run.
					check_bitmap = false;
					invalidate();
				}
			}, frame * 5);
			frame++;
		}
		final int start_e2 = start_e;
		final int last_e2 = last_e;
		// Runs after the last frame. It resets the play button after a full run, flips
		// screw_locked of the screwed part, snaps a loosened part with angle_must_be_ok back to
		// its target angle, restores its bitmap and re-enables placement checks.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (!only_schrauben) {
					((ImageButton) activity_.findViewById(R.id.imageButtonPlay))
							.setImageResource(R.drawable.play_unselected);
				}
				boolean check = false;
				for (int i =  start_e2; i < last_e2; i++) {
					if (element_ok[i] && only_schrauben && can_screw[i]) {
						screw_locked[i] = !screw_locked[i];
						check = screw_locked[i];
						if (!check && angle_must_be_ok[i]) {
							actual_angles[i] = target_angles[i];
						}
						if (return_wasanimation) {
							views[selected].setImageBitmap(bitmaps[selected]);
						}
					}
				}
				check_bitmap = true;
				isPlaying  = false;
				// A tightened screw ends with SELECT, which drops the selection; a loosened one
				// keeps return_to_tool.
				if (return_to_tool > 0) {
					setTool(return_to_tool);
					if (check)
						setTool(SELECT);
				}
				invalidate();
			}
		}, frame * 5);
		// As in explode, clearing animate leaves the queued frames in place.
		animate = false;
		return return_wasRotation;
	}

	public void setCamView(FrameLayout layout) {
		view = layout.getRootView();
	}

	/**
	 * Only acts once onLayout has set both desk bounds to non-zero values. Each part that is not
	 * placed is pulled inside the desk, 0.1 from the bound it crossed, unless jetzt_oder_bei_spiel
	 * is false and the part was stamped lost less than a random 0 to 100 ms ago.
	 */
	public void findAll(int view_x, int view_y, boolean jetzt_oder_bei_spiel, boolean move_check) {
		if (desk_left_norm != 0f && desk_top_norm != 0f) {
			long deltaTime = System.currentTimeMillis();
			for (int i = 0; i < elements.length; i++) {
				if (!element_ok[i]) {
					double wait = find_lost_after_millis * Math.random() * 10.0;
					// kürzlich verlorene Elemente bleiben noch verloren
					if (!jetzt_oder_bei_spiel && element_lost[i] != 0
							&& !(deltaTime - element_lost[i] > wait)) {
						continue;
					}
					
					element_ok[i] =   false;
					element_lost[i] = 0L;
					// With move_check, a part between the left bound and -0.9 gets a random x
					// between desk_left_norm + 0.1 and -1; for a bound of -1.5 that is between
					// -1.4 and -1.0. The right side mirrors this.
					if (move_check && element_lost[i] == 0L && actual_points[i][0] > desk_left_norm && actual_points[i][0] <= -0.9f) {
						actual_points[i][0] = desk_left_norm + .1f - (float) Math.random() * (desk_left_norm + 1f + .1f);
					}
					if (move_check && element_lost[i] == 0L && actual_points[i][0] < desk_right_norm && actual_points[i][0] >= 0.9f) {
						actual_points[i][0] = desk_right_norm - .1f - (float) Math.random() * (desk_right_norm - 1f - .1f);
					}
				
					// Any part still outside the desk is set 0.1 inside the crossed bound.
					if (actual_points[i][0] < desk_left_norm) {
						actual_points[i][0] =  desk_left_norm + .1f;
					}
					if (actual_points[i][0] > desk_right_norm) {
						actual_points[i][0] =  desk_right_norm - .1f;
					}
					if (actual_points[i][1] < desk_top_norm ) {
						actual_points[i][1] =  desk_top_norm + .1f;
					}
					if (actual_points[i][1] > desk_bottom_norm) {
						actual_points[i][1] =  desk_bottom_norm - .1f;
					}
				}
			}
			invalidate();
		}
	}

	/**
	 * Unless shock is false, knocks loose every non-static part that checkElementCanBeMoved allows
	 * and marks it unplaced. With gravity, parts within ±1 move by up to 0.025 towards positive x
	 * and y. Otherwise the random step of up to 0.025 is multiplied by p1x and p1y and doubled for
	 * screws, so p1x 2 and a random 0.5 give 0.025, or 0.05 for a screw.
	 */
	public void shock(boolean shock, float p1x, float p1y, boolean gravity) {
		Math.max(p1x, p1y);
		if (!shock) {
			return;
		}
		for (int i = 0; i < elements.length; i++) {
			if (!is_static[i] && checkElementCanBeMoved(i, true)) {
				if (gravity) {
					if (Math.abs(actual_points[i][0]) < 1 && Math.abs(actual_points[i][1]) < 1) {
						element_ok[i] = false;
						actual_points[i][0] += ((float) Math.random() / 40);
						actual_points[i][1] += ((float) Math.random() / 40);
					}
				} else {
					element_ok[i] = false;
					actual_points[i][0] += ((float) Math.random() / 40) * (can_screw[i] ? 2 * p1x : p1x);
					actual_points[i][1] += ((float) Math.random() / 40) * (can_screw[i] ? 2 * p1y : p1y);
				}
			}
			checkLost(i);

		}
		invalidate();
		showMessage(R.string.nicht_bewegen);
		playSound(4);
	}
	
	/**
	 * toFront false turns the watch over, from the front to the back and from the back to the
	 * front; true switches to the front. Either way the selection and double-click state are reset
	 * and the tool becomes SELECT.
	 */
	public void flip(boolean toFront) {
		// Browsing and double-click state are reset first, so no highlight carries over to the
		// other side.
		doubleTapStart = 0l;
		wasDoubleClick = false;
		doubleClickOrderIsCreated = false;
		countNormalClicks = 10;
		lastDoubleClickElement = -1;
		clearMessage();
		// Every unsuffixed array must be re-pointed together; one left behind would mix data of
		// both sides.
		if (!toFront && elements != elements_back) {
			showsBack = true;
			this.elements = this.elements_back;
			this.target_points = this.target_points_back;
			this.names = this.names_back;
			this.element_lost = this.element_lost_back;
			this.actual_points = this.actual_points_back; 
			this.actual_angles = this.actual_angles_back;
			this.target_angles = this.target_angles_back; 
			this.target_angles_step = this.target_angles_step_back; 
			this.start_points = this.start_points_back; 
			this.distances = this.start_angles = this.start_angles_back; 
			this.stack_order = this.stack_order_back; 
			this.rotation_speed = this.rotation_speed_back;
			this.rotation_angle = this.rotation_angle_back; 
			this.drawing_order = this.drawing_order_back; 
			this.element_is_locked_by = this.element_is_locked_by_back; 
			this.element_must_be_before = this.element_must_be_before_back; 
			this.element_cannot_be_before = this.element_cannot_be_before_back; 
			this.is_visible = this.is_visible_back; 
			this.can_screw = this.can_screw_back; 
			this.has_info = this.has_info_back;
			this.angle_must_be_ok = this.angle_must_be_ok_back; 
			this.is_static = this.is_static_back;
			this.screw_locked = this.screw_locked_back; 
			this.bitmaps = this.bitmaps_back;
			this.element_ok = this.element_ok_back; 
			this.views = this.views_back; 

			for (int i = 0; i < views_back.length; i++) {
				views_back[i].setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < views_front.length; i++) {
				views_front[i].setVisibility(View.INVISIBLE);
			}
			// A static part that both sides share stays hidden on this side until its partner on
			// the other side is placed.
			for (int i = 0; i < gemeinsam.length; i++) {
				if (is_static[gemeinsam[i][0]] && !element_ok_front[gemeinsam[i][1]]) {
					views_back[gemeinsam[i][0]].setVisibility(View.INVISIBLE);
				}
			}
			setDeskBitmap();
			// setTool(SELECT) below calls checkLost on this index before clearing the selection to
			// -1.
			selected = 0;
			findAll(0, 0, false, false);
			this.setTool(SELECT);
			return;
		}
		showsBack = false;
		this.elements = this.elements_front;
		this.names = this.names_front;
		this.target_points = this.target_points_front;
		this.element_lost = this.element_lost_front;
		this.actual_points = this.actual_points_front;
		this.actual_angles = this.actual_angles_front;
		this.target_angles = this.target_angles_front;
		this.target_angles_step = this.target_angles_step_front;
		this.start_points = this.start_points_front;
		this.distances = this.start_angles = this.start_angles_front;
		this.stack_order = this.stack_order_front;
		this.rotation_speed = this.rotation_speed_front;
		this.rotation_angle = this.rotation_angle_front;
		this.drawing_order = this.drawing_order_front;
		this.element_is_locked_by = this.element_is_locked_by_front;
		this.element_must_be_before = this.element_must_be_before_front;
		this.element_cannot_be_before = this.element_cannot_be_before_front;
		this.is_visible = this.is_visible_front;
		this.has_info = this.has_info_front;
		this.angle_must_be_ok = this.angle_must_be_ok_front;
		this.is_static = this.is_static_front;
		this.can_screw = this.can_screw_front;
		this.screw_locked = this.screw_locked_front;
		this.bitmaps = this.bitmaps_front;
		this.element_ok = this.element_ok_front;
		this.views = this.views_front;

		for (int i = 0; i < views_back.length; i++) {
			views_back[i].setVisibility(View.INVISIBLE);
		}
		for (int i = 0; i < views_front.length; i++) {
			views_front[i].setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < gemeinsam.length; i++) {
			if (is_static[gemeinsam[i][1]] 
					&& !element_ok_back[gemeinsam[i][0]]) {
				views_front[gemeinsam[i][1]].setVisibility(View.INVISIBLE);
			}
		}
		setDeskBitmap();
		selected = 0;

		findAll(0, 0, false, false);

		this.setTool(SELECT);
	}

	/**
	 * The back shows bm_mit_ziff instead of bm once isZiffOk reports the front element placed.
	 */
	private void setDeskBitmap() {
		if (showsBack()) {
			desk.setImageDrawable(new BitmapDrawable(getResources(), isZiffOk() ? bm_mit_ziff : bm));
		} else {
			desk.setImageDrawable(new BitmapDrawable(getResources(), frontbm));
		}
	}

	/**
	 * Silent while the status line is hidden or play runs; the String overload below always shows.
	 */
	public void showMessage(int message) {
		if (!showStatus || isPlaying) {
			return;
		}
		toast.setText(message);
		toast.show();
	}
	
	public void showMessage(String message) {
		toast.setText(message);
		toast.show();
	}

	/**
	 * Reads the strings written by saveState only when state_saved is "OK". Each key holds
	 * '|'-separated values in index order, and points are stored as "x#y". Extra saved values are
	 * ignored and missing ones leave the current values. Any parse failure lands in the catch,
	 * which deletes the saved keys and marks the state "NOTOK".
	 */
	public void restoreState(SharedPreferences mSharedPreferences, SharedPreferences.Editor editor) {
		try {
			if (mSharedPreferences.getString("state_saved", "NOTOK").equals("OK")) {
				mSharedPreferences.getString("orientation", "landscape");
		
				// A missing key yields one empty field, on which Float.valueOf and Long.valueOf
				// throw, so the whole saved state is discarded; for the boolean keys an empty
				// field just reads as false.
				String[] temp = (mSharedPreferences.getString("angles_back", "")).split("\\|");
				for (int i = 0; i < actual_angles_back.length; i++) {
					if (i < temp.length) {
						actual_angles_back[i] = Float.valueOf(temp[i]);
					}
				}
				temp = (mSharedPreferences.getString("locked_back", "")).split("\\|");
				for (int i = 0; i < screw_locked_back.length; i++) {
					if (i < temp.length) {
						screw_locked_back[i] = temp[i].equalsIgnoreCase("true");
					}
				}
		
				temp = (mSharedPreferences.getString("ok_back", "")).split("\\|");
				for (int i = 0; i < element_ok_back.length; i++) {
					if (i < temp.length) {
						element_ok_back[i] = temp[i].equalsIgnoreCase("true");
					}
				}
				temp = (mSharedPreferences.getString("lost_back", "")).split("\\|");
				for (int i = 0; i < element_lost_back.length; i++) {
					if (i < temp.length) {
						element_lost_back[i] = Long.valueOf(temp[i]);
					}
				}
				temp = (mSharedPreferences.getString("points_back", ""))
						.split("\\|");
				for (int i = 0; i < actual_points_back.length; i++) {
					if (i < temp.length) {
						actual_points_back[i][0] = Float.valueOf(temp[i].substring(0,
								temp[i].indexOf("#")));
						actual_points_back[i][1] = Float.valueOf(temp[i].substring(temp[i].indexOf("#") +
								1));
					}
				}
		
				temp = (mSharedPreferences.getString("angles_front", "")).split("\\|");
				for (int i = 0; i < actual_angles_front.length; i++) {
					if (i < temp.length) {
						actual_angles_front[i] = Float.valueOf(temp[i]);
					}
				}
				temp = (mSharedPreferences.getString("locked_front", "")).split("\\|");
				for (int i = 0; i < screw_locked_front.length; i++) {
					if (i < temp.length) {
						screw_locked_front[i] = temp[i].equalsIgnoreCase("true");
					}
				}
				temp = (mSharedPreferences.getString("ok_front", "")).split("\\|");
				for (int i = 0; i < element_ok_front.length; i++) {
					if (i < temp.length) {
						element_ok_front[i] = temp[i].equalsIgnoreCase("true");
					}
				}
				temp = (mSharedPreferences.getString("lost_front", ""))
						.split("\\|");
				for (int i = 0; i < element_lost_front.length; i++) {
					if (i < temp.length) {
						element_lost_front[i] = Long.valueOf(temp[i]);
					}
				}
				temp = (mSharedPreferences.getString("points_front", ""))
						.split("\\|");
				for (int i = 0; i < actual_points_front.length; i++) {
					if (i < temp.length) {
						actual_points_front[i][0] = Float.valueOf(temp[i].substring(0,
								temp[i].indexOf("#")));
						actual_points_front[i][1] = Float.valueOf(temp[i].substring(temp[i].indexOf("#") +
								1));
					}
				}
			}
	
			clearMessage();
	
			// Saved as "YES" or "NO"; without the key, the back is assumed.
			boolean savedShowsBack = mSharedPreferences.getString("showsBack", "YES").equals("YES");
	
			// Only a switch from the back to a saved front needs flip; both paths then pull stray
			// parts onto the desk.
			if (!savedShowsBack && showsBack) {
				flip(true);
				findAll(0, 0, false, true);
			} else {
				findAll(0, 0, false, true);
			}
	
			showsBack = savedShowsBack;

			if (showsBack()) {
				setDeskBitmap();
			}
	
			showStatus = true;
			
			invalidate();
		} catch (Exception ignored) {
			editor.remove("angles_back");
			editor.remove("points_back");
			editor.remove("locked_back");
			editor.remove("ok_back");
			editor.remove("lost_back");
			editor.remove("angles_front");
			editor.remove("points_front");
			editor.remove("locked_front");
			editor.remove("ok_front");
			editor.remove("lost_front");
			editor.putString("state_saved", "NOTOK");
			// commit is used on API level 8 and below, and apply from level 9, where apply first
			// exists.
			if (currentapiVersion <= android.os.Build.VERSION_CODES.FROYO) {
				editor.commit();
			} else {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
					editor.apply();
			}
		}
	}

	/**
	 * Clears the saved keys, puts every part of both sides back to zero and writes that state.
	 * initializeActualPoints then places all parts at their targets, and the same opening sequence
	 * as in onLayout runs: Player, a stop after 4000 ms, then explode.
	 */
	public void reset(SharedPreferences state, SharedPreferences.Editor editor) {

		// Reset SharedPreferences
		editor.remove("finish_shown");

		editor.remove("angles_back");
		editor.remove("points_back");
		editor.remove("locked_back");
		editor.remove("ok_back");
		editor.remove("lost_back");
		editor.remove("angles_front");
		editor.remove("points_front");
		editor.remove("locked_front");
		editor.remove("ok_front");
		editor.remove("lost_front");
		editor.remove("showsBack");
		editor.putString("state_saved", "NOTOK");
		editor.putString("finish_shown", "NO");

		for (int i = 0; i < element_ok_back.length; i++) {
			element_ok_back[i] = false;
			element_lost_back[i] = 0;
			screw_locked_back[i] = false;
			actual_angles_back[i] = 0;
			actual_points_back[i][0] = 0;
			actual_points_back[i][1] = 0;
		}
		for (int i = 0; i < element_ok_front.length; i++) {
			element_ok_front[i] = false;
			element_lost_front[i] = 0;
			screw_locked_front[i] = false;
			actual_angles_front[i] = 0;
			actual_points_front[i][0] = 0;
			actual_points_front[i][1] = 0;
		}

		// saveState also calls stopAll and commits the removals above together with the zeroed
		// strings.
		saveState(editor);

		initializeActualPoints();
		invalidate();

		showStatus = false;

		if (player == null) {
			player = new Player(this);
		}
		player.playAll(true);
		Handler handler = new Handler();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// the twin post has the same time; this run takes it off the queue
				handler.removeCallbacks(this);
				stopAll(0);
				explode();
			}
		};

		handler.postAtTime(runnable, SystemClock.uptimeMillis() + laufzeitStart);

		handler.postDelayed(runnable, laufzeitStart);
	}

	/**
	 * Stops play first, then writes both sides as '|'-terminated lists in index order: two back
	 * parts at (0.1, -0.2) and (0.0, 0.0) give points_back "0.1#-0.2|0.0#0.0|". Errors are
	 * swallowed, and the editor is then not committed by this method.
	 */
	public void saveState(SharedPreferences.Editor editor) {		
		Log.d("saverestore", "saveState showsBack " + showsBack());
		stopAll(SELECT);
		try {
			editor.putString("showsBack", showsBack() ? "YES"
					: "NO");
			StringBuffer angles_back = new StringBuffer();
			StringBuffer points_back = new StringBuffer();
			StringBuffer locked_back = new StringBuffer();
			StringBuffer ok_back = new StringBuffer();
			StringBuffer lost_back = new StringBuffer();
			for (int i = 0; i < actual_angles_back.length; i++) {
				angles_back.append(actual_angles_back[i]);
				angles_back.append("|");
				points_back.append(actual_points_back[i][0]);
				points_back.append("#");
				points_back.append(actual_points_back[i][1]);
				points_back.append("|");
				locked_back.append(screw_locked_back[i]);
				locked_back.append("|");
				ok_back.append(element_ok_back[i]);
				ok_back.append("|");
				lost_back.append(element_lost_back[i]);
				lost_back.append("|");
			}
			editor.putString("angles_back", angles_back.toString());
			editor.putString("points_back", points_back.toString());
			editor.putString("locked_back", locked_back.toString());
			editor.putString("ok_back", ok_back.toString());
			editor.putString("lost_back", lost_back.toString());

			StringBuffer angles_front = new StringBuffer();
			StringBuffer points_front = new StringBuffer();
			StringBuffer locked_front = new StringBuffer();
			StringBuffer ok_front = new StringBuffer();
			StringBuffer lost_front = new StringBuffer();
			for (int i = 0; i < actual_angles_front.length; i++) {
				angles_front.append(actual_angles_front[i]);
				angles_front.append("|");
				points_front.append(actual_points_front[i][0]);
				points_front.append("#");
				points_front.append(actual_points_front[i][1]);
				points_front.append("|");
				locked_front.append(screw_locked_front[i]);
				locked_front.append("|");
				ok_front.append(element_ok_front[i]);
				ok_front.append("|");
				lost_front.append(element_lost_front[i]);
				lost_front.append("|");
			}
			editor.putString("angles_front", angles_front.toString());
			editor.putString("points_front", points_front.toString());
			editor.putString("locked_front",
					locked_front.toString());
			editor.putString("ok_front", ok_front.toString());
			editor.putString("lost_front", lost_front.toString());

			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				editor.putString("orientation", "portrait");
			} else {
				editor.putString("orientation", "landscape");
			}

			editor.putString("state_saved", "OK");

			if (currentapiVersion <= android.os.Build.VERSION_CODES.FROYO) {
				editor.commit();
			} else {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
					editor.apply();
			}

		} catch (Exception ignored) {
		}
	}

	// Setzt alle Elemente an ihre Zielposition, falls noch keine Positionen vorhanden sind
	protected int initializeActualPoints() {
		// Checks only the side now shown: any non-zero coordinate means a game exists, and 0 is
		// returned. Otherwise both sides are set to their targets, with angles only where the
		// target is non-negative, and 1 is returned.
		for (int i = 0; i < actual_points.length; i++) {
			if (actual_points[i][0] != 0 || actual_points[i][1] != 0) {
				return 0;
			}
		}
		for (int i = 0; i < target_points_back.length; i++) {
			actual_points_back[i][0] = target_points_back[i][0];
			actual_points_back[i][1] = target_points_back[i][1];
			if (target_angles_back[i] >= 0) {
				actual_angles_back[i] = target_angles_back[i];
			}
		}
		for (int i = 0; i < target_points_front.length; i++) {
			actual_points_front[i][0] = target_points_front[i][0];
			actual_points_front[i][1] = target_points_front[i][1];
			if (target_angles_front[i] >= 0) {
				actual_angles_front[i] = target_angles_front[i];
			}
		}
		return 1;
	}

	/**
	 * The desk centre maps to 0 and the plate edges to ±1. With a 1000 x 600 desk and a 1000 x 500
	 * plate, x 750 gives (750 - 500) / 500 = 0.5 and y 550 gives (550 - 300) / 250 = 1.0.
	 */
	protected float x_real_to_norm(float x) {
		return ( x - desk_width / 2 ) / ( plate_width / 2 );
	}

	protected float y_real_to_norm(float y) {
		return ( y - desk_height / 2 ) / ( plate_height / 2 );
	}

	/**
	 * Inverse of x_real_to_norm: 0.5 gives 500 + 0.5 * 500 = 750 pixels.
	 */
	protected float x_norm_to_real(float x) {
		return desk_width / 2 + x * plate_width / 2;
	}

	protected float y_norm_to_real(float y) {
		return desk_height / 2 + y * plate_height / 2;
	}

	/**
	 * Converts pixels to normalized units, always measured against the plate width, even for
	 * heights: 100 px on a 1000 px plate is 0.2.
	 */
	public float get_bitmap_size_norm(int bitmap_size_real) {
		return bitmap_size_real * 2f  / plate_width ;
	}

	/**
	 * Besides drawing, every pass does the game logic. For each part in drawing order it moves the
	 * child view, compares the part's centre with its target, snaps it and marks it placed when
	 * allowed, nudges it when not, and shows the compass for the selected part; the status line
	 * and hint dot follow. Anything that invalidates the view can therefore place parts, show
	 * messages and change the tool.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		scale = plate_scale;
		canvas.save();
		// Reset each pass, so only checkElementCanBeSet in this pass can swap in the other message
		// text.
		messageText = R.string.teil_nicht_hier;
		paint.setTextSize(10f);
		for (int m = 0; m < drawing_order.length; m++) {
			int e = drawing_order[m];
			if (e < 0) {
				continue;
			}
			float target_x = target_points[e][0];
			float target_y = target_points[e][1];
			if (werte_finden && e == selected) {
				Log.d(TAG, "getting values  e " + names[e]);
				Log.d(TAG, "getting values points " + actual_points[e][0] + "f," + actual_points[e][1] + "f");
				Log.d(TAG, "getting values angle " + actual_angles[e]);
			}
			views[e].setXY(actual_points[e][0], actual_points[e][1], names[e], isLost(e));
			paint.setColor(Color.BLACK);
			rect.set((int) (x_norm_to_real(actual_points[e][0]) - bitmaps[e].getWidth() / 2),
					(int) (y_norm_to_real(actual_points[e][1]) - bitmaps[e].getHeight() / 2),
					(int) (x_norm_to_real(actual_points[e][0]) + bitmaps[e].getWidth() / 2),
					(int) (y_norm_to_real(actual_points[e][1]) + bitmaps[e].getHeight() / 2));
			float center_x = rect.exactCenterX();
			float center_y = rect.exactCenterY();
			if (showNumbers) {
				paint.setColor(Color.BLUE);
				paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.fontSize));
				paint.setColor(Color.BLACK);
			}
			// in welche Richtung muss das Element noch bewegt werden
			boolean move_up;
			boolean move_left;
			boolean move_right;
			boolean move_down;
			if (check_bitmap) {
				// Arrow flags: a part more than position_tolerance left of its target needs to go
				// right, and a larger y, which is lower on screen, needs to go up.
				if (Math.abs(x_real_to_norm(center_x) - target_x) >= position_tolerance) {
					move_right = x_real_to_norm(center_x) < target_x;
					move_left = x_real_to_norm(center_x) > target_x;
				} else {
					move_right = false;
					move_left = false;
				}
				if (Math.abs(y_real_to_norm(center_y) - target_y) >= position_tolerance) {
					move_up = y_real_to_norm(center_y) > target_y;
					move_down = y_real_to_norm(center_y) < target_y;
				} else {
					move_up = false;
					move_down = false;
				}
				boolean move_a_bit;
				// The part is in position but fails angle_must_be_ok by 2 degrees or more, so it
				// is nudged aside instead of placed.
				if (Math.abs(x_real_to_norm(center_x) - target_x) < position_tolerance
						&& Math.abs(y_real_to_norm(center_y) - target_y) < position_tolerance
						&& !checkAngleMustBeOk(e)) {
					showMessage(R.string.teil_falscher_winkel);
					move_a_bit = true;
				} else if (!(Math.abs(x_real_to_norm(center_x) - target_x) < position_tolerance)
						|| !(Math.abs(y_real_to_norm(center_y) - target_y) < position_tolerance)
						|| !checkAngleSimple(e, target_angles, actual_angles, target_angles_step)) {
					// The part is off position on either axis or at a wrong angle, so it counts as
					// not placed.
					element_ok[e] = false;
					move_a_bit = false;
				} else {
					// The part is in position with an accepted angle. Only the first placement
					// plays the message; a part that cannot be screwed also loses the selection,
					// while screws stay selected for the screwdriver.
					boolean can_be_set = checkElementCanBeSet(e, true, true);
					if (!element_ok[e] && can_be_set) {
						if (!can_screw[e]) {
							selected = -1;
							setTool(SELECT);
						}
						if (!is_static[e]) {
							showMessage(R.string.position_ok);
							playSound(2);
						}
					} else if (!element_ok[e] && !can_be_set) {
						showMessage(messageText);
						playSound(4);
					}
					// The part snaps exactly onto the target, and onto the target angle when that
					// angle is fixed.
					if (can_be_set) {
						actual_points[e][0] = target_x;
						actual_points[e][1] = target_y;
						if (target_angles[e] >= 0 && target_angles_step[e] < 0) {
							actual_angles[e] = target_angles[e];
						}
						element_ok[e] = true;
						int[] status = getStatus();
						// status[2] >= status[3] + status[1] means every movable part of both
						// sides is done, for example 35 done of 20 back and 15 front parts;
						// without the pro version, the shown side being complete is enough.
						if (status[2] >= status[3] + status[1] && !isPlaying) {
							Functions.showFinished(activity_, this);
						} else if (!proVersion && status[0] >= status[1] && !isPlaying) {
							Functions.showFinished(activity_, this);
						}
						move_a_bit = false;
						move_right = false;
						move_up = false;
						move_left = false;
						move_down = false;
					} else {
						move_a_bit = true;
					}
				}
				// falsch angesetztes Element etwas verschieben
				if (move_a_bit) {
					// Shifting both coordinates by move_a_bit_amount, equal to position_tolerance,
					// moves the part up and to the left; the rectangle is rebuilt so the compass
					// check uses the new centre.
					actual_points[e][0] = actual_points[e][0] - move_a_bit_amount;
					actual_points[e][1] = actual_points[e][1] - move_a_bit_amount;
					rect.set((int) (x_norm_to_real(actual_points[e][0]) - bitmaps[e].getWidth() / 2),
							(int) (y_norm_to_real(actual_points[e][1]) - bitmaps[e].getHeight() / 2),
							(int) (x_norm_to_real(actual_points[e][0]) + bitmaps[e].getWidth() / 2),
							(int) (y_norm_to_real(actual_points[e][1]) + bitmaps[e].getHeight() / 2));
					center_x = rect.exactCenterX();
					center_y = rect.exactCenterY();
				}
			} else {
				move_right = false;
				move_down = false;
				move_up = false;
				move_left = false;
			}
			drawImageView(e, x_norm_to_real(actual_points[e][0]), y_norm_to_real(actual_points[e][1]),
					actual_angles[e]);
			if (showNumbers) {
				canvas.drawText(" " + e + " Target " + target_points[e][0] + "/" + target_points[e][1],
						x_norm_to_real(actual_points[e][0]),
						y_norm_to_real(actual_points[e][1]) - 10f, paint);
			}
			// The compass appears for the selected part while it is unplaced and within
			// showCompass of its target on both axes; it moves down or right when the target lies
			// in the upper or left quarter of the plate.
			if (e == selected) {
				if (!element_ok[e] && Math.abs(x_real_to_norm(center_x) - target_x) < showCompass(e)
						&& Math.abs(y_real_to_norm(center_y) - target_y) < showCompass(e)) {
					show_compass(move_left, move_right, move_up, move_down, canvas, paint,
							x_norm_to_real(actual_points[e][0]), y_norm_to_real(actual_points[e][1]),
							target_y < -0.25f, target_x < -0.25f);
				} else {
					clear_compass();
				}
			}
			// Any tool other than MOVE or TWEEZER hides the compass again, after each part.
			if (tool != MOVE && tool != TWEEZER) {
				clear_compass();
			}
		}
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.fontSize));
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float text_height = fontMetrics.descent - fontMetrics.ascent;
		// Reads "done / movable (done on both sides / movable on both sides)", for example "5 / 20
		// (12 / 35)".
		if (showStatus && !isPlaying) {
			int[] status = getStatus();
			canvas.drawText(status[0] + " / " + status[1] + " (" + status[2] + " / " + (status[3] + status[1]) + ")",
					5f, text_height, paint);
		}
		// The dot marks the hint's target: blue for screws and green otherwise.
		if (showingHint && hint_element >= 0) {
			if (hint_type == POSITION_HINT) {
				paint.setColor(Color.GREEN);
			} else if (hint_type == SCREW_HINT) {
				paint.setColor(Color.BLUE);
			} else {
				paint.setColor(Color.GREEN);
			}
			canvas.drawCircle(x_norm_to_real(target_points[hint_element][0]),
					y_norm_to_real(target_points[hint_element][1]), 4f, paint);
		}
		canvas.restore();
	}

	/**
	 * Index found for the front drawable; its placed flag decides the back background.
	 */
	public boolean isZiffOk() {
		return element_ok_front[Elements.findElement(false, R.drawable.zifferblatt_vorne)];
	}

	/**
	 * A false flag or a negative target always passes; otherwise 2 degrees of error are allowed.
	 */
	private boolean checkAngleMustBeOk(int i) {
		if (!angle_must_be_ok[i]) {
			return true;
		}
		return Math.abs(target_angles[i] - actual_angles[i]) < angle_tolerance_small * 2 || target_angles[i] < 0;
	}

	/**
	 * Passing true selects the arrays of the side now shown and false those of the other side. A
	 * placed part is fixed when its screw is tight, when it is named "spiralstift", or when any
	 * placed part holds it through element_is_locked_by; out-of-range indices are logged and
	 * refused.
	 */
	private boolean checkElementCanBeMoved(int i, boolean back) {
		boolean current_side = showsBack() && back || !showsBack() && !back;
		boolean movable = true;
		boolean[] element_ok = current_side ? this.element_ok_back : this.element_ok_front;
		boolean[] can_screw = current_side ? can_screw_back : can_screw_front;
		boolean[] screw_locked = current_side ? screw_locked_back : screw_locked_front;
		int[][] element_is_locked_by = current_side ? element_is_locked_by_back : element_is_locked_by_front;
		String[] names = current_side ? names_back : names_front;
		if (i >= element_ok.length) {
			Log.d("Watchmaker Error",
					"checkElementCanBeMoved Index z / out of bounds " + i + " / " + element_ok.length);
			return false;
		}
		if (element_ok[i] && can_screw[i] && screw_locked[i] || names[i].equals("spiralstift") && element_ok[i]) {
			movable = false;
		} else if (element_ok[i]) {
			for (int j = 0; j < element_is_locked_by[i].length && movable; j++) {
				if (element_is_locked_by[i][j] >= 0 && element_ok[element_is_locked_by[i][j]]) {
					movable = false;
				}
			}
		}
		return movable;
	}

	/**
	 * Uses the same side choice as checkElementCanBeMoved. A part already placed keeps passing.
	 * Otherwise, any placed part in its must-be-before list blocks it, and so does any listed
	 * cannot-be-before part that is neither placed nor in position at the right angle, which also
	 * sets messageText for onDraw.
	 */
	private boolean checkElementCanBeSet(int i, boolean can_be_set, boolean back) {
		boolean current_side = showsBack() && back || !showsBack() && !back;
		int[][] element_must_be_before = current_side ? element_must_be_before_back : element_must_be_before_front;
		boolean[] element_ok = current_side ? this.element_ok_back : this.element_ok_front;
		int[][] element_cannot_be_before = current_side ? element_cannot_be_before_back
				: element_cannot_be_before_front;
		if (i < 0 || i > element_must_be_before.length - 1) {
			return false;
		}
		for (int j = 0; j < element_must_be_before[i].length && can_be_set && !element_ok[i]; j++) {
			if (element_must_be_before[i][j] >= 0
					&& element_must_be_before[i][j] < element_ok.length
					&& element_ok[element_must_be_before[i][j]]) {
				can_be_set = false;
			}
		}
		if (element_cannot_be_before != null && i < element_cannot_be_before.length
				&& element_cannot_be_before[i] != null) {
			for (int j = 0; j < element_cannot_be_before[i].length && can_be_set && !element_ok[i]; j++) {
				if (element_cannot_be_before[i][j] >= 0
						&& element_cannot_be_before[i][j] < element_ok.length
						&& !element_ok[element_cannot_be_before[i][j]]
						&& !checkPosition(current_side, element_cannot_be_before[i][j], true)) {
					messageText = R.string.teil_noch_nicht_hier;
					can_be_set = false;
				}
			}
		}
		return can_be_set;
	}

	// {fertig aktuelle Seite, beweglich aktuelle Seite, fertig gesamt, beweglich andere Seite}
	private int[] getStatus() {
		// done counts placed non-static parts whose screw, if they have one, is tight.
		int done = 0;
		int movable = 0;
		for (int i = 0; i < element_ok.length; i++) {
			if (element_ok[i] && !is_static[i] && (can_screw[i] && screw_locked[i] || !can_screw[i])) {
				done++;
			}
			if (!is_static[i]) {
				movable++;
			}
		}
		int done_all = done;
		int movable_other = 0;
		if (showsBack()) {
			for (int i = 0; i < element_ok_front.length; i++) {
				Elements.getGemeinsamesElement(false, i);
				if (element_ok_front[i] && !is_static_front[i]
						&& (can_screw_front[i] && screw_locked_front[i] || !can_screw_front[i])) {
					done_all++;
				}
				if (!is_static_front[i]) {
					movable_other++;
				}
			}
		} else {
			for (int i = 0; i < element_ok_back.length; i++) {
				Elements.getGemeinsamesElement(true, i);
				if (element_ok_back[i] && !is_static_back[i]
						&& (can_screw_back[i] && screw_locked_back[i] || !can_screw_back[i])) {
					done_all++;
				}
				if (!is_static_back[i]) {
					movable_other++;
				}
			}
		}
		// When the done count changes, the hint button is refreshed; giveHint(true, 0) leaves the
		// view as it is but resets hint_element and may set hint_type.
		if (done != actualStatus) {
			ImageButton hintButton = (ImageButton) activity_.findViewById(R.id.imageButtonHint);
			if (checkHint() == HINT_NOT_AVAILABLE) {
				hintButton.setImageResource(R.drawable.hint_disabled);
				hintButton.setTag(0);
			} else if (giveHint(true, 0)) {
				hintButton.setImageResource(R.drawable.hint_unselected);
				hintButton.setTag(1);
			} else {
				hintButton.setImageResource(R.drawable.hint_unselected);
				hintButton.setTag(1);
			}
		}
		actualStatus = done;
		return new int[] { done, movable, done_all, movable_other };
	}

	/**
	 * The same done count as getStatus, without touching the hint button.
	 */
	private int getStatusInt() {
		int done = 0;
		for (int i = 0; i < element_ok.length; i++) {
			if (element_ok[i] && !is_static[i] && (can_screw[i] && screw_locked[i] || !can_screw[i])) {
				done++;
			}
		}
		return done;
	}

	private boolean getStatusAllInt() {
		boolean all_done = true;
		for (int i = 0; i < element_ok_front.length; i++) {
			if (!element_ok_front[i] || is_static_front[i] || can_screw_front[i] && !screw_locked_front[i]) {
				all_done = false;
			}
		}
		for (int i = 0; i < element_ok_back.length; i++) {
			if (!element_ok_back[i] || is_static_back[i] || can_screw_back[i] && !screw_locked_back[i]) {
				all_done = false;
			}
		}
		return all_done;
	}

	/**
	 * Distance from the target within which the compass is shown: 0.05 for screws and 0.03
	 * otherwise.
	 */
	private float showCompass(int i) {
		if (can_screw[i]) {
			return when_to_show_compass_for_screws;
		}
		return when_to_show_compass;
	}

	private void clear_compass() {
		v_move_down_inactive.setVisibility(View.INVISIBLE);
		v_move_down_active.setVisibility(View.INVISIBLE);
		v_move_up_inactive.setVisibility(View.INVISIBLE);
		v_move_up_active.setVisibility(View.INVISIBLE);
		v_move_left_inactive.setVisibility(View.INVISIBLE);
		v_move_left_active.setVisibility(View.INVISIBLE);
		v_move_right_inactive.setVisibility(View.INVISIBLE);
		v_move_right_active.setVisibility(View.INVISIBLE);
	}

	/**
	 * Lays the four arrows out as a cross whose centre lies two icon heights up and left of the
	 * part, but never higher than four icon heights above the view's top, and which moves five
	 * icon heights down or right when asked. Each arrow shows its active image when that direction
	 * is needed. With 40 px icons, a part at (300, 300) gets a cross centred at (200, 200), with
	 * the up and left arrows at 160 and the down and right arrows at 240.
	 */
	private void show_compass(boolean left, boolean right, boolean up, boolean down, Canvas canvas, Paint paint,
			float x, float y, boolean shift_down, boolean shift_right) {
		int offset = move_down_active.getHeight() * -2;
		float compass_x = offset + x;
		float compass_y = Math.max(offset + y, offset * 2);
		float icon_width = move_down_active.getWidth();
		float icon_height = move_down_active.getHeight();
		if (shift_down) {
			compass_y += move_down_active.getHeight() * 5;
		}
		if (shift_right) {
			compass_x += move_down_active.getHeight() * 5;
		}
		if (down) {
			v_move_down_active.setVisibility(View.VISIBLE);
			v_move_down_inactive.setVisibility(View.INVISIBLE);
		} else {
			v_move_down_active.setVisibility(View.INVISIBLE);
			v_move_down_inactive.setVisibility(View.VISIBLE);
		}
		if (up) {
			v_move_up_active.setVisibility(View.VISIBLE);
			v_move_up_inactive.setVisibility(View.INVISIBLE);
		} else {
			v_move_up_active.setVisibility(View.INVISIBLE);
			v_move_up_inactive.setVisibility(View.VISIBLE);
		}
		if (left) {
			v_move_left_active.setVisibility(View.VISIBLE);
			v_move_left_inactive.setVisibility(View.INVISIBLE);
		} else {
			v_move_left_active.setVisibility(View.INVISIBLE);
			v_move_left_inactive.setVisibility(View.VISIBLE);
		}
		if (right) {
			v_move_right_active.setVisibility(View.VISIBLE);
			v_move_right_inactive.setVisibility(View.INVISIBLE);
		} else {
			v_move_right_active.setVisibility(View.INVISIBLE);
			v_move_right_inactive.setVisibility(View.VISIBLE);
		}
		float half_width = icon_width / 2f;
		float column_x = compass_x - half_width;
		float half_height = icon_height / 2f;
		drawImageView(down ? v_move_down_active : v_move_down_inactive, column_x, compass_y + half_height, 0f);
		drawImageView(up ? v_move_up_active : v_move_up_inactive, column_x,
				(float) (compass_y - icon_height * 1.5), 0f);
		float row_y = compass_y - half_height;
		drawImageView(left ? v_move_left_active : v_move_left_inactive, (float) (compass_x - icon_width * 1.5),
				row_y, 0f);
		drawImageView(right ? v_move_right_active : v_move_right_inactive, compass_x + half_width, row_y, 0f);
	}

	/**
	 * Centres the view at (x, y) using its current size, which is 0 before its first layout, and
	 * rotates it.
	 */
	private void drawImageView(ImageView view, float x, float y, float angle) {
		view.setX(x - view.getWidth() / 2);
		view.setY(y - view.getHeight() / 2);
		view.setRotation(angle);
	}

	/**
	 * Alpha first: a shown hint fades other parts to 0.3, browsing fades them to 0.5, and a stack
	 * opacity below 100 fades them by stack order. Colour second: static parts are unfiltered, the
	 * selected part is grey unless browsing, unplaced parts are grey and placed parts are in
	 * colour. Static parts keep their previous alpha.
	 */
	private void drawImageView(PartImageView view, float x, float y, float angle, boolean ok, boolean drawLine,
			boolean isStatic) {
		view.setX(x - view.getWidth() / 2);
		view.setY(y - view.getHeight() / 2);
		view.setRotation(angle);
		view.drawLine = drawLine;
		view.isHintElement = false;
		float alpha = 1f;
		if (stackOpacity == 100 && showingHint && view.getElement() != hint_element) {
			alpha = 0.3f;
		} else if (stackOpacity == 100 && wasDoubleClick && view.getElement() != hint_element) {
			alpha = 0.5f;
		} else if (stackOpacity < 100) {
			alpha = Math.max(0f,
					Math.min((20f - (stack_order[view.getElement()] - stackOpacity)) * 5f / 100f, 1f));
		}
		if (showingHint && view.getElement() == hint_element) {
			view.isHintElement = true;
		} else if (wasDoubleClick && view.getElement() == hint_element) {
			view.isHintElement = true;
		}
		if (isStatic) {
			view.setColorFilter(null);
		} else if (drawLine && !wasDoubleClick) {
			view.setColorFilter(grayScaleFilter);
			view.setAlpha(alpha);
		} else if (drawLine && wasDoubleClick) {
			view.setColorFilter(null);
			view.setAlpha(alpha);
		} else if (!ok) {
			view.setAlpha(alpha);
			view.setColorFilter(grayScaleFilter);
		} else {
			view.setAlpha(alpha);
			view.setColorFilter(null);
		}
		view.invalidate();
	}

	private void setOtherElements(ImageView selected) {
		for (int i = 0; i < element_ok.length; i++) {
			if (views[i] != selected && !element_ok[i]) {
				views[i].setAlpha(0.5f);
			} else {
				views[i].setAlpha(1f);
			}
		}
	}

	/**
	 * A part counts as locked when any part in its must-be-before list or its element_is_locked_by
	 * list is placed; negative entries are skipped. The side choice follows
	 * checkElementCanBeMoved, and the parameter hides the field selected.
	 */
	private boolean isLocked(int selected, boolean back) {
		int[][] element_must_be_before = showsBack() && back || !showsBack() && !back ? this.element_must_be_before_back
				: this.element_must_be_before_front;
		boolean[] element_ok = showsBack() && back || !showsBack() && !back ? this.element_ok_back
				: this.element_ok_front;
		int[][] element_is_locked_by = showsBack() && back || !showsBack() && !back ? this.element_is_locked_by_back
				: this.element_is_locked_by_front;
		
		boolean is_locked = false;
		for (int i = 0; i < element_must_be_before[selected].length; i++) {
			if (element_must_be_before[selected][i] >= 0 &&  element_ok[element_must_be_before[selected][i]] ) {
				is_locked = true;
			}
		}
		for (int i = 0; i < element_is_locked_by[selected].length; i++) {
			if (element_is_locked_by[selected][i] >= 0 
					&&
					element_ok[element_is_locked_by[selected][i]] ) {
				is_locked = true;
			}
		}
		return is_locked;
	}

	/**
	 * The selected part is drawn with drawLine set.
	 */
	private void drawImageView(int i, float x, float y, float angle) {
		drawImageView(views[i], x, y, angle, element_ok[i], selected == i, is_static[i]);
	}

	public boolean showsBack() {
		return showsBack;
	}

	/**
	 * True when some placed part other than nur_unruh_element has a spin speed.
	 */
	public boolean someElementsToPlay() {
		for (int i = 0; i < element_ok.length; i++) {
			if (i != nur_unruh_element && element_ok[i] && rotation_speed[i] != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Clamps to 0..100, so 150 is stored as 100 and -5 as 0.
	 */
	public void setStackOpacity(int opacity) {
		stackOpacity = Math.max(0, Math.min(100, opacity));
	}

	public void setBahnView(ImageView bahnView) {
		this.bahnView = bahnView;
	}

	/**
	 * Returns an empty string when nothing is selected.
	 */
	public String getSelectedName() {
		if (selected < 0) {
			return "";
		}
		return names[selected];
	}

	public void setDesktop(RelativeLayout deskTop) {
		this.deskTop = deskTop;
	}

	private PartImageView createImageView(Bitmap bitmap, float scale) {
		return createImageView(bitmap, scale, -1);
	}

	/**
	 * PartImageView receives plate_width, desk_right_norm and desk_bottom_norm at construction, so
	 * onLayout computes them before creating views; the view is added to deskTop with wrap-content
	 * size.
	 */
	private PartImageView createImageView(Bitmap bitmap, float scale, int element) {
		PartImageView imageView = new PartImageView(context_, this, plate_width, desk_right_norm, desk_bottom_norm);
		if (element >= 0) {
			imageView.setElement(element);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.VISIBLE);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleY(scale);
		imageView.setScaleX(scale);
		deskTop.addView(imageView, params);
		return imageView;
	}

	private void playSound(int sound) {
	}

	public void clearMessage() {
	}

	public void explode_to_nix() {
	}

	public void shock_do_nothing(boolean shock, float p1x, float p1y, boolean gravity) {
	}
}
