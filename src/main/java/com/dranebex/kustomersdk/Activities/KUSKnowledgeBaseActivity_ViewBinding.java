/*
 * Connects KUSKnowledgeBaseActivity to its WebView, progress bar and three navigation controls,
 * and releases them on unbind. The back, forward and refresh controls are bound as plain View
 * fields, so they are not cast. Each control is given a debouncing click listener that calls the
 * matching handler on the activity. Each control is also kept in a field of this binding, which
 * unbind needs in order to detach its listener before nulling it.
 */
package com.dranebex.kustomersdk.Activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranebex.kustomersdk.BaseClasses.BaseActivity_ViewBinding;
import com.dranebex.kustomersdk.R;

public class KUSKnowledgeBaseActivity_ViewBinding extends BaseActivity_ViewBinding {
  private KUSKnowledgeBaseActivity target;

  private View backButtonView;

  private View forwardButtonView;

  private View refreshButtonView;

  @UiThread
  public KUSKnowledgeBaseActivity_ViewBinding(KUSKnowledgeBaseActivity target) {
    // Uses the activity's whole window as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KUSKnowledgeBaseActivity_ViewBinding(final KUSKnowledgeBaseActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.wvKnowledge = Utils.findRequiredViewAsType(source, R.id.wvKnowledge, "field 'wvKnowledge'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The flWebBack id is bound as a plain View, so there is no castView step here.
    view = Utils.findRequiredView(source, R.id.flWebBack, "field 'backButton' and method 'onWebBackPressed'");
    target.backButton = view;
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWebBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.flWebForward, "field 'forwardButton' and method 'onWebForwardPressed'");
    target.forwardButton = view;
    forwardButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWebForwardPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.flWebRefresh, "field 'refreshButton' and method 'onWebRefreshPressed'");
    target.refreshButton = view;
    refreshButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWebRefreshPressed();
      }
    });
  }

  @Override
  public void unbind() {
    KUSKnowledgeBaseActivity target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvKnowledge = null;
    target.progressBar = null;
    target.backButton = null;
    target.forwardButton = null;
    target.refreshButton = null;

    // Each stored control loses its listener before its reference is dropped, so none still points
    // at the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    forwardButtonView.setOnClickListener(null);
    forwardButtonView = null;
    refreshButtonView.setOnClickListener(null);
    refreshButtonView = null;

    // The base unbind runs after this class clears its own fields.
    super.unbind();
  }
}
