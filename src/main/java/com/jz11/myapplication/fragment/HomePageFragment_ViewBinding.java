/*
 * Binds HomePageFragment's five view fields to views in the inflated layout, looked up by resource
 * id and checked by type. unbind nulls those fields again and may be called only once per binding.
 */
package com.jz11.myapplication.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jz11.client.R;
import com.jz11.myapplication.view.EmptyLayout;
import com.jz11.myapplication.view.NoScrollListView;
import com.zhouwei.mzbanner.MZBannerView;

public class HomePageFragment_ViewBinding implements Unbinder {
  private HomePageFragment target;

  @UiThread
  public HomePageFragment_ViewBinding(HomePageFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or of the wrong type, so the layout
    // must contain all five ids.
    target.bannerNormal = Utils.findRequiredViewAsType(source, R.id.banner_normal, "field 'bannerNormal'", MZBannerView.class);
    target.lvHomeListView = Utils.findRequiredViewAsType(source, R.id.lv_home_list_view, "field 'lvHomeListView'", NoScrollListView.class);
    target.refreshScrollView = Utils.findRequiredViewAsType(source, R.id.id_common_view_refresh_list_view, "field 'refreshScrollView'", PullToRefreshScrollView.class);
    target.elLayout = Utils.findRequiredViewAsType(source, R.id.el_layout, "field 'elLayout'", EmptyLayout.class);
    target.viewHomeTopBg = Utils.findRequiredView(source, R.id.view_home_top_bg, "field 'viewHomeTopBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageFragment target = this.target;
    // A second unbind call fails here, because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerNormal = null;
    target.lvHomeListView = null;
    target.refreshScrollView = null;
    target.elLayout = null;
    target.viewHomeTopBg = null;
  }
}
