/*
 * Binds RankGameFragment's three views for ButterKnife. The constructor looks each one up by id in
 * the source view and assigns it into the fragment's package-private field, failing if a view is
 * missing or of the wrong type. unbind sets those fields back to null.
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

public class RankGameFragment_ViewBinding implements Unbinder {
  private RankGameFragment target;

  @UiThread
  public RankGameFragment_ViewBinding(RankGameFragment target, View source) {
    this.target = target;

    target.lv_rank_list_view = Utils.findRequiredViewAsType(source, R.id.lv_rank_list_view, "field 'lv_rank_list_view'", NoScrollListView.class);
    target.elLayout = Utils.findRequiredViewAsType(source, R.id.el_layout, "field 'elLayout'", EmptyLayout.class);
    target.refreshScrollView = Utils.findRequiredViewAsType(source, R.id.id_common_view_refresh_list_view, "field 'refreshScrollView'", PullToRefreshScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankGameFragment target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_rank_list_view = null;
    target.elLayout = null;
    target.refreshScrollView = null;
  }
}
