/*
 * Connects the views of an agent message row to an AgentMessageViewHolder and later disconnects
 * them, following Butterknife's Unbinder contract. The constructor finds each required view inside
 * source by id and stores it in a field of the holder. unbind may run only once: it clears the
 * stored target and nulls every field it set, so the holder keeps no references into the view
 * tree.
 */
package com.dranebex.kustomersdk.ViewHolders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranebex.kustomersdk.R;
import com.dranebex.kustomersdk.Views.KUSSquareFrameLayout;

public class AgentMessageViewHolder_ViewBinding implements Unbinder {
  private AgentMessageViewHolder target;

  @UiThread
  public AgentMessageViewHolder_ViewBinding(AgentMessageViewHolder target, View source) {
    this.target = target;

    // The quoted field name is only text for Butterknife's error if this id is missing from source
    // or the view there is not the requested type.
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    // The id is flAvatar but the field is imageLayout, so a layout change must keep this id.
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.flAvatar, "field 'imageLayout'", FrameLayout.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.ivAttachmentImage = Utils.findRequiredViewAsType(source, R.id.ivAttachmentImage, "field 'ivAttachmentImage'", ImageView.class);
    target.attachmentLayout = Utils.findRequiredViewAsType(source, R.id.attachmentLayout, "field 'attachmentLayout'", KUSSquareFrameLayout.class);
    target.progressBarImage = Utils.findRequiredViewAsType(source, R.id.progressBarImage, "field 'progressBarImage'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgentMessageViewHolder target = this.target;
    // A second call finds target already null and fails loudly instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.imageLayout = null;
    target.tvDate = null;
    target.ivAttachmentImage = null;
    target.attachmentLayout = null;
    target.progressBarImage = null;
  }
}
