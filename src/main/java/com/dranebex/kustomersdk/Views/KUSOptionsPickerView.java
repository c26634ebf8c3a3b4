/*
 * Rebuilds its children on each setOptions call: the old buttons are removed, then one Button per
 * option is added in list order. Each button passes its own option text to the listener when
 * tapped.
 */
package com.dranebex.kustomersdk.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

/** Shows one button per option; a tap hands the option to the listener. */
public class KUSOptionsPickerView extends LinearLayout {
  public interface Listener {
    void onValue(String value);
  }

  public KUSOptionsPickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOptions(List<String> options, Listener listener) {
    removeAllViews();
    for (String option : options) {
      Button button = new Button(getContext());
      button.setText(option);
      // Each lambda captures its own option, so a button reports the text it shows.
      button.setOnClickListener(v -> listener.onValue(option));
      addView(button);
    }
  }
}
