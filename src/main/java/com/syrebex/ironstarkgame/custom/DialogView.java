/*
 * Provides a dialog that inflates a given layout into itself and shows it full screen with a
 * bouncing scale-in. Both constructors cast the context to Activity to get its inflater, so
 * callers must pass an Activity. Small helpers look up child views by id so callers can set text
 * and click listeners after construction.
 */
package com.syrebex.ironstarkgame.custom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

public class DialogView extends Dialog {

    public DialogView( Context context, int content, int style ) {
        // Defaults to non-cancelable with no cancel listener.
        this(context, content, style, false, null);
    }


    public DialogView( Context context, int content, int style, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener ) {
        super(context, style);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        // Any non-Activity context makes this cast throw ClassCastException. Inflating with a null
        // parent means root layout params from the XML are not applied.
        setContentView(((Activity) context).getLayoutInflater()
                .inflate(content, null, false));
    }


    // Shows the dialog full screen with a bouncing scale-in animation.
    @Override public void show() {
        // With no window the dialog is silently not shown.
        if (getWindow() == null) return;
        super.show();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
        final View root = ((ViewGroup) getWindow().getDecorView()).getChildAt(0);
        // A hardware layer lets the scale animation run on a cached texture instead of redrawing
        // the view tree each frame.
        root.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Both axes grow from 0.8 to 1.0 together over 500 ms, overshooting and settling through
        // BounceInterpolator.
        ObjectAnimator animx = ObjectAnimator.ofFloat(root, "scaleX", 0.8f, 1f);
        animx.setInterpolator(new BounceInterpolator());
        ObjectAnimator animy = ObjectAnimator.ofFloat(root, "scaleY", 0.8f, 1f);
        animy.setInterpolator(new BounceInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animx, animy);
        set.setDuration(500);
        set.start();
    }


    public View getView( int id ) {
        return findViewById(id);
    }


    /**
     * Throws if the id is missing from the layout or is not a TextView.
     */
    public void setText( int res, CharSequence value ) {
        ((TextView) findViewById(res)).setText(value);
    }


    /**
     * Throws NullPointerException if the id is not in the inflated layout.
     */
    public void setOnClick( int id, View.OnClickListener click ) {
        findViewById(id).setOnClickListener(click);
    }
}
