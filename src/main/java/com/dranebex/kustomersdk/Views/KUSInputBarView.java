/*
 * Collects a message's text and pending images and hands both to a Listener on send. Picked images
 * arrive through attachImage and are shown in a horizontal list backed by the same attachments
 * list, where each row's remove button deletes its own entry. On send, the listener gets the
 * trimmed text and a copy of the list, and then the field and the list are emptied. The attachment
 * button only asks the listener to start a pick.
 */
package com.dranebex.kustomersdk.Views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dranebex.kustomersdk.R;
import com.dranebex.kustomersdk.ViewHolders.ImageAttachmentViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's input: a message field, a send button, an attachment button and the list of images
 * waiting to be sent (each removable).
 */
public class KUSInputBarView extends LinearLayout {
  public interface Listener {
    void onSend(String text, List<Uri> attachments);

    void onAttachmentClicked();
  }

  EditText etTypeMessage;
  View btnSendMessage;
  ImageView ivAttachment;
  RecyclerView rvImageAttachment;

  private final List<Uri> attachments = new ArrayList<>();
  private Listener listener;

  public KUSInputBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    inflate(context, R.layout.kus_view_input_bar, this);
    // Binds after inflating, because the bound views live in the inflated layout.
    ButterKnife.bind(this);
    rvImageAttachment.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    rvImageAttachment.setAdapter(new RecyclerView.Adapter<ImageAttachmentViewHolder>() {
      @NonNull
      @Override
      public ImageAttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageAttachmentViewHolder holder = new ImageAttachmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kus_item_image_attachment, parent, false));
        // The click listener is set once per holder, so it reads the holder's current position on
        // each click instead of the position it was first bound at.
        holder.ivRemoveImage.setOnClickListener(v -> {
          int position = holder.getAdapterPosition();
          // After notifyItemRemoved the removed holder reports NO_POSITION, so a second quick tap
          // on the same row does not remove another image.
          if (position == RecyclerView.NO_POSITION) return;
          attachments.remove(position);
          notifyItemRemoved(position);
        });
        return holder;
      }

      @Override
      public void onBindViewHolder(@NonNull ImageAttachmentViewHolder holder, int position) {
        holder.ivAttachment.setImageURI(attachments.get(position));
      }

      @Override
      public int getItemCount() {
        return attachments.size();
      }
    });
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  /** Adds an image to the ones sent with the next message. */
  public void attachImage(Uri uri) {
    attachments.add(uri);
    // The new image always goes at the end, so only the last index is announced.
    rvImageAttachment.getAdapter().notifyItemInserted(attachments.size() - 1);
  }

  void sendPressed() {
    String text = etTypeMessage.getText().toString().trim();
    // Whitespace-only text counts as empty; if there are also no images, or there is no listener,
    // nothing is sent and nothing is cleared.
    if ((text.isEmpty() && attachments.isEmpty()) || listener == null) return;
    // A copy is handed over because attachments is cleared right after.
    listener.onSend(text, new ArrayList<>(attachments));
    etTypeMessage.setText("");
    attachments.clear();
    rvImageAttachment.getAdapter().notifyDataSetChanged();
  }

  void attachmentClicked() {
    if (listener != null) listener.onAttachmentClicked();
  }
}
