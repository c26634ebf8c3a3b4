/*
 * Connects a session list row's title, date, subtitle, unread count, avatar container and closed
 * marker to a SessionViewHolder. The constructor fills all six fields from source by id. unbind,
 * allowed only once, clears the stored target and then nulls those same six fields.
 */
package com.dranebex.kustomersdk.ViewHolders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranebex.kustomersdk.R;

public class SessionViewHolder_ViewBinding implements Unbinder {
  private SessionViewHolder target;

  @UiThread
  public SessionViewHolder_ViewBinding(SessionViewHolder target, View source) {
    this.target = target;

    target.tvSessionTitle = Utils.findRequiredViewAsType(source, R.id.tvSessionTitle, "field 'tvSessionTitle'", TextView.class);
    // The avatar container comes from the same flAvatar id that the agent message row uses, and it
    // is stored in imageLayout.
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.flAvatar, "field 'imageLayout'", FrameLayout.class);
    target.tvSessionDate = Utils.findRequiredViewAsType(source, R.id.tvSessionDate, "field 'tvSessionDate'", TextView.class);
    target.tvSessionSubtitle = Utils.findRequiredViewAsType(source, R.id.tvSessionSubtitle, "field 'tvSessionSubtitle'", TextView.class);
    target.tvUnreadCount = Utils.findRequiredViewAsType(source, R.id.tvUnreadCount, "field 'tvUnreadCount'", TextView.class);
    // closedView is fetched as a plain View, so no type check is done on it.
    target.closedView = Utils.findRequiredView(source, R.id.closedView, "field 'closedView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SessionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeated unbind throw instead of running twice.
    this.target = null;

    target.tvSessionTitle = null;
    target.imageLayout = null;
    target.tvSessionDate = null;
    target.tvSessionSubtitle = null;
    target.tvUnreadCount = null;
    target.closedView = null;
  }
}
