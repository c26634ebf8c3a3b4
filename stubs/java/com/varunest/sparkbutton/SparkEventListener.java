// Stand-in for the SparkButton library's listener (not served).
package com.varunest.sparkbutton;

import android.widget.ImageView;

public interface SparkEventListener {
    /** The button was clicked and is now in buttonState (checked or not). */
    void onEvent(ImageView button, boolean buttonState);

    void onEventAnimationEnd(ImageView button, boolean buttonState);

    void onEventAnimationStart(ImageView button, boolean buttonState);
}
