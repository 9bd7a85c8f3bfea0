/*
 * Binds the five annotated view fields of DownloadCenterFragment to views in the inflated layout
 * and clears them again on unbind. ButterKnife.bind in the fragment's onCreateView creates it, and
 * the returned Unbinder is called in onDestroyView.
 */
package com.jz11.myapplication.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jz11.client.R;
import com.jz11.myapplication.view.EmptyLayout;

public class DownloadCenterFragment_ViewBinding implements Unbinder {
  private DownloadCenterFragment target;

  @UiThread
  public DownloadCenterFragment_ViewBinding(DownloadCenterFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type. The
    // quoted field name appears in that error.
    target.rd1Down = Utils.findRequiredViewAsType(source, R.id.rd1_down, "field 'rd1Down'", RadioButton.class);
    target.rd2Down = Utils.findRequiredViewAsType(source, R.id.rd2_down, "field 'rd2Down'", RadioButton.class);
    target.downContainerRg = Utils.findRequiredViewAsType(source, R.id.down_container_rg, "field 'downContainerRg'", RadioGroup.class);
    target.lvDownListView = Utils.findRequiredViewAsType(source, R.id.lv_down_list_view, "field 'lvDownListView'", SwipeMenuListView.class);
    target.elLayout = Utils.findRequiredViewAsType(source, R.id.el_layout, "field 'elLayout'", EmptyLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadCenterFragment target = this.target;
    // A second unbind call fails here, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, which is why its methods check them before
    // use.
    target.rd1Down = null;
    target.rd2Down = null;
    target.downContainerRg = null;
    target.lvDownListView = null;
    target.elLayout = null;
  }
}
