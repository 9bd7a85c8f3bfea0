/*
 * Connects MainActivity's view fields to views found by id under a given root view, and clears
 * them again. The constructor looks up each view by id and expected type with
 * Utils.findRequiredViewAsType and assigns it straight into the activity's package-visible fields.
 * unbind sets those fields and the binding's own activity reference to null, so it can run only
 * once per binding.
 */
package com.jz11.myapplication;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jz11.client.R;
import com.jz11.myapplication.view.CommonTopBar;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity activity;

  @UiThread
  public MainActivity_ViewBinding(MainActivity activity, View view) {
    this.activity = activity;

    // The quoted string names the target field in the error that Butter Knife raises when the id
    // is not found or the view has a different type.
    activity.mCommonTopBar = Utils.findRequiredViewAsType(view, R.id.id_main_activity_topbar, "field 'mCommonTopBar'", CommonTopBar.class);
    activity.mViewPager = Utils.findRequiredViewAsType(view, R.id.id_main_viewpager, "field 'mViewPager'", ViewPager.class);
    activity.mTempImage = Utils.findRequiredViewAsType(view, R.id.temp_download_img, "field 'mTempImage'", ImageView.class);
    activity.rd1 = Utils.findRequiredViewAsType(view, R.id.rd1, "field 'rd1'", RadioButton.class);
    activity.rd2 = Utils.findRequiredViewAsType(view, R.id.rd2, "field 'rd2'", RadioButton.class);
    activity.rd3 = Utils.findRequiredViewAsType(view, R.id.rd3, "field 'rd3'", RadioButton.class);
    activity.rd4 = Utils.findRequiredViewAsType(view, R.id.rd4, "field 'rd4'", RadioButton.class);
    activity.containerRg = Utils.findRequiredViewAsType(view, R.id.container_rg, "field 'containerRg'", RadioGroup.class);
    activity.llNavigation = Utils.findRequiredViewAsType(view, R.id.ll_navigation, "field 'llNavigation'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity activity = this.activity;
    // A second call finds activity already null and throws instead of silently doing nothing.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so any later unbind call on this
    // binding fails at the check above.
    this.activity = null;

    activity.mCommonTopBar = null;
    activity.mViewPager = null;
    activity.mTempImage = null;
    activity.rd1 = null;
    activity.rd2 = null;
    activity.rd3 = null;
    activity.rd4 = null;
    activity.containerRg = null;
    activity.llNavigation = null;
  }
}
