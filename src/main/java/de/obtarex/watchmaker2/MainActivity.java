/*
 * Runs the watch-assembly screen. onCreate decodes the front, back and numbered-back plate bitmaps
 * and hands them, with the plate ImageView, to a BaseView placed in the preview frame. It then
 * wires each toolbar button either to a BaseView tool change or to an asset HTML page chosen by
 * language. Buttons that open a dialog through Functions.showInitText first store a code in
 * actionToDo, which onDialogPositiveClick reads and then clears. The lifecycle methods restore
 * BaseView state on start and save it on pause. The accelerometer is registered only while the
 * activity is resumed, so shake readings reach BaseView.shock only then.
 */
package de.obtarex.watchmaker2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * NewApi covers setRotationY in flipPlate, which runs only behind a HONEYCOMB check. DefaultLocale
 * covers the toUpperCase calls on language codes, which use the default locale.
 */
@SuppressLint({"NewApi", "DefaultLocale"})
public class MainActivity extends Activity implements InfoFragment.OnFragmentInteractionListener, DialogInterface.OnClickListener, SensorEventListener {

	// Each dialog-opening button sets this just before showing its dialog. onDialogPositiveClick
	// acts only on 1 and 2 and always sets it back to 0.
	private int actionToDo; // 0 = show info, 1= reset, 2= goto rate page, 3= info dialog only
	// Assigned at the top of onCreate, so the listeners pass the current instance to
	// Functions.showTextView.
	private static Activity mainActivity;
	// Set true in onResume and false in onPause.
	public static boolean isActive = true;
	public static String TAG = "Watchmaker:MainActivity";

	// Holds the tool that was active when the hint button turned a hint on. Turning the hint off
	// restores it unless it was HINT or 0.
	private int lastTool;

	// Static so every listener closure reaches the same view. It is replaced by a new BaseView on
	// each onCreate.
	private static BaseView baseView;

	private ImageView plate;
	private FrameLayout preview = null;
	private DisplayMetrics metrics;
	// Decoded once in onCreate and passed to BaseView. bitmap, the back side, is also the first
	// image shown on the plate.
	private Bitmap bitmap, bitmapWithZiff, frontBitmap;
	private int withTestButtons = 0;

	private SensorManager sensorManager;
	private Sensor accelerometerSensor;
	// The previous accelerometer reading per axis. The deltas below are measured against it.
	private float lastX = 0, lastY = 0, lastZ = 0;
	private float deltaX = 0, deltaY = 0, deltaZ = 0;
	// A change above this on any single axis counts as a shake. Accelerometer values are in metres
	// per second squared.
	private float vibrateThreshold = 5;
	// Counts down once per reading and is only set by this initializer. Readings are therefore
	// skipped just for the first ten readings of each activity instance.
	private int activate_shock = 10;
	// Makes the "Loading" toast appear only on the first details click that finds info.
	private boolean firstInfo = true;

	private int activeInfoIcon;
	
