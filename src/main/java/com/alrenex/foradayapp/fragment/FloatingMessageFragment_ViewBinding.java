/*
 * Binds a FloatingMessageFragment's container and text views from the inflated layout and nulls
 * them on unbind, which throws if called a second time.
 */
package com.alrenex.foradayapp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrenex.foradayapp.R;

public class FloatingMessageFragment_ViewBinding implements Unbinder {
  private FloatingMessageFragment target;

  @UiThread
  public FloatingMessageFragment_ViewBinding(FloatingMessageFragment target, View source) {
    this.target = target;

    target.mMainContainer = Utils.findRequiredView(source, R.id.main_container, "field 'mMainContainer'");
    // This lookup throws if main_text is missing or is not a TextView.
    target.mMainText = Utils.findRequiredViewAsType(source, R.id.main_text, "field 'mMainText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FloatingMessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here is what makes a second unbind fail the check above.
    this.target = null;

    target.mMainContainer = null;
    target.mMainText = null;
  }
}
