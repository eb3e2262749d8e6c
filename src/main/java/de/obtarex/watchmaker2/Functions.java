/*
 * Static helpers for the app's activities. checkSelect hit-tests a touch against an element
 * centre, widening the tolerance near or beyond the desk edges. showFinished uses the
 * "finished_shown" preference so that, at most once, it schedules showTextView; showTextView turns
 * an HTML asset into a dialog through placeholder substitution, using getResolution,
 * getBitmapWidthFromAsset and getRealImage. showInitText shows an InfoFragment through a fragment
 * transaction.
 */
package de.obtarex.watchmaker2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TableRow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Extends Activity, which lets showFinished use MODE_PRIVATE unqualified.
 */
public class Functions extends Activity {

    /**
     * Hit test for element: the touch counts when it lies within a square of half-side
     * tolerance times a widening factor around the element's centre. Always false for a
     * static part.
     */
    public static boolean checkSelect(int tool, boolean isStatic,
                                      float touchedX, float touchedY, float scale, float[][] points,
                                      float[] angles, int element, Bitmap[] bitmaps,
                                      float tolerance, float deskLeft, float deskTop,
                                      float deskRight, float deskBottom
    ) {
        float select_faktor;
        // Factor 1 applies to centres inside the desk and away from its right and bottom edges.
        select_faktor = 1;
        if (isStatic) {
            return (false);
        }
        // A centre outside the desk gets a factor of 3, so a tolerance of 20 accepts
        // touches up to 60 away on each axis.
        if ((points[element][0] < deskLeft)
                || (points[element][0] > deskRight)
                || (points[element][1] < deskTop)
                || (points[element][1] > deskBottom)
        ) {
            select_faktor = 3;
        } else if ((Math.abs(Math.abs(points[element][0])
                - deskRight) < tolerance)
                || (Math.abs(Math.abs(points[element][1])
                - deskBottom) < tolerance)) {
            // Only the right and bottom edges are checked, against the absolute coordinate:
            // deskRight 500, x 490, tolerance 20 gives 10 < 20, so factor 2 and touches up to 40
            // away count.
            select_faktor = 2;
        }

        // Both axes must pass with a strict comparison, so a touch exactly tolerance times factor
        // away is rejected.
        if (Math.abs(touchedX - points[element][0]) < tolerance
                * select_faktor
                && Math.abs(touchedY - points[element][1]) < tolerance
                * select_faktor) {
            return (true);
        } else {
            return (false);
        }
    }


