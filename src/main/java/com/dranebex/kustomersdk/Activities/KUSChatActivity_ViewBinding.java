/*
 * Connects KUSChatActivity's view fields and two click handlers to views found under a root view,
 * and undoes that on unbind. The one-argument constructor uses the activity window's decor view as
 * the root and passes it to the two-argument constructor. That constructor lets the base binding
 * run first, then looks up each required id and casts the view to the field's type. The two
 * clickable views are also kept in this binding's own fields so that unbind can detach their
 * listeners. A second unbind throws IllegalStateException because the target has already been
 * cleared.
 */
package com.dranebex.kustomersdk.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.dranebex.kustomersdk.BaseClasses.BaseActivity_ViewBinding;
import com.dranebex.kustomersdk.R;
import com.dranebex.kustomersdk.Views.KUSEmailInputView;
import com.dranebex.kustomersdk.Views.KUSInputBarView;
import com.dranebex.kustomersdk.Views.KUSMLFormValuesPickerView;
import com.dranebex.kustomersdk.Views.KUSOptionsPickerView;

public class KUSChatActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the activity until unbind, and null after it, which is how a repeated unbind is
   * detected.
   */
  private KUSChatActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View tvStartANewConversationView;

  private View btnEndChatView;

  @UiThread
  public KUSChatActivity_ViewBinding(KUSChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KUSChatActivity_ViewBinding(final KUSChatActivity target, View source) {
    // The base binding runs before any chat-specific lookup, so its fields are set first.
    super(target, source);

    this.target = target;

    View view;
    target.rvMessages = Utils.findRequiredViewAsType(source, R.id.rvMessages, "field 'rvMessages'", RecyclerView.class);
    target.emailInputView = Utils.findRequiredViewAsType(source, R.id.emailInputView, "field 'emailInputView'", KUSEmailInputView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.kusInputBarView = Utils.findRequiredViewAsType(source, R.id.kusInputBarView, "field 'kusInputBarView'", KUSInputBarView.class);
    target.kusOptionPickerView = Utils.findRequiredViewAsType(source, R.id.kusOptionPickerView, "field 'kusOptionPickerView'", KUSOptionsPickerView.class);
    // The description string names both the field and the handler so that a missing id in the
    // layout is reported with both in the error.
    view = Utils.findRequiredView(source, R.id.tvStartANewConversation, "field 'tvStartANewConversation' and method 'startNewConversationClicked'");
    target.tvStartANewConversation = Utils.castView(view, R.id.tvStartANewConversation, "field 'tvStartANewConversation'", TextView.class);
    tvStartANewConversationView = view;
    // The debouncing listener ignores taps that arrive in quick succession, so a burst of taps
    // runs startNewConversationClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.startNewConversationClicked();
      }
    });
    target.tvClosedChat = Utils.findRequiredViewAsType(source, R.id.tvClosedChat, "field 'tvClosedChat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnEndChat, "field 'btnEndChat' and method 'endChatClicked'");
    target.btnEndChat = Utils.castView(view, R.id.btnEndChat, "field 'btnEndChat'", Button.class);
    btnEndChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.endChatClicked();
      }
    });
    target.ivNonBusinessHours = Utils.findRequiredViewAsType(source, R.id.ivNonBusinessHours, "field 'ivNonBusinessHours'", ImageView.class);
    target.mlFormValuesPickerView = Utils.findRequiredViewAsType(source, R.id.mlFormValuesPicker, "field 'mlFormValuesPickerView'", KUSMLFormValuesPickerView.class);
  }

  @Override
  public void unbind() {
    KUSChatActivity target = this.target;
    // Stops a second unbind from touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMessages = null;
    target.emailInputView = null;
    target.appBarLayout = null;
    target.kusInputBarView = null;
    target.kusOptionPickerView = null;
    target.tvStartANewConversation = null;
    target.tvClosedChat = null;
    target.btnEndChat = null;
    target.ivNonBusinessHours = null;
    target.mlFormValuesPickerView = null;

    // Removing the listeners drops the anonymous classes' reference to the activity along with the
    // views.
    tvStartANewConversationView.setOnClickListener(null);
    tvStartANewConversationView = null;
    btnEndChatView.setOnClickListener(null);
    btnEndChatView = null;

    // The base unbind runs last, after this class has released its own fields.
    super.unbind();
  }
}
