/*
 * Builds and holds the fixed catalogue of watch parts for the back face (49 slots) and the front
 * face (35 slots): each part's drawable id, name, position, stack order, rotation, flags and
 * dependency lists live in parallel arrays indexed by slot. Constructing an Elements allocates
 * every array with defaults, then addElements fills the slots through small setters that write to
 * the back or front arrays depending on the settingBack flag. addElements then pairs the parts
 * present on both faces and records lock and ordering dependencies, turning drawable ids into slot
 * indices with findElement. All fields are static, so the public static getters hand out live
 * arrays shared by every caller, and those arrays are null until the first constructor call.
 */
package de.obtarex.watchmaker2;

import android.util.Log;

import java.util.Arrays;

/**
 *
 * In dieser Klasse sind die einzelnen Elemente (Sprites) organisiert.
 * Es sind die Informationen zu Position, Drehgeschwindigkeit, Titel, usw. enthalten.
 */

class Elements {

	/** Anzahl der Elemente, hier einfach immer auf wahren Wert setzen. */
	private int count_hinten = 49;

	/** Anzahl der Elemente, hier einfach immer auf wahren Wert setzen. */
	private int count_vorne = 35;

    /** Werden gerade Elemente der Hinterseite (true) oder der Vorderseite (false) gesetzt? */
    private boolean settingBack = true;

    /** Gemeinsame Elemente - Liste von 2er Arrays mit gemeinsamen Teilen (hinten/vorne) z.Bsp. Kronrad */
    private static int gemeinsam[][];

	/** Liste der Elemente auf der Hinterseite */
	private static int elements_back[];

	/** Liste der Elemente auf der Vorderseite */
	private static int elements_front[];

	/** Hat das Element einen Info-Link zum tippen? */
	private static boolean has_info_back[];

	/** Hat das Element einen Info-Link zum tippen? */
	private static boolean has_info_front[];

	/**
	 * Muss der Winkel stimmen?
	 */
	private static boolean angle_must_be_ok_back[];

	/** Muss der Winkel stimmen? */
	private static boolean angle_must_be_ok_front[];

	/**
	 * Ist das Element statisch? (z.Bsp. Kronrad)
	 */
	private static boolean is_static_back[];

	/** Ist das Element statisch? (z.Bsp. Kronrad) */
	private static boolean is_static_front[];

	/**
	 * Drehgeschwindigkeit des Elements, das Vorzeichen gibt die Drehrichtung an.
	 */
	private static int rotation_speed_back[];

	/** Drehgeschwindigkeit des Elements */
	private static int rotation_speed_front[];

	/** Array mit Rotations-Winkel */
	private static int rotation_angle_back[];

	/** Array mit Rotations-Winkel */
	private static int rotation_angle_front[];

	/**
	 * Array "Element ist gesperrt durch" (2 Dimensional).<br>
	 * {{1,5},{2,6}} würde bedeuten, dass element 0 durch element 1 und element 5 gesperrt ist.
	 */
	private static int element_is_locked_by_back[][];

	/** Array "Element ist gesperrt durch" (2 Dimensional). */
	private static int element_is_locked_by_front[][];

    /**
     * Array "Element muss vor diesem Element sein"
     */
	private static int element_must_be_before_back[][];

	/**
	 * "Element muss vor diesem Element sein"
	 */
	private static int element_must_be_before_front[][];

	/**
	 * Array "Element kann nicht vor diesem Element sein"
	 */
	private static int element_cannot_be_before_back[][];

	/**
	 * "Element kann nicht vor diesem Element sein"
	 */
	private static int element_cannot_be_before_front[][];

	/** Stapelreihenfolge der Elemente - anders als drawing_order(!) */
	private static int stack_order_back[];

	/** Stapelreihenfolge der Elemente - anders als drawing_order(!) */
	private static int stack_order_front[];

	/** Array mit Zielpunkten fuer evtl. Bewegungen */
	private static float target_points_back[][];

	/** Array mit Zielpunkten fuer evtl. Bewegungen */
	private static float target_points_front[][];

	/** Array mit Startpunkten fuer Bewegungen */
	private static float start_points_back[][];

	/** Array mit Startpunkten fuer Bewegungen */
	private static float start_points_front[][];

	/** Array mit aktuellen Punkten fuer Bewegungen */
	private static float actual_points_back[][];

	/** Array mit aktuellen Punkten fuer Bewegungen */
	private static float actual_points_front[][];

	/** Aktueller Winkel */
	private static float actual_angles_back[];

	/** Aktueller Winkel */
	private static float actual_angles_front[];

	/** Start-Winkel */
	private static float start_angles_back[];

	/** Start-Winkel */
	private static float start_angles_front[];

	/** Zeitwert fuer verlorene Elemente */
	private static long element_lost_back[];

	/** Zeitwert fuer verlorene Elemente */
	private static long element_lost_front[];

	/** Zielwinkel */
	private static float target_angles_back[];

	/** Zielwinkel */
	private static float target_angles_front[];

	/** Schrittweite fuer Zielwinkel */
	private static float target_angles_steps_back[];

	/** Schrittweite fuer Zielwinkel */
	private static float target_angles_steps_front[];

	/** Element kann geschraubt werden? */
	private static boolean can_screw_back[];

	/** Element kann geschraubt werden? */
	private static boolean can_screw_front[];

	/** Element ist verschraubt? */
	private static boolean screw_locked_back[];

	/** Element ist verschraubt? */
	private static boolean screw_locked_front[];

	/** Zeichenreihenfolge der Elemente */
	private static int drawing_order_back[];

	/** Zeichenreihenfolge der Elemente */
	private static int drawing_order_front[];

	/** Titel fuer die Elemente */
	private static String names_back[];

	/** Titel fuer die Elemente */
	private static String names_front[];

	/** Ist das Element sichtbar? */
	private static boolean is_visible_back[];

	/** Ist das Element sichtbar? */
	private static boolean is_visible_front[];