    /**
     * The first call per activity preferences stores "YES" and schedules the dialog; every later
     * call returns at once.
     */
    public static void showFinished(final Activity activity, final BaseView view) {
        final SharedPreferences pref;
        pref = activity.getPreferences(MODE_PRIVATE);
        String startOPT= pref.getString("finish_shown", "NO");
        if (startOPT == null || startOPT.equals("NO")) {
            // Vorgang im SharedPreferences gespeichert
            pref.edit().putString("finish_shown", "YES").commit();
        } else {return;}

        // A Handler without a looper argument binds to the calling thread, so this must run on a
        // looper thread such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                    // Any language other than German falls back to "US", so only finished_DE.html
                    // or finished_US.html is opened.
                    String country = activity.getResources().getConfiguration().locale.getLanguage().toUpperCase();
                    if (!country.contentEquals ("DE")) {
                        country = "US";
                    }
                    showTextView(activity, activity.getString(R.string.titel_finished),
                            "finished_" + country + ".html",false, view);



            }
        }, 2000);


    }

    public static void showTextView(final Activity activity, String title,
                                    String filename, boolean overViewActivity, final BaseView view) {

        // Decides whether the "#proversion#" marker line is skipped or truncates the text with the
        // pro hint.
        boolean hasProFeatures = view.hasProFeatures;
        //
        // show infotext in hmtl-view
        //

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);

        final AssetManager am = activity.getAssets();
        InputStream is;
        try {
            String appname = activity.getString(R.string.app_name);
            String version = "";
            try {
                // On lookup failure the version stays empty and "@version@" is replaced by
                // nothing.
                version = activity.getPackageManager().getPackageInfo( activity.getPackageName(), 0 ).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String homepage = activity.getString(R.string.homepage);


            is = am.open(filename);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();

            // The first line is read before the loop; each pass reads the next line at its end,
            // and null ends the loop.
            String line = br.readLine();

            // show hint for full watch-version
            String proversionhint = "<br><br><a href=\"http://play.google.com/store/apps/details?id=de.obtarex.watchmakerpro\">"
                    + activity.getString(R.string.app_name_pro)
                    + "</a>";
            String proversionhintPre = "<br><br>...<br><br><i>"
                    + activity.getString(
                    R.string.hint_pro_version) + "</i>";
            // Ends with "</body>" because the loop stops after appending it and drops the rest of
            // the file.
            final String proversionhintUk = proversionhintPre
                    + proversionhint + "</body>";

            boolean lastLine = false;
            String resolution = getResolution(activity.getApplicationContext());
            // Keeps the first two characters, e.g. "xhdpi" becomes "xh" and "----" becomes "--".
            resolution = resolution.substring(0,2);

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Default style scales width with the horizontal dpi: xdpi 300 gives max-width 10.0%.
            String imgleftreal = "<style>.imgleftreal{max-height:auto;max-width:" + metrics.xdpi/30.0F  + "%;}</style>";
            String body = "<body>";
            // lastLine is set only by the pro hint branch.
            while (line != null && lastLine == false) {

                if (!hasProFeatures && line.equals("#proversion#")) {
                    sb.append(proversionhintUk);
                    lastLine = true;
                } else if (hasProFeatures && line.equals("#proversion#")) {
                    // nichts
                } else if (line.startsWith("#imgreal:")) {
                    // Drops the nine characters of "#imgreal:", leaving the image file name.
                    String imgAlt = line.substring(9);

                        int bmWidth = 0;
                        bmWidth = getBitmapWidthFromAsset(
                                activity.getApplicationContext(),
                                imgAlt);
                    // Converts pixel width by dpi per density: width 600, xdpi 320, density 2
                    // gives 600 × 160 / 1500 = 64px.
                    float dpiWidth = bmWidth * (metrics.xdpi/metrics.density) / 1500.0F;
                    Log.d("metrics", " BM bmWidth " + bmWidth);
                    Log.d("metrics", " BM dpiWidth " + dpiWidth);

                    // Only later lines are affected, so the "#imgreal:" line must come before the
                    // lines holding "</head>" and "<body>".
                    imgleftreal = "<style>.imgleftreal{width:" + dpiWidth  + "px;}</style>";
                    // The image markup replaces the plain tag wherever "<body>" appears in a later
                    // line.
                    body="<body>\n" + getRealImage(imgAlt, activity);




                } else {
                    // The "src" prefix is applied before "<body>" is replaced, so the image path
                    // inserted by getRealImage is not prefixed twice; lines are joined without
                    // newlines.
                    line = line.replace("@appname@", appname)
                    .replace("src=\"", "src=\"file:///android_asset/info/")
                            .replace("</head>", imgleftreal + "</head>")
                    .replace("@appID@", "de.obtarex.watchmaker2")
                    .replace("<body>", body)
                            .replace("@version@", version)
                            .replace("@resolution@", resolution)
                            .replace("@homepage@", homepage)
                    ;

                    sb.append(line);
                }
                line = br.readLine();
            }
            br.close();

            WebView webView = new WebView(activity.getApplicationContext());
            // Every link opens in an external app via ACTION_VIEW instead of inside the WebView.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    // The WebView was built on the application context, which is not an activity,
                    // so starting an activity from it needs NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                    return true;
                }

            });

            webView.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT));
            webView.setPadding(5, 0, 0, 0);
            webView.setPadding(20, 20, 20, 20);

            // The asset file name serves as the base URL; image sources were already made
            // absolute.
            webView.loadDataWithBaseURL(filename, sb.toString(), "text/html",
                    "utf-8", null);

            ScrollView scrollView = new ScrollView(activity);
            scrollView.addView(webView);

            builder.setView(scrollView);

            builder.setNegativeButton(R.string.close,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            // In overview mode the dialog is resized to the view's size after show; any failure
            // there is only logged.
            if (overViewActivity) {
                try {
                    AlertDialog dial = builder.show();

                    dial.getWindow().setLayout(view.getWidth(),
                            view.getHeight());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                builder.show();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The image path is absolute under the info folder; the caption comes from a string resource.
     */
    private static String getRealImage(String imgAlt, Activity activity) {
        return "<img class=\"imgleftreal\" src=\"file:///android_asset/info/" + imgAlt
                + "\"><br><span class=\"bildunterschrift\">"
                + activity.getString(R.string.originalgroesse)
                + "</span><br><br>";
    }

    /**
     * Reads from the "info/" subfolder and returns 0 when the file is missing or cannot be
     * decoded.
     */
    public static int getBitmapWidthFromAsset(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open("info/" + fileName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            // ignored, width 0 is returned
        }
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    /**
     * Maps densityDpi to a bucket, each threshold being the lower bound of the next bucket;
     * densities at or above XXXHIGH return "----".
     */
    private static String getResolution(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        String dpiTxt = "----";

        //little scale
        if (density < DisplayMetrics.DENSITY_MEDIUM) {
            dpiTxt = "ldpi";
            return dpiTxt;
        }

        //med scale
        if (density < DisplayMetrics.DENSITY_HIGH) {
            dpiTxt = "mdpi";
            return dpiTxt;
        }

        //high scale
        if (density < DisplayMetrics.DENSITY_XHIGH) {
            dpiTxt = "hdpi";
            return dpiTxt;
        }

        //extra high scale
        if (density < DisplayMetrics.DENSITY_XXHIGH) {
            dpiTxt = "xhdpi";
            return dpiTxt;
        }

        //Extra extra high scale
        if (density < DisplayMetrics.DENSITY_XXXHIGH) {
            dpiTxt = "xxhdpi";
            return dpiTxt;
        }
        return dpiTxt;
    }


    /**
     * Shows the info dialog under tag "dialog", removing any dialog already shown with that tag;
     * below Honeycomb nothing happens.
     */
    public static void showInitText(Context context, FragmentManager fragmentManager
            ,int titleString, int contentString, int okString, int noString ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment prev = fragmentManager.findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            // Back-stacking the transaction lets the back key undo the show.
            ft.addToBackStack(null);

            // Create and show the dialog.
            InfoFragment newFragment = InfoFragment.newInstance(context, titleString,contentString,okString,noString);
            try {
                // The dialog is shown only while MainActivity reports itself active; a failed show
                // is logged and the dialog dropped.
                if (MainActivity.isActive)
                    newFragment.show(ft, "dialog");
            } catch(IllegalStateException e) {
                Log.d("Functions", "Caught illegal state exception");
            } catch (Exception e) {
                Log.d("Functions", "Caught general exception");
            }

        }
    }


}
