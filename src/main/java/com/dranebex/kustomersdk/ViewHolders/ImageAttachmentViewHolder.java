package com.dranebex.kustomersdk.ViewHolders;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/** An image waiting to be sent (layout kus_item_image_attachment), with its remove button. */
public class ImageAttachmentViewHolder extends RecyclerView.ViewHolder {
  public ImageView ivAttachment;
  public ImageView ivRemoveImage;

  public ImageAttachmentViewHolder(View itemView) {
    super(itemView);
    // Binds from the row inflated from kus_item_image_attachment.
    ButterKnife.bind(this, itemView);
  }
}