	/**
	 * Allocates every per-face array at that face's slot count and fills in defaults before
	 * addElements writes the real values. Because the arrays are static, each construction
	 * replaces the arrays of any earlier instance; a reference a caller obtained earlier from a
	 * getter keeps pointing at the old array and no longer sees changes made through the new one.
	 */
	Elements() {

        // Three rows, one per part that exists on both faces, each holding {back index, front
        // index}. Both columns start at -1 so a row reads as unpaired until addElements looks up
        // the real slot indices, which it can only do after both faces have been registered.
        gemeinsam= new int[3][];
        for (int i=0; i<gemeinsam.length; i++) {
            gemeinsam[i] = new int[2];
            gemeinsam[i][0]=-1;
            gemeinsam[i][1]=-1;
        }
        // Holds the drawable id per back slot, which findElement matches by equality. Every slot
        // starts at 0 and gets its real id only when addDrawable writes that slot, so the slot
        // count and the registered slots must line up.
        elements_back= new int[count_hinten];
		Arrays.fill(elements_back, 0);
		names_back= new String[count_hinten];
        Arrays.fill(names_back, "");
		actual_angles_back= new float[count_hinten];
        Arrays.fill(actual_angles_back, 0f);
		// Every part starts visible; nothing in the setup sets a part invisible, so any hiding is
		// done by code that writes through getIs_visible_back.
		is_visible_back= new boolean[count_hinten];
        Arrays.fill(is_visible_back, true);
		can_screw_back= new boolean[count_hinten];
        Arrays.fill(can_screw_back, false);
		has_info_back= new boolean[count_hinten];
        Arrays.fill(has_info_back, false);
		angle_must_be_ok_back= new boolean[count_hinten];
        Arrays.fill(angle_must_be_ok_back, false);
		is_static_back= new boolean[count_hinten];
        Arrays.fill(is_static_back, false);
		screw_locked_back= new boolean[count_hinten];
        Arrays.fill(screw_locked_back, false);
		rotation_speed_back= new int[count_hinten];
        Arrays.fill(rotation_speed_back, 0);
		rotation_angle_back= new int[count_hinten];
        Arrays.fill(rotation_angle_back, 0);
		stack_order_back= new int[count_hinten];
        Arrays.fill(stack_order_back, 0);
		start_angles_back= new float[count_hinten];
        Arrays.fill(start_angles_back, 0f);
		// Parts whose setup never calls setTargetAngle keep -1f here. For example, back slot 5
		// (rad_10_hinten) ends with -1f, while slot 0 ends with 270.
		target_angles_back= new float[count_hinten];
		Arrays.fill(target_angles_back, -1f);
        // The step also defaults to -1f. On this face it is never changed; only front slot 25
        // (datumsring) is given a step, 11.613.
        target_angles_steps_back= new float[count_hinten];
        Arrays.fill(target_angles_steps_back, -1f);
		element_lost_back= new long[count_hinten];
        Arrays.fill(element_lost_back, 0);
		drawing_order_back= new int[count_hinten];
        Arrays.fill(drawing_order_back, 0);
        // The three dependency tables are allocated with one row per slot. The loop below gives
        // each locked-by and must-be-before row an empty array, so a part without such a
        // dependency reads as a row of length 0 until addElements assigns a real list.
        element_is_locked_by_back= new int[count_hinten][];
        element_must_be_before_back= new int[count_hinten][];
        element_cannot_be_before_back= new int[count_hinten][];

		// Start, actual and target points each get their own two-element [x, y] array per slot,
		// starting at (0, 0). addDrawable later overwrites only the target point with the part's
		// position; start and actual points stay at (0, 0) here.
		start_points_back= new float[count_hinten][];
		actual_points_back= new float[count_hinten][];
		target_points_back= new float[count_hinten][];
		// The bound is start_points_back.length, which equals count_hinten, so one pass covers
		// every back slot of all five per-slot tables initialised inside.
		for (int i=0; i<start_points_back.length; i++) {
			start_points_back[i] = new float[2];
			start_points_back[i][0] = 0;
			start_points_back[i][1] = 0;
			actual_points_back[i] = new float[2];
			actual_points_back[i][0] = 0;
			actual_points_back[i][1] = 0;
			target_points_back[i] = new float[2];
			target_points_back[i][0] = 0;
			target_points_back[i][1] = 0;
            element_must_be_before_back[i] = new int[0];
            element_is_locked_by_back[i] = new int[0];
		}

		// Front face allocation mirrors the back one, using count_vorne (35) slots and the same
		// defaults, including -1f for target angles and steps.
		elements_front= new int[count_vorne];
        Arrays.fill(elements_front, 0);
		names_front= new String[count_vorne];
        Arrays.fill(names_front, "");
		actual_angles_front= new float[count_vorne];
        Arrays.fill(actual_angles_front, 0f);
		is_visible_front= new boolean[count_vorne];
        Arrays.fill(is_visible_front, true);
		can_screw_front= new boolean[count_vorne];
        Arrays.fill(can_screw_front, false);
		has_info_front= new boolean[count_vorne];
        Arrays.fill(has_info_front, false);
		angle_must_be_ok_front= new boolean[count_vorne];
        Arrays.fill(angle_must_be_ok_front, false);
		is_static_front= new boolean[count_vorne];
        Arrays.fill(is_static_front, false);
		screw_locked_front= new boolean[count_vorne];
        Arrays.fill(screw_locked_front, false);
		rotation_speed_front= new int[count_vorne];
        Arrays.fill(rotation_speed_front, 0);
		rotation_angle_front= new int[count_vorne];
        Arrays.fill(rotation_angle_front, 0);
		stack_order_front= new int[count_vorne];
        Arrays.fill(stack_order_front, 0);
		start_angles_front= new float[count_vorne];
        Arrays.fill(start_angles_front, 0f);
		target_angles_front= new float[count_vorne];
		Arrays.fill(target_angles_front, -1f);
        target_angles_steps_front= new float[count_vorne];
        Arrays.fill(target_angles_steps_front, -1f);
		element_lost_front= new long[count_vorne];
        Arrays.fill(element_lost_front, 0);
		drawing_order_front= new int[count_vorne];
        Arrays.fill(drawing_order_front, 0);
        element_is_locked_by_front= new int[count_vorne][];
        element_must_be_before_front= new int[count_vorne][];
        element_cannot_be_before_front= new int[count_vorne][];

		start_points_front= new float[count_vorne][];
		actual_points_front= new float[count_vorne][];
		target_points_front= new float[count_vorne][];
		// Same per-slot pass as on the back face, over count_vorne slots, giving each front slot
		// fresh point arrays and empty locked-by and must-be-before rows.
		for (int i=0; i<start_points_front.length; i++) {
			start_points_front[i] = new float[2];
			start_points_front[i][0] = 0;
			start_points_front[i][1] = 0;
			actual_points_front[i] = new float[2];
			actual_points_front[i][0] = 0;
			actual_points_front[i][1] = 0;
			target_points_front[i] = new float[2];
			target_points_front[i][0] = 0;
			target_points_front[i][1] = 0;
            element_must_be_before_front[i] = new int[0];
            element_is_locked_by_front[i] = new int[0];
		}

		// Must run after all allocations: every setter indexes into the arrays just created, and
		// the dependency calls inside rely on findElement, which only finds ids that addDrawable
		// has already stored.
		addElements();

	}

