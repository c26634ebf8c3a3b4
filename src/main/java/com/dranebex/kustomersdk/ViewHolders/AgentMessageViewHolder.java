/*
 * Holds the views of one chat row, which ButterKnife.bind fills from the inflated item view in the
 * constructor. The chat screen's adapter sets the text, date and image visibility on these public
 * fields.
 */
package com.dranebex.kustomersdk.ViewHolders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dranebex.kustomersdk.Views.KUSSquareFrameLayout;

/** A chat message row (layout kus_item_agent_message): text, date and an optional image. */
public class AgentMessageViewHolder extends RecyclerView.ViewHolder {
  public TextView tvMessage;
  public TextView tvDate;
  public FrameLayout imageLayout;
  public ImageView ivAttachmentImage;
  public KUSSquareFrameLayout attachmentLayout;
  public ProgressBar progressBarImage;

  public AgentMessageViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }
}
