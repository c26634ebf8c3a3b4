/*
 * Builds a multi-level answer from several taps. Each option tapped in the inner options picker is
 * appended to selectedValues and shown in a horizontal list. Send joins the values in tap order
 * with " / ", hands the string to the listener given with the options, and then clears the path.
 * Send does nothing until setOptions has stored that listener.
 */
package com.dranebex.kustomersdk.Views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dranebex.kustomersdk.R;
import com.dranebex.kustomersdk.ViewHolders.KUSSelectedValueViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-level form answer: each picked option is added to the selected values shown above the
 * options; send hands the selected path ("a / b") to the listener and starts over.
 */
public class KUSMLFormValuesPickerView extends LinearLayout {
  KUSOptionsPickerView optionsPickerView;
  View btnSendMessage;
  RecyclerView rvMlSelectedValues;

  private final List<String> selectedValues = new ArrayList<>();
  private KUSOptionsPickerView.Listener listener;

  public KUSMLFormValuesPickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    inflate(context, R.layout.kus_view_ml_form_values_picker, this);
    ButterKnife.bind(this);
    rvMlSelectedValues.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    rvMlSelectedValues.setAdapter(new RecyclerView.Adapter<KUSSelectedValueViewHolder>() {
      @NonNull
      @Override
      public KUSSelectedValueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KUSSelectedValueViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kus_item_selected_value, parent, false));
      }

      @Override
      public void onBindViewHolder(@NonNull KUSSelectedValueViewHolder holder, int position) {
        holder.tvSelectedValue.setText(selectedValues.get(position));
        // The first value has no separator, and each later value has one in front of it, so the
        // path reads as a chain.
        holder.verticalSeparator.setVisibility(position == 0 ? GONE : VISIBLE);
      }

      @Override
      public int getItemCount() {
        return selectedValues.size();
      }
    });
  }

  /** Offers the options; the listener gets the selected values when send is pressed. */
  public void setOptions(List<String> options, KUSOptionsPickerView.Listener listener) {
    // Replacing the options keeps the values already picked; only a successful send clears them.
    this.listener = listener;
    optionsPickerView.setOptions(options, value -> {
      // Each tap appends, so tapping the same option twice adds it twice.
      selectedValues.add(value);
      rvMlSelectedValues.getAdapter().notifyItemInserted(selectedValues.size() - 1);
    });
  }

  void sendPressed() {
    // Nothing is sent for an empty path or before setOptions has given a listener, and the path is
    // then kept.
    if (selectedValues.isEmpty() || listener == null) return;
    // For example, taps on Shoes and then Boots send "Shoes / Boots".
    listener.onValue(TextUtils.join(" / ", selectedValues));
    selectedValues.clear();
    rvMlSelectedValues.getAdapter().notifyDataSetChanged();
  }
}