	/**
	 * Registers back slots 0 to 48, then front slots 0 to 34, then the shared pairs, then the back
	 * and front dependencies. Every index passed to addDrawable must be below the face's count,
	 * otherwise the write throws ArrayIndexOutOfBoundsException; for example a back slot 49 would
	 * fail because count_hinten is 49. Setters not called for a slot leave the constructor
	 * defaults in place.
	 */
	private void addElements() {

        // From here every setter writes to the back arrays, until the flag is switched to false
        // after the last back part; slot numbers therefore mean back slots in this block.
        settingBack=true;
        // Each block registers one slot: addDrawable stores id, target position and stack order,
        // and the following calls add name, target angle, speed and flags. Slot 0 combines a 270
        // target angle with the angle-must-be-ok flag, a speed of 9999 and the static flag.
        addDrawable(0, R.drawable.krone_hinten, -0.7340787f, -0.007983105f, 30); //Krone hinten
        setName(0, "krone_hinten");
        setTargetAngle(0, 270f);
        setAngleMustBeOk(0);
        setRotationSpeed(0, 9999);
        setIsStatic(0);

        addDrawable(1, R.drawable.platine_hinten_static_2, -0.15878165f, +0.77711594f, 30); //Platine hinten Static 2
        setName(1, "platine_hinten_static_2");
        setIsStatic(1);
        setTargetAngle(1, 1.0921345f);

        addDrawable(2, R.drawable.platine_hinten_static_1, -0.65f, -0.01094947f, 30); //Platine hinten Static 1
        setName(2, "platine_hinten_static_1");
        setIsStatic(2);
        setTargetAngle(2, 0.000f);

        addDrawable(3, R.drawable.kronrad_1_hinten, -0.6927587f, -0.0049125757f, 30); //Kronrad 1 hinten
        setName(3, "kronrad_1_hinten");
        setTargetAngle(3, 2.0438232f);
        setRotationSpeed(3, 9999);
        setIsStatic(3);

        // Uses the four-argument addDrawable, so this slot gets the default stack order 100, the
        // only back part not given an explicit value and above the largest explicit back value,
        // 95.
        addDrawable(4, R.drawable.kronrad_2_hinten, -0.57925737f, -0.01000003f); //Kronrad 2 hinten
        setName(4, "kronrad_2_hinten");
        setTargetAngle(4, 180.65666f);
        setRotationSpeed(4, 9999);
        setIsStatic(4);

        addDrawable(5, R.drawable.rad_10_hinten, +0.5678924f, +0.0968796f, 20); //Rad 10 hinten
        setRotationSpeed(5, 8);
        setName(5, "rad_10_hinten");

        // Speed 9999 recurs on several back and front parts (slots 0, 3, 4, 6 and 20 here); the
        // value is passed through unchanged to rotation_speed_back.
        addDrawable(6, R.drawable.ankerrad, +0.14730167f, -0.23648308f, 20); //Ankerrad
        setRotationSpeed(6, 9999);
        setName(6, "ankerrad");
        setHasInfo(6);

        // Besides a speed of 500 this part also gets a rotation angle of 10. Only back slots 7 and
        // 26 (unruh, angle 140) receive a rotation angle; all other slots on both faces keep 0.
        addDrawable(7, R.drawable.anker, +0.017559364f, -0.39802617f, 20);  //Anker
        setRotationSpeed(7, 500);
        setRotationAngle(7, 10);
        setName(7, "anker");
        setTargetAngle(7, 260.25f);
        setHasInfo(7);

        // A negative speed gives the opposite turning direction, as documented on the speed field:
        // rad_8_hinten runs at -8 while rad_10_hinten runs at +8.
        addDrawable(8, R.drawable.rad_8_hinten, +0.43125874f, -0.10906099f, 30);
        setRotationSpeed(8, -8);
        setName(8, "rad_8_hinten");

        addDrawable(9, R.drawable.rad_6_hinten, +0.22038202f, -0.015249997f, 30);
        setRotationSpeed(9, 8);
        setName(9, "rad_6_hinten");
        setHasInfo(9);

        addDrawable(10, R.drawable.federhaus_1, +0.27956104f, +0.46725696f, 20);
        setName(10, "federhaus_1");
        setRotationSpeed(10, -5);
        setHasInfo(10);

        addDrawable(11, R.drawable.federhaus_2, -0.3334663f, +0.43237674f, 20);
        setName(11, "federhaus_2");
        setRotationSpeed(11, -5);

        addDrawable(12, R.drawable.rad_9_hinten, -0.018792808f, +0.2550949f, 20);
        setRotationSpeed(12, 10);
        setName(12, "rad_9_hinten");

        addDrawable(13, R.drawable.platine_2_hinten, +0.32565677f, +0.057943866f, 65);
        setTargetAngle(13, 168.97096f);
        setName(13, "platine_2_hinten");

        addDrawable(14, R.drawable.platine_3_hinten, -0.109370224f, +0.1709657f, 30);
        setName(14, "platine_3_hinten");
        setHasInfo(14);
        setTargetAngle(14, 237.64018f);

        addDrawable(15, R.drawable.rad_4_hinten, -0.021504339f, +0.3811217f, 85);
        setName(15, "rad_4_hinten");
        setRotationSpeed(15, 10);

        // The ring reuses the position and stack order of rad_4_hinten (slot 15) but gets no
        // speed, so its rotation speed stays 0. The same pattern holds for the rings in slots 33
        // and 35.
        addDrawable(16, R.drawable.rad_4_hinten_ring, -0.021504339f, +0.3811217f, 85);
        setName(16, "rad_4_hinten_ring");

        addDrawable(17, R.drawable.federhaus_1_rad, +0.27956104f, +0.46725696f, 95);
        setName(17, "federhaus_1_rad");
        setRotationSpeed(17, -5);

        addDrawable(18, R.drawable.federhaus_2_rad, -0.3364861f, +0.43925798f, 95);
        setName(18, "federhaus_2_rad");
        setRotationSpeed(18, -5);
        setHasInfo(18);

        addDrawable(19, R.drawable.feder_gesperr, -0.059721768f, +0.6523655f, 65);
        setName(19, "feder_gesperr");
        setTargetAngle(19, 228.97261f);
        setHasInfo(19);

        addDrawable(20, R.drawable.gesperr_hinten, -0.07353069f, +0.6499735f, 65);
        setName(20, "gesperr_hinten");
        setTargetAngle(20, 147.76956f);
        setRotationSpeed(20, 9999);
        setHasInfo(20);

        // setIsScrew only sets can_screw_back; screw_locked_back stays false for every slot in the
        // setup.
        addDrawable(21, R.drawable.gesperr_schraube_hinten, -0.07668199f, +0.6512678f, 75);
        setName(21, "gesperr_schraube_hinten");
        setIsScrew(21);

        addDrawable(22, R.drawable.ankerkloben, -0.10829441f, -0.36016688f, 30);
        setTargetAngle(22, 26.450377f);
        setName(22, "ankerkloben");
        setHasInfo(22);

        addDrawable(23, R.drawable.ankerkloben_schraube_1, -0.10027736f, -0.6653996f, 50);
        setName(23, "ankerkloben_schraube_1");
        setIsScrew(23);

        addDrawable(24, R.drawable.ankerkloben_schraube_2, -0.2696152f, -0.25821707f, 50);
        setName(24, "ankerkloben_schraube_2");
        setIsScrew(24);

        addDrawable(25, R.drawable.unruhwelle, -0.23662868f, -0.4038677f, 20);
        setName(25, "unruhwelle");
        setHasInfo(25);

        addDrawable(26, R.drawable.unruh, -0.23662868f, -0.4038677f, 20);
        setName(26, "unruh");
        setRotationSpeed(26, 360);
        setRotationAngle(26, 140);
        setHasInfo(26);

        addDrawable(27, R.drawable.unruhspirale, -0.23662868f, -0.4038677f, 20);
        setName(27, "unruhspirale");
        setRotationSpeed(27, 400);
        setHasInfo(27);

        addDrawable(28, R.drawable.unruhspirale_schraube, -0.5000458f, -0.5410587f, 85);
        setTargetAngle(28, 239.62924f);
        setName(28, "unruhspirale_schraube");
        setIsScrew(28);
        setHasInfo(28);

        addDrawable(29, R.drawable.unruhkloben, -0.041388422f, -0.6009579f, 95);
        setTargetAngle(29, 247.76785f);
        setName(29, "unruhkloben");
        setHasInfo(29);

        addDrawable(30, R.drawable.platine_2_schraube_2_hinten, -0.040971f, +0.112226255f, 65);
        setName(30, "platine_2_schraube_2_hinten");
        setIsScrew(30);

        // Placed at (0, 0) with stack order 70 and speed -1.
        addDrawable(31, R.drawable.rad_3_hinten, 0, 0, 70);
        setName(31, "rad_3_hinten");
        setHasInfo(31);
        setRotationSpeed(31, -1);

        addDrawable(32, R.drawable.rad_2_hinten, -0.5524841f, +0.21314764f, 85);
        setName(32, "rad_2_hinten");
        setRotationSpeed(32, 10);

        addDrawable(33, R.drawable.rad_2_hinten_ring, -0.5524841f, +0.21314764f, 85);
        setName(33, "rad_2_hinten_ring");

        addDrawable(34, R.drawable.rad_1_hinten, -0.58946836f, -0.0022519482f, 85);
        setName(34, "rad_1_hinten");
        setRotationSpeed(34, -10);

        addDrawable(35, R.drawable.rad_1_hinten_ring, -0.58946836f, -0.0022519482f, 85);
        setName(35, "rad_1_hinten_ring");

        addDrawable(36, R.drawable.rad_4_schraube_hinten, -0.021504339f, +0.3811217f, 95);
        setName(36, "rad_4_schraube_hinten");
        setIsScrew(36);

        addDrawable(37, R.drawable.platine_1_hinten, +0.118947804f, -0.22931351f, 95);
        setTargetAngle(37, 295.54456f);
        setName(37, "platine_1_hinten");

        addDrawable(38, R.drawable.platine_1_schraube_1_hinten, -0.36304653f, +0.04319356f, 95);
        setName(38, "platine_1_schraube_1_hinten");
        setIsScrew(38);

        addDrawable(39, R.drawable.platine_1_schraube_2_hinten, +0.6021834f, -0.50273734f, 95);
        setName(39, "platine_1_schraube_2_hinten");
        setIsScrew(39);

        addDrawable(40, R.drawable.platine_2_schraube_1_hinten, +0.7673408f, -0.14608788f, 95);
        setName(40, "platine_2_schraube_1_hinten");
        setIsScrew(40);

        addDrawable(41, R.drawable.rad_3_schraube_hinten, -0.3334663f, +0.43237674f, 95);
        setName(41, "rad_3_schraube_hinten");
        setIsScrew(41);

        addDrawable(42, R.drawable.platine_3_schraube_1_hinten, -0.75561255f, -0.16948867f, 95);
        setName(42, "platine_3_schraube_1_hinten");
        setIsScrew(42);

        addDrawable(43, R.drawable.platine_3_schraube_2_hinten, -0.7511866f, +0.24017608f, 95);
        setName(43, "platine_3_schraube_2_hinten");
        setIsScrew(43);

        addDrawable(44, R.drawable.platine_3_schraube_3_hinten, 0.66283417f, +0.3743327f, 95);
        setName(44, "platine_3_schraube_3_hinten");
        setIsScrew(44);

        addDrawable(45, R.drawable.rad_1_schraube_1_hinten, -0.58867717f, -0.0031306446f, 95);
        setName(45, "rad_1_schraube_1_hinten");
        setHasInfo(45);
        setIsScrew(45);

        addDrawable(46, R.drawable.rad_2_schraube_hinten, -0.5524841f, +0.21314764f, 95);
        setName(46, "rad_2_schraube_hinten");
        setIsScrew(46);

        addDrawable(47, R.drawable.unruhkloben_schraube, 0.14841574f, -0.7236099f, 95);
        setName(47, "unruhkloben_schraube");
        setIsScrew(47);

        addDrawable(48, R.drawable.rad_5_schraube_hinten, +0.28229588f, +0.4715922f, 95);
        setName(48, "rad_5_schraube_hinten");
        setIsScrew(48);

        // Logs the configured count_hinten, not a count of slots actually written, so it prints 49
        // even if fewer slots were filled.
        Log.d("ELEMENTS count Back","Anzahl: "+count_hinten);
        // From here the same slot numbers refer to front arrays: slot 0 is now
        // stosssicherung_vorne, not krone_hinten.
        settingBack=false;

        addDrawable(0, R.drawable.stosssicherung_vorne, +0.22313958f, -0.45750374f, 20);
        setTargetAngle(0, 1.3069322f);
        // The name string is set separately from the drawable id and need not match it: this slot
        // is named "stosssicherung", and slot 5 is named "kronensperre" although its drawable is
        // hebel_6_vorne.
        setName(0, "stosssicherung");
        setHasInfo(0);

        addDrawable(1, R.drawable.krone_vorne, +0.7299207f, -0.012144813f, 35);
        setTargetAngle(1, 90f);
        setName(1, "krone_vorne");
        setAngleMustBeOk(1);
        setRotationSpeed(1, 9999);

        addDrawable(2, R.drawable.kronrad_1_vorne, +0.65658414f, -0.008019784f, 20);
        setName(2, "kronrad_1_vorne");
        setTargetAngle(2, 358.012f);
        setHasInfo(2);
        setRotationSpeed(2, 9999);

        addDrawable(3, R.drawable.kronrad_2_vorne, +0.57925737f, -0.01000003f, 20);
        setName(3, "kronrad_2_vorne");
        setTargetAngle(3, 178.2543f);
        setHasInfo(3);
        setRotationSpeed(3, 9999);

        // Stack order 0, the lowest value on the front face; every other front part uses 20 or
        // more.
        addDrawable(4, R.drawable.platine_vorne_static_1, +0.6391931f, -0.013236492f, 0);
        setTargetAngle(4, 0.82700515f);
        setName(4, "platine_vorne_static_1");
        setIsStatic(4);

        addDrawable(5, R.drawable.hebel_6_vorne, +0.7035176f, 0.11386855f, 50);
        setName(5, "kronensperre");
        setTargetAngle(5, 359.6947f);
        setRotationSpeed(5, 9999);
        setHasInfo(5);

        addDrawable(6, R.drawable.feder_1_vorne, +0.48672563f, -0.3988363f, 30);
        setName(6, "feder_1_vorne");
        setTargetAngle(6, 1.5939331f);

        addDrawable(7, R.drawable.feder_2_vorne, +0.20736888f, +0.3232985f, 30);
        setName(7, "feder_2_vorne");
        setTargetAngle(7, 193.34436f);

        addDrawable(8, R.drawable.hebel_5_vorne, +0.54812014f, -0.15575215f, 50);
        setName(8, "hebel_5_vorne");
        setTargetAngle(8, 43.591873f);
        setRotationSpeed(8, 9999);

        addDrawable(9, R.drawable.stosssicherung_schraube_vorne, +0.23892868f, -0.5296356f, 30);
        setName(9, "stosssicherung_schraube_vorne");
        setIsScrew(9);

        addDrawable(10, R.drawable.federhebel_2_vorne, +0.54084f, -0.1829208f, 50);
        setName(10, "federhebel_2_vorne");
        setTargetAngle(10, 26.622513f);
        setHasInfo(10);

        addDrawable(11, R.drawable.hebel_1_vorne, +0.13874975f, +0.41183093f, 30);
        setName(11, "hebel_1_vorne");
        setRotationSpeed(11, 9999);
        setTargetAngle(11, 330.52823f);

        addDrawable(12, R.drawable.hebel_2_vorne, -0.31516638f, -0.258031f, 30);
        setName(12, "hebel_2_vorne");
        setRotationSpeed(12, 9999);
        setHasInfo(12);
        setTargetAngle(12, 189.54099f);

        addDrawable(13, R.drawable.hebel_2_schraube_vorne, -0.22193968f, -0.16918287f, 50);
        setName(13, "hebel_2_schraube_vorne");
        setIsScrew(13);

        // Coordinates -0.0f compare equal to 0, so this part sits at (0, 0) like the dial and the
        // hands.
        addDrawable(14, R.drawable.rad_4_vorne, -0.0f, -0.0f, 20);
        setName(14, "rad_4_vorne");
        setHasInfo(14);
        setRotationSpeed(14, 1);

        addDrawable(15, R.drawable.rad_3_vorne, +0.20938927f, -0.04979431f, 20);
        setName(15, "rad_3_vorne");
        setRotationSpeed(15, -2);

        addDrawable(16, R.drawable.rad_2_vorne, -0.0f, -0.0f, 30);
        setName(16, "rad_2_vorne");
        setHasInfo(16);
        setRotationSpeed(16, 2);

        addDrawable(17, R.drawable.rad_1_vorne, -0.26839945f, +0.08894667f, 50);
        setRotationSpeed(17, -3);
        setName(17, "rad_1_vorne");
        setHasInfo(17);

        addDrawable(18, R.drawable.rad_5_vorne, +0.44f, -0.0053359494f, 20);
        setName(18, "rad_5_vorne");
        setRotationSpeed(18, 5);

        addDrawable(19, R.drawable.hebel_3_vorne, +0.28515655f, -0.11336365f, 40);
        setName(19, "hebel_3_vorne");
        setTargetAngle(19, 148.72672f);

        addDrawable(20, R.drawable.hebel_3_schraube_vorne, +0.11851055f, -0.24568301f, 50);
        setName(20, "hebel_3_schraube_vorne");
        setIsScrew(20);

        addDrawable(21, R.drawable.federhebel_1_vorne, +0.12037432f, -0.21245247f, 60);
        setName(21, "federhebel_1_vorne");
        setTargetAngle(21, 11.536306f);

        addDrawable(22, R.drawable.federhebel_2_vorne_schraube_1, +0.57176554f, -0.34425387f, 50);
        setName(22, "federhebel_2_vorne_schraube_1");
        setIsScrew(22);
        setHasInfo(22);

        addDrawable(23, R.drawable.federhebel_2_vorne_schraube_2, +0.39999992f, -0.47222775f, 50);
        setName(23, "federhebel_2_vorne_schraube_2");
        setIsScrew(23);

        addDrawable(24, R.drawable.rad_1_schraube_vorne, -0.26839945f, +0.08894667f, 50);
        setName(24, "rad_1_schraube_vorne");
        setIsScrew(24);

        addDrawable(25, R.drawable.datumsring, 0, 0, 60);
        setName(25, "datumsring");
        setRotationSpeed(25, 1);
        // 21/2f is float division and yields 10.5; written as 21/2 it would give the integer 10.
        // This slot is also the only one given a target-angle step (11.613).
        setTargetAngle(25, 21/2f);
        setTargetAngleStep(25, 11.613f);

        addDrawable(26, R.drawable.platine_1_vorne, -0.004614791f, -0.005940616f, 95);
        setName(26, "platine_1_vorne");
        setTargetAngle(26, 67.6595f);

        addDrawable(27, R.drawable.platine_1_schraube_1_vorne, -0.44578445f, -0.18940006f, 50);
        setName(27, "platine_1_schraube_1_vorne");
        setIsScrew(27);

        addDrawable(28, R.drawable.platine_1_schraube_2_vorne, +0.4552483f, +0.11616182f, 50);
        setName(28, "platine_1_schraube_2_vorne");
        setIsScrew(28);

        addDrawable(29, R.drawable.platine_1_schraube_3_vorne, +0.41200513f, -0.14257425f, 50);
        setName(29, "platine_1_schraube_3_vorne");
        setIsScrew(29);

        addDrawable(30, R.drawable.platine_1_schraube_4_vorne, +0.051257726f, -0.47941133f, 50);
        setName(30, "platine_1_schraube_4_vorne");
        setIsScrew(30);

        addDrawable(31, R.drawable.zifferblatt_vorne, 0, 0, 95);
        setName(31, "zifferblatt_vorne");
        setTargetAngle(31, 0f);

        addDrawable(32, R.drawable.stundenzeiger, 0, 0, 50);
        setName(32, "stundenzeiger");
        setRotationSpeed(32, 1);

        addDrawable(33, R.drawable.minutenzeiger, 0, 0, 50);
        setName(33, "minutenzeiger");
        setRotationSpeed(33, 12);

        addDrawable(34, R.drawable.sekundenzeiger, 0, 0, 95);
        setName(34, "sekundenzeiger");
        setRotationSpeed(34, 60);

        // Logs the configured count_vorne (35), independent of how many front slots were actually
        // written.
        Log.d("ELEMENTS count front","Anzahl: "+count_vorne);

        // Pairing has to follow the registration of both faces because findElement scans the
        // stored ids. With the slots above the pairs become {3, 2} for kronrad_1, {4, 3} for
        // kronrad_2 and {0, 1} for the crown; an id missing on a face would leave -1 in its
        // column.
        gemeinsam[0][0]=findElement(true,R.drawable.kronrad_1_hinten);
        gemeinsam[0][1]=findElement(false,R.drawable.kronrad_1_vorne);
        gemeinsam[1][0]=findElement(true,R.drawable.kronrad_2_hinten);
        gemeinsam[1][1]=findElement(false,R.drawable.kronrad_2_vorne);
        gemeinsam[2][0]=findElement(true,R.drawable.krone_hinten);
        gemeinsam[2][1]=findElement(false,R.drawable.krone_vorne);

        // Abhaengigkeiten der Elemente auf der Hinterseite (spaetere Aufrufe ueberschreiben fruehere)
        settingBack=true;
        // Back dependencies are expressed as drawable ids and translated to back slot indices, so
        // they rely on settingBack being true just above. Here unruhkloben (slot 29) gets
        // locked-by {47}.
        int unruhkloben_schraube[] = {R.drawable.unruhkloben_schraube};
        addElementIsLockedBy(R.drawable.unruhkloben, unruhkloben_schraube);
        addElementMustBeBefore(R.drawable.unruhkloben, unruhkloben_schraube);
        addElementMustBeBefore(R.drawable.ankerkloben, unruhkloben_schraube);
        int unruhwelle[] = {R.drawable.unruhwelle};
        addElementMustBeBefore(R.drawable.unruhspirale, unruhwelle);
        addElementMustBeBefore(R.drawable.unruh, unruhwelle);
        // Worked example of overwriting: ankerkloben's must-be-before row is first
        // {unruhkloben_schraube}, then {unruh, unruhkloben}, and finally set again to its two
        // screws, so slot 22 ends with {23, 24}.
        addElementMustBeBefore(R.drawable.ankerkloben, new int[]{R.drawable.unruh, R.drawable.unruhkloben});
        addElementMustBeBefore(R.drawable.unruh, new int[]{R.drawable.unruhspirale});
        // Passing the same id array to several calls is harmless because each call builds a new
        // index array; the rows of unruhwelle, unruh and unruhspirale each end up with their own
        // {29}.
        int unruhkloben[] = {R.drawable.unruhkloben};
        addElementIsLockedBy(R.drawable.unruhwelle, unruhkloben);
        addElementIsLockedBy(R.drawable.unruh, unruhkloben);
        addElementIsLockedBy(R.drawable.unruhspirale, unruhkloben);
        addElementMustBeBefore(R.drawable.unruhwelle, unruhkloben);
        // unruh's must-be-before row is replaced a third time here: it held {unruhwelle}, then
        // {unruhspirale}, and ends as {29}.
        addElementMustBeBefore(R.drawable.unruh, unruhkloben);
        addElementMustBeBefore(R.drawable.unruhspirale, unruhkloben);
        // The only cannot-be-before entry in the whole setup: back slot 28 (unruhspirale_schraube)
        // gets {29}.
        addElementCannotBeBefore(R.drawable.unruhspirale_schraube, unruhkloben);
        // Translates to slot 13 being locked by {40, 30}; the must-be-before row that follows adds
        // rad_3_hinten, giving {40, 30, 31}.
        addElementIsLockedBy(R.drawable.platine_2_hinten,
                new int[]{R.drawable.platine_2_schraube_1_hinten, R.drawable.platine_2_schraube_2_hinten});
        addElementMustBeBefore(R.drawable.platine_2_hinten,
                new int[]{R.drawable.platine_2_schraube_1_hinten, R.drawable.platine_2_schraube_2_hinten,
                R.drawable.rad_3_hinten});
        addElementMustBeBefore(R.drawable.rad_10_hinten,
                new int[]{R.drawable.rad_8_hinten, R.drawable.platine_3_hinten});
        int platine_2[] = {R.drawable.platine_2_hinten};
        addElementMustBeBefore(R.drawable.rad_8_hinten, platine_2);
        addElementIsLockedBy(R.drawable.rad_10_hinten, platine_2);
        int ankerkloben_schrauben[] = {R.drawable.ankerkloben_schraube_1, R.drawable.ankerkloben_schraube_2};
        addElementIsLockedBy(R.drawable.ankerkloben, ankerkloben_schrauben);
        addElementMustBeBefore(R.drawable.ankerkloben, ankerkloben_schrauben);
        addElementMustBeBefore(R.drawable.ankerkloben_schraube_1, new int[]{R.drawable.unruhkloben});
        addElementMustBeBefore(R.drawable.ankerkloben_schraube_2, new int[]{R.drawable.unruhkloben});
        int ankerkloben[] = {R.drawable.ankerkloben};
        addElementIsLockedBy(R.drawable.anker, ankerkloben);
        addElementMustBeBefore(R.drawable.anker, ankerkloben);
        int platine_1[] = {R.drawable.platine_1_hinten};
        addElementMustBeBefore(R.drawable.ankerrad, platine_1);
        addElementIsLockedBy(R.drawable.ankerrad, platine_1);
        addElementMustBeBefore(R.drawable.rad_3_hinten, platine_1);
        addElementMustBeBefore(R.drawable.platine_2_schraube_2_hinten, platine_1);
        addElementIsLockedBy(R.drawable.rad_3_hinten, platine_1);
        int platine_1_schrauben[] = {R.drawable.platine_1_schraube_1_hinten, R.drawable.platine_1_schraube_2_hinten};
        addElementMustBeBefore(R.drawable.platine_1_hinten, platine_1_schrauben);
        addElementIsLockedBy(R.drawable.platine_1_hinten, platine_1_schrauben);
        // Ten ids; both platine_3_hinten rows (slot 14) become {45, 46, 42, 43, 44, 41, 48, 20,
        // 21, 36}, in the listed order.
        int platine_3_sperren[] = {R.drawable.rad_1_schraube_1_hinten, R.drawable.rad_2_schraube_hinten,
                R.drawable.platine_3_schraube_1_hinten, R.drawable.platine_3_schraube_2_hinten,
                R.drawable.platine_3_schraube_3_hinten, R.drawable.rad_3_schraube_hinten,
                R.drawable.rad_5_schraube_hinten, R.drawable.gesperr_hinten, R.drawable.gesperr_schraube_hinten,
                R.drawable.rad_4_schraube_hinten};
        addElementMustBeBefore(R.drawable.platine_3_hinten, platine_3_sperren);
        addElementIsLockedBy(R.drawable.platine_3_hinten, platine_3_sperren);
        int platine_3[] = {R.drawable.platine_3_hinten};
        addElementIsLockedBy(R.drawable.federhaus_1, platine_3);
        addElementMustBeBefore(R.drawable.federhaus_1, platine_3);
        addElementIsLockedBy(R.drawable.federhaus_2, platine_3);
        addElementMustBeBefore(R.drawable.federhaus_2, platine_3);
        addElementIsLockedBy(R.drawable.rad_9_hinten, platine_3);
        addElementMustBeBefore(R.drawable.rad_9_hinten, platine_3);
        int rad_1_schraube[] = {R.drawable.rad_1_schraube_1_hinten};
        addElementIsLockedBy(R.drawable.rad_1_hinten, rad_1_schraube);
        addElementMustBeBefore(R.drawable.rad_1_hinten, rad_1_schraube);
        int rad_1_ring_schraube[] = {R.drawable.rad_1_schraube_1_hinten};
        addElementIsLockedBy(R.drawable.rad_1_hinten_ring, rad_1_ring_schraube);
        addElementMustBeBefore(R.drawable.rad_1_hinten_ring, rad_1_ring_schraube);
        int rad_4_schraube[] = {R.drawable.rad_4_schraube_hinten};
        addElementIsLockedBy(R.drawable.rad_4_hinten, rad_4_schraube);
        addElementMustBeBefore(R.drawable.rad_4_hinten, rad_4_schraube);
        int rad_4_ring_schraube[] = {R.drawable.rad_4_schraube_hinten};
        addElementIsLockedBy(R.drawable.rad_4_hinten_ring, rad_4_ring_schraube);
        addElementMustBeBefore(R.drawable.rad_4_hinten_ring, rad_4_ring_schraube);
        int rad_2_schraube[] = {R.drawable.rad_2_schraube_hinten};
        addElementIsLockedBy(R.drawable.rad_2_hinten, rad_2_schraube);
        addElementMustBeBefore(R.drawable.rad_2_hinten, rad_2_schraube);
        int rad_2_ring_schraube[] = {R.drawable.rad_2_schraube_hinten};
        addElementIsLockedBy(R.drawable.rad_2_hinten_ring, rad_2_ring_schraube);
        addElementMustBeBefore(R.drawable.rad_2_hinten_ring, rad_2_ring_schraube);
        int gesperr_schraube[] = {R.drawable.gesperr_schraube_hinten};
        addElementIsLockedBy(R.drawable.gesperr_hinten, gesperr_schraube);
        addElementMustBeBefore(R.drawable.gesperr_hinten, gesperr_schraube);
        // feder_gesperr (slot 19) ends locked by and ordered before {21, 20}, the gesperr screw
        // and the gesperr part.
        int gesperr[] = {R.drawable.gesperr_schraube_hinten, R.drawable.gesperr_hinten};
        addElementIsLockedBy(R.drawable.feder_gesperr, gesperr);
        addElementMustBeBefore(R.drawable.feder_gesperr, gesperr);
        int rad_5_schraube[] = {R.drawable.rad_5_schraube_hinten};
        addElementIsLockedBy(R.drawable.federhaus_1_rad, rad_5_schraube);
        addElementMustBeBefore(R.drawable.federhaus_1_rad, rad_5_schraube);
        int rad_3_schraube[] = {R.drawable.rad_3_schraube_hinten};
        addElementIsLockedBy(R.drawable.federhaus_2_rad, rad_3_schraube);
        addElementMustBeBefore(R.drawable.federhaus_2_rad, rad_3_schraube);

        // Abhaengigkeiten der Elemente auf der Vorderseite
        settingBack=false;
        // Front dependencies now run with settingBack false, so ids are looked up among front
        // parts and rows are indexed by front slot; feder_2_vorne (slot 7) is locked by {26}.
        addElementIsLockedBy(R.drawable.feder_2_vorne, new int[]{R.drawable.platine_1_vorne});
        addElementMustBeBefore(R.drawable.feder_2_vorne,
                new int[]{R.drawable.platine_1_vorne, R.drawable.zifferblatt_vorne});
        addElementIsLockedBy(R.drawable.hebel_1_vorne, new int[]{R.drawable.platine_1_vorne});
        addElementMustBeBefore(R.drawable.hebel_1_vorne,
                new int[]{R.drawable.platine_1_vorne, R.drawable.zifferblatt_vorne});
        // rad_4_vorne (slot 14) is locked by {16}, and rad_2_vorne in turn by {17, 32} on the next
        // calls, forming a chain of parts on top of each other.
        addElementIsLockedBy(R.drawable.rad_4_vorne, new int[]{R.drawable.rad_2_vorne});
        addElementMustBeBefore(R.drawable.rad_2_vorne, new int[]{R.drawable.rad_1_vorne, R.drawable.zifferblatt_vorne});
        addElementIsLockedBy(R.drawable.rad_2_vorne, new int[]{R.drawable.rad_1_vorne, R.drawable.stundenzeiger});
        addElementMustBeBefore(R.drawable.rad_4_vorne,
                new int[]{R.drawable.rad_2_vorne, R.drawable.zifferblatt_vorne, R.drawable.rad_3_vorne,
                R.drawable.rad_1_vorne});
        addElementMustBeBefore(R.drawable.rad_3_vorne,
                new int[]{R.drawable.rad_2_vorne, R.drawable.federhebel_1_vorne, R.drawable.zifferblatt_vorne,
                R.drawable.hebel_3_vorne, R.drawable.platine_1_vorne});
        addElementIsLockedBy(R.drawable.rad_3_vorne,
                new int[]{R.drawable.federhebel_1_vorne, R.drawable.zifferblatt_vorne, R.drawable.hebel_3_vorne,
                R.drawable.platine_1_vorne});
        addElementIsLockedBy(R.drawable.rad_5_vorne, new int[]{R.drawable.hebel_3_vorne});
        addElementMustBeBefore(R.drawable.rad_5_vorne,
                new int[]{R.drawable.zifferblatt_vorne, R.drawable.platine_1_vorne, R.drawable.hebel_3_vorne});
        addElementMustBeBefore(R.drawable.hebel_2_vorne,
                new int[]{R.drawable.hebel_2_schraube_vorne, R.drawable.rad_1_vorne, R.drawable.zifferblatt_vorne,
                R.drawable.platine_1_vorne});
        addElementIsLockedBy(R.drawable.hebel_2_vorne,
                new int[]{R.drawable.hebel_2_schraube_vorne, R.drawable.platine_1_vorne});
        addElementMustBeBefore(R.drawable.hebel_2_schraube_vorne, new int[]{R.drawable.zifferblatt_vorne});
        addElementMustBeBefore(R.drawable.rad_1_vorne,
                new int[]{R.drawable.rad_1_schraube_vorne, R.drawable.zifferblatt_vorne});
        addElementIsLockedBy(R.drawable.rad_1_vorne, new int[]{R.drawable.rad_1_schraube_vorne});
        // A screw can itself be locked: rad_1_schraube_vorne (slot 24) gets locked-by {31}, the
        // dial.
        addElementIsLockedBy(R.drawable.rad_1_schraube_vorne, new int[]{R.drawable.zifferblatt_vorne});
        addElementIsLockedBy(R.drawable.stosssicherung_vorne,
                new int[]{R.drawable.stosssicherung_schraube_vorne, R.drawable.platine_1_vorne});
        addElementMustBeBefore(R.drawable.stosssicherung_vorne,
                new int[]{R.drawable.stosssicherung_schraube_vorne, R.drawable.zifferblatt_vorne,
                R.drawable.platine_1_vorne});
        addElementMustBeBefore(R.drawable.stosssicherung_schraube_vorne,
                new int[]{R.drawable.zifferblatt_vorne, R.drawable.platine_1_vorne});
        // The six ids translate to kronrad_2_vorne's row {1, 25, 31, 10, 8, 26} in the listed
        // order.
        addElementMustBeBefore(R.drawable.kronrad_2_vorne,
                new int[]{R.drawable.krone_vorne, R.drawable.datumsring, R.drawable.zifferblatt_vorne,
                R.drawable.federhebel_2_vorne, R.drawable.hebel_5_vorne, R.drawable.platine_1_vorne});
        addElementIsLockedBy(R.drawable.kronrad_2_vorne,
                new int[]{R.drawable.krone_vorne, R.drawable.federhebel_2_vorne});
        addElementMustBeBefore(R.drawable.kronrad_1_vorne,
                new int[]{R.drawable.krone_vorne, R.drawable.datumsring, R.drawable.zifferblatt_vorne,
                R.drawable.federhebel_2_vorne, R.drawable.platine_1_vorne});
        addElementIsLockedBy(R.drawable.kronrad_1_vorne,
                new int[]{R.drawable.krone_vorne, R.drawable.federhebel_2_vorne});
        int kronensperre[] = {R.drawable.hebel_6_vorne};
        addElementIsLockedBy(R.drawable.krone_vorne, kronensperre);
        addElementMustBeBefore(R.drawable.krone_vorne, kronensperre);
        addElementIsLockedBy(R.drawable.feder_1_vorne, new int[]{R.drawable.federhebel_2_vorne});
        addElementMustBeBefore(R.drawable.feder_1_vorne,
                new int[]{R.drawable.datumsring, R.drawable.zifferblatt_vorne, R.drawable.federhebel_2_vorne,
                R.drawable.platine_1_vorne});
        addElementMustBeBefore(R.drawable.federhebel_2_vorne,
                new int[]{R.drawable.datumsring, R.drawable.zifferblatt_vorne, R.drawable.federhebel_1_vorne,
                R.drawable.platine_1_vorne});
        // federhebel_2_vorne (slot 10) is locked by {21, 22, 23}: federhebel_1_vorne and its two
        // screws.
        addElementIsLockedBy(R.drawable.federhebel_2_vorne,
                new int[]{R.drawable.federhebel_1_vorne, R.drawable.federhebel_2_vorne_schraube_1,
                R.drawable.federhebel_2_vorne_schraube_2});
        addElementMustBeBefore(R.drawable.federhebel_2_vorne_schraube_1,
                new int[]{R.drawable.datumsring, R.drawable.zifferblatt_vorne});
        addElementMustBeBefore(R.drawable.federhebel_2_vorne_schraube_2,
                new int[]{R.drawable.datumsring, R.drawable.zifferblatt_vorne});
        addElementMustBeBefore(R.drawable.hebel_6_vorne,
                new int[]{R.drawable.datumsring, R.drawable.zifferblatt_vorne, R.drawable.federhebel_2_vorne});
        addElementIsLockedBy(R.drawable.hebel_6_vorne, new int[]{R.drawable.federhebel_2_vorne});
        addElementIsLockedBy(R.drawable.hebel_5_vorne, new int[]{R.drawable.federhebel_2_vorne});
        addElementMustBeBefore(R.drawable.hebel_5_vorne,
                new int[]{R.drawable.datumsring, R.drawable.zifferblatt_vorne, R.drawable.federhebel_2_vorne});
        addElementMustBeBefore(R.drawable.hebel_3_vorne,
                new int[]{R.drawable.hebel_3_schraube_vorne, R.drawable.zifferblatt_vorne,
                R.drawable.federhebel_1_vorne});
        addElementIsLockedBy(R.drawable.hebel_3_vorne, new int[]{R.drawable.hebel_3_schraube_vorne});
        addElementMustBeBefore(R.drawable.hebel_3_schraube_vorne, new int[]{R.drawable.zifferblatt_vorne});
        addElementMustBeBefore(R.drawable.platine_1_vorne,
                new int[]{R.drawable.zifferblatt_vorne, R.drawable.platine_1_schraube_1_vorne,
                R.drawable.platine_1_schraube_2_vorne, R.drawable.platine_1_schraube_3_vorne,
                R.drawable.platine_1_schraube_4_vorne});
        addElementIsLockedBy(R.drawable.platine_1_vorne,
                new int[]{R.drawable.platine_1_schraube_1_vorne, R.drawable.platine_1_schraube_2_vorne,
                R.drawable.platine_1_schraube_3_vorne, R.drawable.platine_1_schraube_4_vorne});
        addElementMustBeBefore(R.drawable.platine_1_schraube_1_vorne, new int[]{R.drawable.zifferblatt_vorne});
        addElementMustBeBefore(R.drawable.platine_1_schraube_2_vorne, new int[]{R.drawable.zifferblatt_vorne});
        addElementMustBeBefore(R.drawable.platine_1_schraube_3_vorne, new int[]{R.drawable.zifferblatt_vorne});
        addElementMustBeBefore(R.drawable.platine_1_schraube_4_vorne, new int[]{R.drawable.zifferblatt_vorne});
        addElementMustBeBefore(R.drawable.datumsring,
                new int[]{R.drawable.zifferblatt_vorne, R.drawable.platine_1_vorne});
        addElementIsLockedBy(R.drawable.datumsring, new int[]{R.drawable.platine_1_vorne});
        // The dial and hands form a chain: dial (31) locked by {32}, hour hand (32) by {33, 34},
        // minute hand (33) by {34}.
        addElementIsLockedBy(R.drawable.zifferblatt_vorne, new int[]{R.drawable.stundenzeiger});
        addElementMustBeBefore(R.drawable.zifferblatt_vorne,
                new int[]{R.drawable.stundenzeiger, R.drawable.minutenzeiger, R.drawable.sekundenzeiger});
        int minuten_sekunden[] = {R.drawable.minutenzeiger, R.drawable.sekundenzeiger};
        addElementIsLockedBy(R.drawable.stundenzeiger, minuten_sekunden);
        addElementMustBeBefore(R.drawable.stundenzeiger, minuten_sekunden);
        int sekunden[] = {R.drawable.sekundenzeiger};
        addElementIsLockedBy(R.drawable.minutenzeiger, sekunden);
        addElementMustBeBefore(R.drawable.minutenzeiger, sekunden);
    }

