/*
 * Holds the views of one conversation row, which ButterKnife.bind fills from the item view when
 * the holder is built; nothing here sets their contents.
 */
package com.dranebex.kustomersdk.ViewHolders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/** A conversation row of a sessions list (layout kus_item_session). */
public class SessionViewHolder extends RecyclerView.ViewHolder {
  public TextView tvSessionTitle;
  public TextView tvSessionDate;
  public TextView tvSessionSubtitle;
  public TextView tvUnreadCount;
  public FrameLayout imageLayout;
  public View closedView;

  public SessionViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }
}
