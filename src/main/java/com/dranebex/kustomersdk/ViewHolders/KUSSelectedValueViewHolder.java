package com.dranebex.kustomersdk.ViewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/** A value picked in a form (layout kus_item_selected_value), after a separator. */
public class KUSSelectedValueViewHolder extends RecyclerView.ViewHolder {
  public TextView tvSelectedValue;
  /**
   * Hidden for the first value by the picker.
   */
  public View verticalSeparator;

  public KUSSelectedValueViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }
}