    /**
     * Turns each id into a slot on the face selected by settingBack and stores the result as the
     * whole locked-by row of the target part, replacing any earlier row. An id not present on that
     * face is stored as -1; a target id not present makes the row index -1 and the assignment
     * throws ArrayIndexOutOfBoundsException.
     */
    private void addElementIsLockedBy(int drawable, int id[]) {
        int locked[]=new int[id.length];
        for (int i=0; i<locked.length; i++) {
            // The lookup uses settingBack, so every id must belong to the face currently being set
            // up.
            locked[i]=findElement(settingBack, id[i]);
        }
        // findElement is run again for the target; with the example above unruhkloben resolves to
        // 29 and row 29 becomes {47}.
        if (settingBack)
            element_is_locked_by_back[findElement(settingBack,drawable)]=locked;
        else
            element_is_locked_by_front[findElement(settingBack,drawable)]=locked;
    }

    /**
     * Same translation and replacement rules as addElementIsLockedBy, applied to the
     * must-be-before table; for example ankerrad (slot 6) with {platine_1_hinten} stores {37}.
     */
    private void addElementMustBeBefore(int drawable, int id[]) {
        int must_be_before[]=new int[id.length];
        for (int i=0; i<must_be_before.length; i++) {
            must_be_before[i]=findElement(settingBack, id[i]);
        }
        if (settingBack)
            element_must_be_before_back[findElement(settingBack,drawable)]=must_be_before;
        else
            element_must_be_before_front[findElement(settingBack,drawable)]=must_be_before;
    }

