/*
 * Stand-in for the support library's AppCompatImageView (appcompat-v7), which no registry here
 * serves. It holds only what BaseView and PartImageView call: the Context constructor, on top of
 * the platform ImageView.
 */
package android.support.v7.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * Unlike appcompat's class, this applies no tinting.
 */
public class AppCompatImageView extends ImageView {

    public AppCompatImageView(Context context) {
        super(context);
    }
}
