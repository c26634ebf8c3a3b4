package com.dranebex.kustomersdk.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The chat's place for asking the customer's email. */
public class KUSEmailInputView extends LinearLayout {
  /**
   * The only constructor takes attrs, so the view is built from a layout.
   */
  public KUSEmailInputView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