    /**
     * Same translation and replacement rules for the cannot-be-before table; only one back part is
     * given a row by addElements.
     */
    private void addElementCannotBeBefore(int drawable, int id[]) {
        int cannot_be_before[]=new int[id.length];
        for (int i=0; i<cannot_be_before.length; i++) {
            cannot_be_before[i]=findElement(settingBack, id[i]);
        }
        if (settingBack)
            element_cannot_be_before_back[findElement(settingBack,drawable)]=cannot_be_before;
        else
            element_cannot_be_before_front[findElement(settingBack,drawable)]=cannot_be_before;
    }

    /**
     * Finde ein Element anhand der ID (Drawable ID) und gib den Index zurueck.
     * @param back - True if back side, false if front side
     * @param id Drawable ID
     * @return Index des Elements, falls gefunden, ansonsten -1
     */
    public static int findElement(boolean back, int id) {
        // Linear scan returning the first slot whose stored id equals id. The static arrays must
        // already exist, so calling it before any Elements is constructed throws
        // NullPointerException on length. Example: findElement(true, R.drawable.anker) returns 7,
        // while findElement(false, R.drawable.anker) returns -1 since that id is only on the back
        // face.
        if (back) {
            for (int i = 0; i < elements_back.length; i++) {
                if (elements_back[i]==id) return i;
            }
        } else {
            for (int i = 0; i < elements_front.length; i++) {
                if (elements_front[i]==id) return i;
            }
        }
        return -1;
    }

