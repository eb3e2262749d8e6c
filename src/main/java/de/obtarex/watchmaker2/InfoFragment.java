package de.obtarex.watchmaker2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

/**
 * Dialog with an OK and an optional No button; the hosting activity must implement
 * OnFragmentInteractionListener.
 */
public class InfoFragment extends DialogFragment {
    private static final int ARG_title_string = 0;
    /**
     * Arguments are kept in static fields, so they are shared by all instances and the latest
     * newInstance call wins. They also go into the fragment's arguments, from which onCreate
     * restores them when the system creates the dialog anew.
     */
    private static int title_string_;

    private static final int ARG_content_string = 0;
    private static int content_string_;

    private static final int ARG_ok_string = 0;
    private static int ok_string_;

    private static int no_string_;

    private static final String ARG_strings = "strings";

    private OnFragmentInteractionListener mListener;

    /**
     * Static reference to the caller's application context, held until replaced.
     */
    private static Context context_;



    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param title_string title
     * @param content_string content
     * @param ok_string staring for ok-activity
     * @return A new instance of fragment InfoFragment.
     */
    public static InfoFragment newInstance(Context context, int title_string, int content_string
            , int ok_string,int no_string) {
        InfoFragment fragment = new InfoFragment();
        context_ = context.getApplicationContext();
        title_string_ = title_string;
        content_string_ = content_string;
        ok_string_ = ok_string;
        no_string_ = no_string;
        Bundle args = new Bundle();
        args.putIntArray(ARG_strings, new int[] {title_string, content_string, ok_string, no_string});
        fragment.setArguments(args);



        return fragment;
    }

    public InfoFragment() {
        // Required empty public constructor
    }
     @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int[] strings = getArguments().getIntArray(ARG_strings);
        title_string_ = strings[0];
        content_string_ = strings[1];
        ok_string_ = strings[2];
        no_string_ = strings[3];
        setContext(getActivity());
     }
    public void setContext(Context context) {
        context_ = context.getApplicationContext();
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If a resource id cannot be resolved, the fallback text is shown instead of failing.
        String content = "Text missing";
        String title = "Text missing";
        try {
            title = context_.getString(title_string_);
        } catch (Exception e) {
            // nothing
        }
        try {
            content = context_.getString(content_string_);
        } catch (Exception e) {
            // nothing
        }
        // A No button appears only for a positive resource id; pass 0 or less for an OK-only
        // dialog.
        if (no_string_ > 0) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(ok_string_,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // mListener is set in onAttach and cleared in onDetach, so
                                    // clicks are only delivered while attached.
                                    mListener.onDialogPositiveClick(InfoFragment.this);
                                }
                            }
                    )
                    .setNegativeButton(no_string_,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    mListener.onDialogNegativeClick(InfoFragment.this);
                                }
                            }
                    ).create();

        } else {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(ok_string_,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    mListener.onDialogPositiveClick(InfoFragment.this);
                                }
                            }
                    ).create();
        }
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the activity that lacks the interface.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        public void onDialogPositiveClick(InfoFragment dialog);
        public void onDialogNegativeClick(InfoFragment dialog);
    }

}
