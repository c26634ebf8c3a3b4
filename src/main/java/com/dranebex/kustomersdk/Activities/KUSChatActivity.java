/*
 * Keeps the messages sent on this screen in an in-memory list and shows them in a RecyclerView
 * whose adapter reads that list directly. The input bar calls back through onSend, which adds one
 * row per attached image and then one row for the text if it is not empty. The attachment button
 * opens the system content picker, and the picked image is handed back to the input bar as a
 * pending attachment. Ending a chat hides the input controls and shows the closed notices;
 * starting a new conversation clears the list and reverses that.
 */
package com.dranebex.kustomersdk.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.dranebex.kustomersdk.BaseClasses.BaseActivity;
import com.dranebex.kustomersdk.R;
import com.dranebex.kustomersdk.ViewHolders.AgentMessageViewHolder;
import com.dranebex.kustomersdk.Views.KUSEmailInputView;
import com.dranebex.kustomersdk.Views.KUSInputBarView;
import com.dranebex.kustomersdk.Views.KUSMLFormValuesPickerView;
import com.dranebex.kustomersdk.Views.KUSOptionsPickerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The chat screen: the conversation's messages, the input bar (text and image attachments), and
 * ending a chat / starting a new one.
 */
public class KUSChatActivity extends BaseActivity implements KUSInputBarView.Listener {
  /**
   * Request code checked in onActivityResult, so only the image picker's result is treated as an
   * attachment.
   */
  static final int REQUEST_IMAGE = 1;

  RecyclerView rvMessages;
  KUSEmailInputView emailInputView;
  AppBarLayout appBarLayout;
  KUSInputBarView kusInputBarView;
  KUSOptionsPickerView kusOptionPickerView;
  TextView tvStartANewConversation;
  TextView tvClosedChat;
  Button btnEndChat;
  ImageView ivNonBusinessHours;
  KUSMLFormValuesPickerView mlFormValuesPickerView;

  /** A sent message: its text or its image, and when it was sent. */
  private static class Message {
    /**
     * onSend sets exactly one of text or image, and onBindViewHolder uses whichever is null to
     * hide that part of the row.
     */
    final String text;
    final Uri image;
    /**
     * Taken when the Message is built, so the row shows the time of sending, not of binding.
     */
    final Date date = new Date();

    Message(String text, Uri image) {
      this.text = text;
      this.image = image;
    }
  }

  /**
   * Backs the adapter directly, so every change to it must be followed by a notify call on the
   * adapter.
   */
  private final List<Message> messages = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // BaseActivity.setContentView runs ButterKnife.bind, so the view fields are null before this
    // line and the setup below must stay after it.
    setContentView(R.layout.kus_activity_chat);
    kusInputBarView.setListener(this);
    rvMessages.setLayoutManager(new LinearLayoutManager(this));
    rvMessages.setAdapter(new RecyclerView.Adapter<AgentMessageViewHolder>() {
      @NonNull
      @Override
      public AgentMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AgentMessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kus_item_agent_message, parent, false));
      }

      @Override
      public void onBindViewHolder(@NonNull AgentMessageViewHolder holder, int position) {
        Message message = messages.get(position);
        holder.tvMessage.setText(message.text);
        // A null text hides the text view, so an image-only row shows no empty line.
        holder.tvMessage.setVisibility(message.text == null ? View.GONE : View.VISIBLE);
        holder.attachmentLayout.setVisibility(message.image == null ? View.GONE : View.VISIBLE);
        holder.ivAttachmentImage.setImageURI(message.image);
        // Formatted with the device's 12- or 24-hour setting at bind time; for example, a message
        // sent at 14:05 shows as 2:05 PM on a 12-hour device.
        holder.tvDate.setText(DateFormat.getTimeFormat(KUSChatActivity.this).format(message.date));
      }

      @Override
      public int getItemCount() {
        return messages.size();
      }
    });
  }

  @Override
  public void onSend(String text, List<Uri> attachments) {
    // Images come first, each in its own row, and the text comes last; for example, two images and
    // "hi" add three rows in that order.
    for (Uri image : attachments) messages.add(new Message(null, image));
    if (!text.isEmpty()) messages.add(new Message(text, null));
    rvMessages.getAdapter().notifyDataSetChanged();
    // The input bar calls onSend only with text or at least one image, so a row was just added and
    // the index is at least 0.
    rvMessages.scrollToPosition(messages.size() - 1);
  }

  @Override
  public void onAttachmentClicked() {
    // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for any image that can be opened as a stream;
    // the pick returns in onActivityResult under REQUEST_IMAGE.
    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_IMAGE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled pick, or one without a URI, adds nothing.
    if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
      kusInputBarView.attachImage(data.getData());
    }
  }

  void startNewConversationClicked() {
    // Only the local list is cleared, so the adapter needs a full refresh.
    messages.clear();
    rvMessages.getAdapter().notifyDataSetChanged();
    showClosed(false);
  }

  void endChatClicked() {
    showClosed(true);
  }

  /**
   * The input bar and end button are visible exactly when the closed notice and the
   * new-conversation link are hidden, so the two states never show together.
   */
  private void showClosed(boolean closed) {
    tvClosedChat.setVisibility(closed ? View.VISIBLE : View.GONE);
    tvStartANewConversation.setVisibility(closed ? View.VISIBLE : View.GONE);
    kusInputBarView.setVisibility(closed ? View.GONE : View.VISIBLE);
    btnEndChat.setVisibility(closed ? View.GONE : View.VISIBLE);
  }
}