    /**
     * Fuege ein Element mit der Stackorder 100 hinzu
     * @param i Index des Elementes, z.Bsp. 1.
     * @param id Drawable ID
     * @param x X-Koordinate
     * @param y Y-Koordinate
     */
    private void addDrawable(int i, int id, float x, float y) {
        // Delegates with stack order 100; used only for back slot 4.
        addDrawable(i, id, x, y, 100);
    }

    /**
     * Fuege ein Element hinzu
     * @param i Index des Elementes, z.Bsp. 1.
     * @param id Drawable ID
     * @param x X-Koordinate
     * @param y Y-Koordinate
     * @param stack_order Stackorder des Elementes
     */
    private void addDrawable(int i, int id, float x, float y, int stack_order) {
        // Stores id, target point and stack order, and sets the drawing order to the slot index
        // itself, so drawing order starts as 0, 1, 2 and so on. Calling it twice for one slot
        // overwrites the first entry; start and actual points are untouched.
        if (settingBack) {
            elements_back[i] = id;
            target_points_back[i][0] = x;
            target_points_back[i][1] = y;
            drawing_order_back[i] = i;
            stack_order_back[i] = stack_order;
        } else {
            elements_front[i] = id;
            target_points_front[i][0] = x;
            target_points_front[i][1] = y;
            drawing_order_front[i] = i;
            stack_order_front[i] = stack_order;
        }
    }

