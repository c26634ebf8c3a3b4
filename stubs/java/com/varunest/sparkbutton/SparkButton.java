// Stand-in for the SparkButton library's view (not served): a checkable image button that toggles on click and
// tells its SparkEventListener. It shows the active/inactive image, or else a plain active/inactive colour.
package com.varunest.sparkbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import co.belvirex.app.R;

public class SparkButton extends ImageView implements Checkable {
    private final Drawable activeImage;
    private final Drawable inActiveImage;
    private boolean checked;
    private SparkEventListener listener;

    public SparkButton(Context context) {
        this(context, null);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SparkButton);
        Drawable active = a.getDrawable(R.styleable.SparkButton_sparkbutton_activeImage);
        Drawable inActive = a.getDrawable(R.styleable.SparkButton_sparkbutton_inActiveImage);
        activeImage = active != null ? active : dot(a.getColor(R.styleable.SparkButton_sparkbutton_activeColor, 0xFFE53935));
        inActiveImage = inActive != null ? inActive : dot(a.getColor(R.styleable.SparkButton_sparkbutton_inActiveColor, 0xFFBDBDBD));
        a.recycle();
        setClickable(true);
        setImageDrawable(inActiveImage);
    }

    /** A plain 24dp dot of the colour, for a state without an image. */
    private Drawable dot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        dot.setSize(size, size);
        return dot;
    }

    public void setEventListener(SparkEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageDrawable(checked ? activeImage : inActiveImage);
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /** A click toggles the button, tells the listener, and on checking plays the (instant) spark animation. */
    @Override
    public boolean performClick() {
        toggle();
        boolean state = checked;
        if (listener != null) {
            listener.onEvent(this, state);
            if (state) {
                // Fired back to back with no animation; the library fires them as its animation
                // starts and ends.
                listener.onEventAnimationStart(this, state);
                listener.onEventAnimationEnd(this, state);
            }
        }
        return super.performClick();
    }
}
