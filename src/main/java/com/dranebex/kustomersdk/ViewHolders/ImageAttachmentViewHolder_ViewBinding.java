/*
 * Connects an attachment thumbnail and its remove icon from source to an
 * ImageAttachmentViewHolder, and nulls both again on unbind. Both lookups require an ImageView,
 * and unbind works only once.
 */
package com.dranebex.kustomersdk.ViewHolders;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranebex.kustomersdk.R;

public class ImageAttachmentViewHolder_ViewBinding implements Unbinder {
  private ImageAttachmentViewHolder target;

  @UiThread
  public ImageAttachmentViewHolder_ViewBinding(ImageAttachmentViewHolder target, View source) {
    this.target = target;

    target.ivAttachment = Utils.findRequiredViewAsType(source, R.id.ivAttachment, "field 'ivAttachment'", ImageView.class);
    target.ivRemoveImage = Utils.findRequiredViewAsType(source, R.id.ivRemoveImage, "field 'ivRemoveImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageAttachmentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call fail the null check above.
    this.target = null;

    // These fields are nulled in the same order they were bound.
    target.ivAttachment = null;
    target.ivRemoveImage = null;
  }
}