    /**
     * Overwrites only the target point of slot i on the current face, the same two values
     * addDrawable sets.
     */
    private void setTargetPoints(int i, float x, float y) {
        if (settingBack) {
            target_points_back[i][0] = x;
            target_points_back[i][1] = y;
        } else {
            target_points_front[i][0] = x;
            target_points_front[i][1] = y;
        }
    }

    /**
     * Writes the display name for slot i on the face selected by settingBack.
     */
    private void setName(int i, String name) {
        if (settingBack)
            names_back[i]=name;
        else
            names_front[i]=name;
    }

    /**
     * Sets the target angle for slot i; slots never passed here keep the -1f default.
     */
    private void setTargetAngle(int i, float angle) {
        if (settingBack)
            target_angles_back[i]=angle;
        else
            target_angles_front[i]=angle;
    }

    /**
     * Sets the target-angle step for slot i; only the datumsring slot is given one.
     */
    private void setTargetAngleStep(int i, float angle_steps) {
        if (settingBack)
            target_angles_steps_back[i]=angle_steps;
        else
            target_angles_steps_front[i]=angle_steps;
    }

    /**
     * Marks slot i as screwable by setting can_screw; the screw_locked flag is left unchanged.
     */
    private void setIsScrew(int i) {
        if (settingBack)
            can_screw_back[i]=true;
        else
            can_screw_front[i]=true;
    }

