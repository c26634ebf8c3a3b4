/*
 * Binds a KUSMLFormValuesPickerView's fields to views found under a source view and routes taps on
 * the send button to its sendPressed method. The constructor looks up each view by id, and unbind
 * later nulls those fields and detaches the listener, so each binding can be unbound only once.
 */
package com.dranebex.kustomersdk.Views;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranebex.kustomersdk.R;

public class KUSMLFormValuesPickerView_ViewBinding implements Unbinder {
  private KUSMLFormValuesPickerView target;

  /**
   * Held separately so unbind can still detach the click listener after the target's own field has
   * been nulled.
   */
  private View btnSendMessageView;

  @UiThread
  public KUSMLFormValuesPickerView_ViewBinding(KUSMLFormValuesPickerView target) {
    // Uses the target view itself as the root searched for the child ids.
    this(target, target);
  }

  @UiThread
  public KUSMLFormValuesPickerView_ViewBinding(final KUSMLFormValuesPickerView target, View source) {
    this.target = target;

    target.optionsPickerView = Utils.findRequiredViewAsType(source, R.id.mlFormOptionPicker, "field 'optionsPickerView'", KUSOptionsPickerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnSendMessage, "field 'btnSendMessage' and method 'sendPressed'");
    target.btnSendMessage = view;
    btnSendMessageView = view;
    // The debouncing listener drops rapid repeated taps before they reach sendPressed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.sendPressed();
      }
    });
    target.rvMlSelectedValues = Utils.findRequiredViewAsType(source, R.id.rvMlSelectedValues, "field 'rvMlSelectedValues'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KUSMLFormValuesPickerView target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.optionsPickerView = null;
    target.btnSendMessage = null;
    target.rvMlSelectedValues = null;

    // Removing the listener drops the anonymous class's captured reference to target.
    btnSendMessageView.setOnClickListener(null);
    btnSendMessageView = null;
  }
}
