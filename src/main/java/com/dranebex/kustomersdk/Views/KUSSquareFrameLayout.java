/*
 * Makes its measured height follow its measured width.
 */
package com.dranebex.kustomersdk.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout as tall as it is wide. */
public class KUSSquareFrameLayout extends FrameLayout {
  public KUSSquareFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Passing the width spec for both dimensions measures the height as the width; for example, a
    // 300px-wide slot gives a 300px square.
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }
}
