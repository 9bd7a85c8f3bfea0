/*
 * ButterKnife binding for MoreGameActivity. The constructor looks up four views under the source
 * view and stores them in the activity's fields. unbind nulls those fields again so the views can
 * be released. The binding keeps its target until the first unbind, and a second unbind throws.
 */
package com.jz11.myapplication.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jz11.client.R;
import com.jz11.myapplication.view.CommonTopBar;
import com.jz11.myapplication.view.EmptyLayout;
import com.jz11.myapplication.view.NoScrollListView;

/**
 * Assigns the views annotated in MoreGameActivity from the given root view, and clears them again
 * on unbind.
 */
public class MoreGameActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by the first unbind; null marks the binding as used up.
   */
  private MoreGameActivity target;

  @UiThread
  public MoreGameActivity_ViewBinding(MoreGameActivity target, View source) {
    this.target = target;

    // Throws if a view id is missing or of another type, and the message names the field.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.id_main_activity_topbar, "field 'topBar'", CommonTopBar.class);
    target.refreshScrollView = Utils.findRequiredViewAsType(source, R.id.id_common_view_refresh_list_view, "field 'refreshScrollView'", PullToRefreshScrollView.class);
    target.lvRankListView = Utils.findRequiredViewAsType(source, R.id.lv_rank_list_view, "field 'lvRankListView'", NoScrollListView.class);
    target.elLayout = Utils.findRequiredViewAsType(source, R.id.el_layout, "field 'elLayout'", EmptyLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local before the field is cleared, so the fields of the right activity are
    // still nulled below.
    MoreGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views are nulled, so a later unbind fails at the check above instead of
    // running twice.
    this.target = null;

    target.topBar = null;
    target.refreshScrollView = null;
    target.lvRankListView = null;
    target.elLayout = null;
  }
}