	// Starts false to match the back bitmap shown first. It toggles at the midpoint of each
	// flipPlate animation.
	private boolean showingFront = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainActivity = this;

        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);


        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        Log.d(TAG, "Android SDK: " + sdkVersion + " (" + release + ")");

        // getDefaultSensor returns null on devices without an accelerometer. onResume and onPause
        // check for this before registering.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometerSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        preview = (FrameLayout) findViewById(R.id.camera_preview);
        frontBitmap = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.grundplatine_vorne
        );

        plate = (ImageView) findViewById(R.id.plateView);
        bitmap = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.grundplatine_hinten
        );

        bitmapWithZiff = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.grundplatine_hinten_mit_ziff
        );

        plate.setImageDrawable(new BitmapDrawable(getResources(), bitmap));

        // BaseView gets the application context for its own view plus this activity, the plate
        // view and all three bitmaps.
        baseView = new BaseView(getApplicationContext(), this, plate, bitmap, frontBitmap, bitmapWithZiff);
		preview.addView(baseView);
		plate.getDrawable().getBounds();
		
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		baseView.setDesktop((RelativeLayout) findViewById(R.id.desktopPanel));

        // Final so the slider listener and the layers button listener can both read its progress.
        final SeekBar seek = (SeekBar) findViewById(R.id.seekBar);
        seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar b) {
            }

            public void onStartTrackingTouch(SeekBar b) {
            }

            // Every progress change, touch-driven or not, passes the slider value to BaseView and
            // redraws.
            public void onProgressChanged(SeekBar b, int a, boolean c) {
                baseView.setStackOpacity(seek.getProgress());
                baseView.invalidate();
            }
        });

        ImageButton buttonInfo = (ImageButton) findViewById(R.id.imageButtonInfo);

        buttonInfo.setOnClickListener(
			new OnClickListener() {
				public void onClick(View arg0) {
					// Ignored while BaseView is playing.
					if (!baseView.isPlaying) {
						baseView.hideHint();
						Locale current = getResources().getConfiguration().locale;
						String info_string = "";
						try {
							// Any language other than German maps to US. For example, a French
							// locale gives info_US.html. If that file is not in the asset root,
							// info_DE.html is used instead.
							String lang_code = current.getLanguage().toUpperCase();
							if (!lang_code.contentEquals("DE")) {
								lang_code = "US";
							}
							info_string = "info_" + lang_code + ".html";
							// list("") names the files in the asset root. If it throws
							// IOException, the catch only logs and no page opens.
							List<String> li = Arrays.asList(getResources().getAssets().list(""));
						
							if (!li.contains(info_string)) {
								info_string = "info_DE.html";
							}
							Functions.showTextView(mainActivity, getString(R.string.anleitung_titel), info_string, false, baseView);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		);

		final ImageButton buttonHint = (ImageButton) findViewById(R.id.imageButtonHint);

        buttonHint.setOnClickListener(
			new OnClickListener() {
				public void onClick(View arg0) {
					// The hint button toggles: a second press hides the hint and puts back the
					// earlier tool, or SELECT when there is none.
					if (baseView.isShowingHint()) {
						baseView.hideHint();
						if (lastTool != baseView.HINT && lastTool != 0) {
							baseView.setTool(lastTool);
						} else {
							baseView.setTool(baseView.SELECT);
						}
					} else {
						// A hint starts only when checkHint reports something above
						// HINT_NOT_AVAILABLE and nothing is playing.
						if (baseView.checkHint() > baseView.HINT_NOT_AVAILABLE) {
                            boolean hintAvailable = false;
                            // A button without a tag counts as available. A tag that is set is
                            // read as an Integer and must be above zero.
                            if (buttonHint.getTag() == null || ((Integer)buttonHint.getTag()).intValue() > 0) hintAvailable = true;
							if (hintAvailable && !baseView.isPlaying) {
								// Saved before switching to HINT, so the next press can restore
								// it.
								lastTool = baseView.getTool();
								baseView.setTool(baseView.HINT);
								baseView.giveHint(false, lastTool);
							}
						}
					}
				}
			}
		);

		final ImageButton buttonDetails = (ImageButton) findViewById(R.id.imageButtonDetails);
        buttonDetails.setOnClickListener(
			new OnClickListener() {
				public void onClick(View arg0) {
					baseView.getTool();
					baseView.hideHint();
					// The icon switches to its selected image here and back inside the delayed
					// runnable once the page is opened.
					if (baseView.elementHasInfo()) {
						buttonDetails.setImageResource(R.drawable.info_selected);
						buttonDetails.postInvalidate();
						baseView.invalidate();
						if (firstInfo) {
							Toast.makeText(getBaseContext(), "Loading", Toast.LENGTH_SHORT).show();
							firstInfo = false;
						}
						
						
						// Created on the UI thread that runs onClick, so the runnable posts to the
						// main looper.
						final Handler handler = new Handler();
						Runnable r = new Runnable()
						{ 
							public void run() 
							{ 
								// the twin post has the same time; this run takes it off the queue
								handler.removeCallbacks(this);
								// Checked again because playback or the selection may have changed
								// during the 100 ms delay.
								if (!baseView.isPlaying && baseView.elementHasInfo()) {
									// Clears any code left by an earlier dialog, so a later
									// positive click does nothing unexpected.
									actionToDo = 0;
									Locale current = getResources().getConfiguration().locale;
									String lang_code = current.getLanguage().toUpperCase();
									if (!lang_code.contentEquals("DE")) {
										lang_code = "US";
									}
									// For a selected name N and a non-German locale this is
									// info_N_US.html, looked up in the info asset folder.
									String info_string = "info_" + baseView.getSelectedName() + "_" + lang_code + ".html";
									String info_path = "info/" + info_string;
									List<String> li;
									int title_res = 0;
									try {
										// getIdentifier returns 0 when there is no string resource
										// titel_N. That falls back to the general title; if that
										// is missing too, no page opens.
										title_res = getResources().getIdentifier("titel_" + baseView.getSelectedName(), "string", getPackageName());
										li = Arrays.asList(getResources().getAssets().list("info"));
										// A missing per-part page is replaced by the not-found
										// page, which has one language only.
										if (!li.contains(info_string)) {
											info_path = "info/info_not_found_DE.html";
										}

										if (title_res <= 0) {
											title_res = getResources().getIdentifier("titel_info_allgemein", "string", getPackageName());
										}

										if (title_res > 0) Functions.showTextView(mainActivity, getString(title_res), info_path, false, baseView);
										// Runs even when no page was opened. Only an IOException
										// leaves the icon selected.
										buttonDetails.setImageResource(R.drawable.info_unselected);
										buttonDetails.postInvalidate();
										baseView.invalidate();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							} 
						};

						// This posts the same runnable twice, once through postAtTime and once
						// through postDelayed, on the same uptime clock; the first run removes
						// the other, so the page opens once.
						handler.postAtTime(r, SystemClock.uptimeMillis() + 100);
						handler.postDelayed(r, 100);
					}
				}
			}
		);

		ImageButton werkButton = (ImageButton) findViewById(R.id.werkButton);

		werkButton.setOnClickListener(
			new OnClickListener() {
				public void onClick(View arg0) {
					if (!baseView.isPlaying) {
						Locale current = getResources().getConfiguration().locale;
						String info_string = "";
						try {
							baseView.hideHint();
							String lang_code = current.getLanguage().toUpperCase();
							// The page depends on which side of the plate BaseView shows.
							String side = "vorne";
							if (baseView.showsBack()) {
								side = "hinten";
							}
							if (!lang_code.contentEquals("DE")) {
								lang_code = "US";
							}
							info_string = "info_" + side + "_" + lang_code + ".html";
							List<String> li = Arrays.asList(getResources().getAssets().list(""));
							// Unlike the info button, this fallback keeps the side and switches to
							// the US page.
							if (!li.contains(info_string)) {
								info_string = "info_" + side + "_US.html";
							}
							Functions.showTextView(mainActivity, getString(R.string.werk_titel), info_string, true, baseView);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		);

        ImageButton rateButton = (ImageButton) findViewById(R.id.rateButton);

        rateButton.setOnClickListener(
			new OnClickListener() {
				public void onClick(View arg0) {
					// Code 2 makes a positive answer open the app's store page.
					actionToDo = 2;
					baseView.hideHint();
					final FragmentManager fm = getFragmentManager();
					Functions.showInitText(getApplicationContext(), fm, R.string.rate_titel, R.string.rate_text, R.string.ja, R.string.nein);
				}
			}
		);

        ImageButton fall_button = (ImageButton) findViewById(R.id.fallButton);
        // The same preference is read again on every shake in onSensorChanged. Here it only
        // chooses the button icon.
        String wackeln = getPreferences(MODE_PRIVATE).getString("wackeln", "YES");

        if (wackeln == null) wackeln = "YES";

        if (null != fall_button) {
            try {
                if (wackeln.equals("YES")) {
                    fall_button.setImageResource(R.drawable.fall);
                } else {
                    fall_button.setImageResource(R.drawable.fall_set);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            fall_button.setOnClickListener(
                new OnClickListener() {
                    public void onClick(View arg0) {
                        try {
                            // Code 3 is an information-only dialog; a positive click just resets
                            // the code.
                            actionToDo = 3;
                            final FragmentManager fm = getFragmentManager();
                            Functions.showInitText(getApplicationContext(), fm, R.string.fall_titel, R.string.fall_text, R.string.close, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            );
        }

		final ImageButton buttonPlay = (ImageButton) findViewById(R.id.imageButtonPlay);
        buttonPlay.setOnClickListener(
			new OnClickListener() {
				public void onClick(View arg0) {
					// Read before hideHint so playAll or stopAll gets the tool that was active
					// before the press.
					int activeTool = baseView.getTool();

					baseView.hideHint();

					// Three cases: start when there is something to play and nothing is running,
					// stop when playing, otherwise show a message.
					if (baseView.someElementsToPlay() && !baseView.isPlaying) {
						baseView.setTool(baseView.PLAY);
						baseView.playAll(activeTool, false);
					} else if (baseView.isPlaying) {
						baseView.stopAll(activeTool);
					} else {
						// no elements to play!
						baseView.showMessage(R.string.kein_play);
					}
				}
			}
		);

		ImageButton buttonScrewdriver = (ImageButton) findViewById(R.id.imageButtonScrewdriver);

        buttonScrewdriver.setOnClickListener(
			new OnClickListener() {
				public void onClick(View arg0) {
					// The tool is captured before switching to SCREWDRIVER and passed to play.
					int activeTool = baseView.getTool();
					if (!baseView.isPlaying) {
						baseView.hideHint();
						baseView.setTool(baseView.SCREWDRIVER);
						baseView.play(true, activeTool, 361, false);
					}
				}
			}
		);

		ImageButton buttonMove = (ImageButton) findViewById(R.id.imageButtonMove);

		buttonMove.setOnClickListener(
			new OnClickListener() {
				public void onClick(View arg0) {
					baseView.hideHint();
					baseView.setTool(baseView.MOVE);
				}
			}
		);

		ImageButton buttonSelectNext = (ImageButton) findViewById(R.id.imageButtonSelectNext);

		buttonSelectNext.setOnClickListener(
			new OnClickListener() {
				public void onClick(View arg0) {
					if (!baseView.isPlaying) {
						baseView.hideHint();
						baseView.setTool(baseView.SELECTNEXT);
						// SELECTNEXT is set before the next element is chosen.
						baseView.selectNextElement();
					}
				}
			}
		);

		ImageButton buttonTweezer = (ImageButton) findViewById(R.id.imageButtonTweezer);

		buttonTweezer.setOnClickListener(
			new OnClickListener() {
				public void onClick(View arg0) {
					if (!baseView.isPlaying) {
						baseView.hideHint();
						baseView.setTool(baseView.TWEEZER);
					}
				}
			}
		);

		ImageButton buttonRotate = (ImageButton) findViewById(R.id.imageButtonRotate);

		buttonRotate.setOnClickListener(
			new OnClickListener() {
				public void onClick(View arg0) {
					if (!baseView.isPlaying) {
						baseView.hideHint();
						baseView.setTool(baseView.ROTATE);
					}
				}
			}
		);

		final ImageButton buttonFlip = (ImageButton) findViewById(R.id.imageButtonFlip);

		buttonFlip.setOnClickListener(
			new OnClickListener() {
				public void onClick(View arg0) {
					// Without pro features, flipping only shows an explanation dialog with a
					// single close button.
					if (!baseView.hasProFeatures) {

						actionToDo = 3;
						final FragmentManager fm = getFragmentManager();
						Functions.showInitText(getApplicationContext(), fm, R.string.flip_titel, R.string.flip_text, R.string.close, 0);
					} else {
						if (!baseView.isPlaying) {
							// flipPlate only queues the animation. The tool switches to SELECT at
							// once, before the sides swap about 180 ms later.
							flipPlate();
							baseView.setTool(baseView.SELECT);
							baseView.invalidate();
						}
					}
				}
			}
		);

        final ImageButton buttonLayers = (ImageButton) findViewById(R.id.imageButtonLayers);

        buttonLayers.setOnClickListener(
			new OnClickListener() {
				public void onClick(View arg0) {

                    // switch stack opacity slider visibility
                    LinearLayout stackBar = (LinearLayout) findViewById(R.id.seekLayout);

					// Showing the slider applies its current value. Hiding it forces opacity back
					// to 100, so the layers look only lasts while the slider is visible.
					if (stackBar.getVisibility() == View.INVISIBLE) {
						buttonLayers.setImageResource(R.drawable.layers_selected);

                        baseView.setStackOpacity(seek.getProgress());

						stackBar.setVisibility(View.VISIBLE);
                        // Brings the slider above the other children of its parent so it is not
                        // covered.
                        stackBar.bringToFront();
                        baseView.invalidate();
					} else {
						buttonLayers.setImageResource(R.drawable.layers_unselected);

                        baseView.setStackOpacity(100);

                        stackBar.setVisibility(View.INVISIBLE);
                        baseView.invalidate();
					}
				}
			}
		);

        final ImageButton buttonReset = (ImageButton) findViewById(R.id.imageButtonReset);

        buttonReset.setOnClickListener(
			new OnClickListener() {
				public void onClick(View arg0) {
                    if (!baseView.isPlaying) {
                        baseView.hideHint();
                        baseView.invalidate();
                        // Code 1 makes a positive answer reset the assembly with the stored
                        // preferences.
                        actionToDo = 1;
                        final FragmentManager fm = getFragmentManager();
                        Functions.showInitText(getApplicationContext(), fm, R.string.reset_titel, R.string.reset_text, R.string.ja, R.string.nein);
                    }
                }
			}
		);

		ImageButton findButton = (ImageButton) findViewById(R.id.imageButtonFind);

		findButton.setOnClickListener(
			new OnClickListener() {
				public void onClick(View arg0) {
					// Measured on each click, so findAll gets the current display size, including
					// after a rotation.
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					baseView.findAll(dm.widthPixels, dm.heightPixels, true, true);
				}
			}
		);

		// Hidden right after wiring, so its listener only runs if something makes the button
		// visible again.
		findButton.setVisibility(View.INVISIBLE);

	}

	// Shows an asset file in a WebView inside an alert dialog. fname is relative to the assets
	// folder, reached through the android_asset file URL prefix.
	protected void showWebView(String title, String fname) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		WebView wv = new WebView(this);
		wv.loadUrl("file:///android_asset/" + fname);

		builder.setView(wv);
		builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.show();

	}

	// Turns an HTML img source into a drawable resource by removing ".png". For example,
	// "wheel.png" looks up the drawable named wheel.
	private class ImageGetter implements Html.ImageGetter {
		public Drawable getDrawable(String source) {
			String toLoad = source.replace(".png", "");
			int resID = getResources().getIdentifier(toLoad, "drawable", getPackageName());

			// getIdentifier gives 0 for an unknown name, and then no drawable is returned.
			if (resID > 0) {
				Drawable d = getResources().getDrawable(resID);
				// Gives the drawable its intrinsic size; without bounds it has an empty area to
				// draw into.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

				return d;
			} else {
				return null;
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including a return from the background, so the view reloads what
		// onPause saved.
		SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		baseView.restoreState(prefs, editor);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
    	// Registered only while resumed; onPause unregisters it, so sensor events stop while the
    	// screen is hidden.
    	if (null != accelerometerSensor)
    		sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
    	if (null != accelerometerSensor)
    		sensorManager.unregisterListener(this);
    	// Saving here, in onPause, means state is written before any later stop or destroy.
    	SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		baseView.saveState(editor);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the tick sound's player goes with the screen that made it
		if (baseView.player != null) baseView.player.release();
	}

	public void onDialogPositiveClick(InfoFragment dialog) {
		if (actionToDo == 1) {
			SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			baseView.reset(prefs, editor);
		} else if (actionToDo == 2) {
			// Tries the store app's market scheme first. If no activity handles it,
			// ActivityNotFoundException triggers the web store address.
			Uri market = Uri.parse("market://details?id=" + getPackageName());
			Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW,
			market);
			// NO_HISTORY keeps the store screen from staying in the back stack once the user
			// leaves it.
			myAppLinkToMarket.addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
				| Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
			);
			try {
				startActivity(myAppLinkToMarket);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
			}
		}
		actionToDo = 0;

	}

	public void onDialogNegativeClick(InfoFragment dialog) {
		// User touched the dialog's negative button
	}


	public void onAccuracyChanged(Sensor arg0, int arg1) {
		
	}

	// Part of DialogInterface.OnClickListener; no dialog action is handled here.
	public void onClick(DialogInterface dialog, int which) {

	}

    // Queues 18 steps 20 ms apart on the main looper. Steps 0 to 16 set the rotation to 0, 10 …
    // 160 degrees over 0 to 320 ms, and step 17 snaps it back to 0 at 340 ms.
    public void flipPlate() {
        // Prepare handler for invoking events on the main UI thread
        Handler handler = new Handler(Looper.getMainLooper());

        for (int i=0;i<18;i++) {
            if (i<17) {
                // rotate
                final int index = i;
                handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                preview.setRotationY(10*index);
                            }

                            // At step 9 (90 degrees, 180 ms) the plate is edge-on, so swapping
                            // sides there hides the change. Before Honeycomb the swap still
                            // happens, only without rotation.
                            if (index == 9) {
                                // 90 deg reached
                                showingFront = !showingFront;
                                baseView.flip(false);
                            }

                            baseView.invalidate();
                        }
                    }
                    , 20*i
                );
            } else {
                // reset rotation of container
                handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                preview.setRotationY(0);
                            }

                            baseView.invalidate();
                        }
                    }
                    , 20*i
                );
            }
        }
    }


	@Override
	public void onSensorChanged(SensorEvent event) {
		// Each reading's change against the last one. The first activate_shock readings only set
		// the base, so the resting gravity on one axis is not taken for a shake.
		deltaX = event.values[0] - lastX;
		deltaY = event.values[1] - lastY;
		deltaZ = event.values[2] - lastZ;
		lastX = event.values[0];
		lastY = event.values[1];
		lastZ = event.values[2];
		if (activate_shock > 0) {
			activate_shock--;
		} else if (Math.max(Math.abs(deltaX), Math.max(Math.abs(deltaY), Math.abs(deltaZ))) > vibrateThreshold) {
			// The first argument tells BaseView whether the wackeln preference is "YES".
			baseView.shock(getPreferences(MODE_PRIVATE).getString("wackeln", "YES").equals("YES"), deltaX, deltaY, false);
		}
	}

	public void showFinishMessage() {
	}
	
}