    /**
     * Marks slot i as having tappable info; slots not marked keep false.
     */
    private void setHasInfo(int i) {
        if (settingBack)
            has_info_back[i]=true;
        else
            has_info_front[i]=true;
    }

    /**
     * Sets the angle-must-be-ok flag; in the setup only the crown on each face (back slot 0, front
     * slot 1) gets it.
     */
    private void setAngleMustBeOk(int i) {
        if (settingBack)
            angle_must_be_ok_back[i]=true;
        else
            angle_must_be_ok_front[i]=true;
    }

    /**
     * Marks slot i static on the current face; back slots 0 to 4 and front slot 4 are set.
     */
    private void setIsStatic(int i) {
        if (settingBack)
            is_static_back[i]=true;
        else
            is_static_front[i]=true;
    }

    /**
     * Setze die Zeichenreihenfolge eines Elementes
     * @param i Idx des Elementes
     * @param order Position in der Zeichenreihenfolge
     */
    private void setDrawingOrder(int i, int order) {
        // Replaces the identity value addDrawable gave slot i with the given position.
        if (settingBack)
            drawing_order_back[i] = order;
        else
            drawing_order_front[i] = order;
    }

    /**
     * Setze die Rotationsgeschwindigkeit eines Elements.
     * @param i ID des Elements
     * @param rotation_speed Drehgeschwindigkeit (+/- Drehrichtung)
     */
    private void setRotationSpeed(int i, int rotation_speed){
        // Stores the signed speed for slot i; unset slots keep 0.
        if (settingBack)
            rotation_speed_back[i] = rotation_speed;
        else
            rotation_speed_front[i] = rotation_speed;
    }

    /**
     * Setze den Rotationswinkel eines Elementes (z.Bsp. Anker)
     * @param i Idx des Elementes
     * @param rotation_angle Rotationswinkel
     */
    private void setRotationAngle(int i, int rotation_angle){
        // Stores the rotation angle for slot i; unset slots keep 0.
        if (settingBack)
            rotation_angle_back[i] = rotation_angle;
        else
            rotation_angle_front[i] = rotation_angle;
    }

    /**
     * Overwrites the stack order that addDrawable stored for slot i.
     */
    private void setStackOrder(int i, int stack_order) {
        if (settingBack)
            stack_order_back[i] = stack_order;
        else
            stack_order_front[i] = stack_order;
    }

    /**
     * Liefert alle gemeinsamen Elemente von vorne und hinten.
     * @return Liste mit Paaren von Element-Indizes (hinten, vorne).
     */
    public static int[][] getGemeinsam() {
        // Returns the live pair table, not a copy; changing an entry changes what
        // getGemeinsamesElement returns for every caller.
        return gemeinsam;
    }

    /**
     * Findet das gemeinsame Element - das Element welches an der gegenueberliegenden
     * Stelle ist, d.h. gehe von Hinter- nach Vorderseite oder von Vorder- nach Hinterseite.
     * @param back True - von Hinter- nach Vorderseite, ansonsten False - von Vorder- nach Hinterseite.
     * @param drawable - Index des Elements, zu welchem das gemeinsame Gegenueber gesucht wird.
     * @return -1 wenn nicht gefunden, ansonsten der Index des Gegenuebers (wenn back, dann vorne, wenn vorne, dann hinten)
     */
    public static int getGemeinsamesElement(boolean back, int drawable) {
        // Searches column 0 and returns column 1 for back-to-front, or the reverse. With the pairs
        // above, back slot 3 yields front 2, front slot 1 yields back 0, and back slot 5 yields -1
        // because it is not paired.
        if (back) { // Hinten -> Vorne
            for (int i=0; i<gemeinsam.length; i++) {
                if (gemeinsam[i][0]==drawable)
                    return gemeinsam[i][1];
            }
        } else { // Vorne -> Hinten
            for (int i=0; i<gemeinsam.length; i++) {
                if (gemeinsam[i][1]==drawable) return gemeinsam[i][0];
            }
        }
        return -1;
    }

    /**
     * Like every getter below, returns the static array itself, so entries written through it,
     * such as angles, points or visibility flags, are the state all other users of these getters
     * read.
     */
    public static int[] getElements_back() {
        return elements_back;
    }

    public static String[] getNames_back() {
        return names_back;
    }

    public static int[] getDrawing_order_back() {
        return drawing_order_back;
    }

    public static boolean[] getIs_visible_back() {
        return is_visible_back;
    }

    public static boolean[] getScrew_locked_back() {
        return screw_locked_back;
    }

    public static boolean[] getCan_screw_back() {
        return can_screw_back;
    }

    public static boolean[] getAngleMustBeOk_back() {
        return angle_must_be_ok_back;
    }

    public static boolean[] getHasInfo_back() {
        return has_info_back;
    }

    public static boolean[] getIsStatic_back() {
        return is_static_back;
    }

    public static int[] getRotation_speed_back() {
        return rotation_speed_back;
    }

    public static int[][] getElement_is_locked_by_back() {
        return element_is_locked_by_back;
    }

    public static int[][] getElement_must_be_before_back() {
        return element_must_be_before_back;
    }

    public static int[][] getElement_cannot_be_before_back() {
        return element_cannot_be_before_back;
    }

    public static int[] getStack_order_back() {
        return stack_order_back;
    }

    public static int[] getRotation_angle_back() {
        return rotation_angle_back;
    }

    public static float[][] getTarget_points_back() {
        return target_points_back;
    }

    public static float[][] getStart_points_back() {
        return start_points_back;
    }

    /**
     * Actual points start at (0, 0) for every slot; the constructor never copies the target points
     * in, so any other value is written by callers through this array.
     */
    public static float[][] getActual_points_back() {
        return actual_points_back;
    }

    public static float[] getActual_angles_back() {
        return actual_angles_back;
    }

    public static float[] getStart_angles_back() {
        return start_angles_back;
    }

    /**
     * Per-slot long values, all 0 after construction; nothing in the setup changes them.
     */
    public static long[] getElement_lost_back() {
        return element_lost_back;
    }

    /**
     * Target angles as set during setup, -1f for slots without one.
     */
    public static float[] getTarget_angles_back() {
        return target_angles_back;
    }

    public static float[] getTarget_angles_steps_back() {
        return target_angles_steps_back;
    }

    /**
     * Front getters follow the same rule as the back ones: each returns the live static array for
     * the front face.
     */
    public static int[] getElements_front() {
        return elements_front;
    }

    public static String[] getNames_front() {
        return names_front;
    }

    public static int[] getDrawing_order_front() {
        return drawing_order_front;
    }

    public static boolean[] getIs_visible_front() {
        return is_visible_front;
    }

    public static boolean[] getScrew_locked_front() {
        return screw_locked_front;
    }

    public static boolean[] getCan_screw_front() {
        return can_screw_front;
    }

    public static boolean[] getAngleMustBeOk_front() {
        return angle_must_be_ok_front;
    }

    public static boolean[] getHasInfo_front() {
        return has_info_front;
    }

    public static boolean[] getIsStatic_front() {
        return is_static_front;
    }

    public static int[] getRotation_speed_front() {
        return rotation_speed_front;
    }

    public static int[][] getElement_is_locked_by_front() {
        return element_is_locked_by_front;
    }

    public static int[][] getElement_must_be_before_front() {
        return element_must_be_before_front;
    }

    /**
     * addElements assigns no front row in this table, so the front face has no cannot-be-before
     * entries.
     */
    public static int[][] getElement_cannot_be_before_front() {
        return element_cannot_be_before_front;
    }

    public static int[] getStack_order_front() {
        return stack_order_front;
    }

    public static int[] getRotation_angle_front() {
        return rotation_angle_front;
    }

    public static float[][] getTarget_points_front() {
        return target_points_front;
    }

    public static float[][] getStart_points_front() {
        return start_points_front;
    }

    public static float[][] getActual_points_front() {
        return actual_points_front;
    }

    public static float[] getActual_angles_front() {
        return actual_angles_front;
    }

    public static float[] getStart_angles_front() {
        return start_angles_front;
    }

    public static long[] getElement_lost_front() {
        return element_lost_front;
    }

    public static float[] getTarget_angles_front() {
        return target_angles_front;
    }

    /**
     * Front steps are -1f everywhere except slot 25, which holds 11.613.
     */
    public static float[] getTarget_angles_steps_front() {
        return target_angles_steps_front;
    }

}
