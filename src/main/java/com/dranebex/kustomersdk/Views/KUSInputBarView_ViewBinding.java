/*
 * Looks up a KUSInputBarView's message field, send button, attachment icon and image attachment
 * list by id, and routes taps on the button and icon to the view's own methods. The constructor
 * fills the target's fields and keeps the two clickable views. unbind later nulls those fields and
 * detaches both listeners, and it may run only once.
 */
package com.dranebex.kustomersdk.Views;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranebex.kustomersdk.R;

public class KUSInputBarView_ViewBinding implements Unbinder {
  private KUSInputBarView target;

  /**
   * Kept apart from the target's field so unbind can still detach the listener after that field is
   * nulled.
   */
  private View btnSendMessageView;

  private View ivAttachmentView;

  @UiThread
  public KUSInputBarView_ViewBinding(KUSInputBarView target) {
    // The view itself serves as the root searched for its children.
    this(target, target);
  }

  @UiThread
  public KUSInputBarView_ViewBinding(final KUSInputBarView target, View source) {
    this.target = target;

    target.etTypeMessage = Utils.findRequiredViewAsType(source, R.id.etTypeMessage, "field 'etTypeMessage'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnSendMessage, "field 'btnSendMessage' and method 'sendPressed'");
    target.btnSendMessage = view;
    btnSendMessageView = view;
    // The debouncing listener collapses taps in quick succession into one sendPressed call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.sendPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivAttachment, "field 'ivAttachment' and method 'attachmentClicked'");
    target.ivAttachment = Utils.castView(view, R.id.ivAttachment, "field 'ivAttachment'", ImageView.class);
    ivAttachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.attachmentClicked();
      }
    });
    target.rvImageAttachment = Utils.findRequiredViewAsType(source, R.id.rvImageAttachment, "field 'rvImageAttachment'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KUSInputBarView target = this.target;
    // A null target marks bindings already cleared, so a second unbind throws instead of acting
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTypeMessage = null;
    target.btnSendMessage = null;
    target.ivAttachment = null;
    target.rvImageAttachment = null;

    btnSendMessageView.setOnClickListener(null);
    btnSendMessageView = null;
    ivAttachmentView.setOnClickListener(null);
    ivAttachmentView = null;
  }
}
