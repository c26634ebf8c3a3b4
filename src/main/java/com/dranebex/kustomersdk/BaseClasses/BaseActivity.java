package com.dranebex.kustomersdk.BaseClasses;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Parent of the chat screens: setting the content view binds the screen's views through its
 * {@code *_ViewBinding}, and the bindings are released when the screen goes away.
 */
public class BaseActivity extends AppCompatActivity {
  private Unbinder unbinder;

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Binding comes after super.setContentView, because the views must exist to be found.
    unbinder = ButterKnife.bind(this);
  }

  @Override
  protected void onDestroy() {
    // The unbinder is null when setContentView was never called. Bindings are released before the
    // activity itself is torn down.
    if (unbinder != null) unbinder.unbind();
    super.onDestroy();
  }
}
