/*
 * Connects a selected-value row's text and its separator to a KUSSelectedValueViewHolder, and
 * nulls both on unbind, which may be called only once.
 */
package com.dranebex.kustomersdk.ViewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranebex.kustomersdk.R;

public class KUSSelectedValueViewHolder_ViewBinding implements Unbinder {
  private KUSSelectedValueViewHolder target;

  @UiThread
  public KUSSelectedValueViewHolder_ViewBinding(KUSSelectedValueViewHolder target, View source) {
    this.target = target;

    target.tvSelectedValue = Utils.findRequiredViewAsType(source, R.id.tvSelectedValue, "field 'tvSelectedValue'", TextView.class);
    // The separator is fetched as a plain View with no class given, so any widget type under this
    // id is accepted.
    target.verticalSeparator = Utils.findRequiredView(source, R.id.verticalSeparator, "field 'verticalSeparator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    KUSSelectedValueViewHolder target = this.target;
    // After the first unbind, target is null, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSelectedValue = null;
    target.verticalSeparator = null;
  }
}
