/*
 * Fills each view field that SentimentFragment marks with @BindView from the layout inflated in
 * onCreateView, and clears those fields again in unbind. ButterKnife.bind in the fragment creates
 * this object, and the fragment's onDestroyView calls unbind. Each lookup throws, naming the field
 * in its message, when the id is missing or the view has a different type.
 */
package com.jz11.myapplication.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jz11.client.R;
import com.jz11.myapplication.view.DownloadProgressButton;
import com.jz11.myapplication.view.EmptyLayout;
import com.jz11.myapplication.view.NoScrollListView;

public class SentimentFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind, and a null value marks the bindings as cleared.
   */
  private SentimentFragment target;

  @UiThread
  public SentimentFragment_ViewBinding(SentimentFragment target, View source) {
    this.target = target;

    // Each @BindView field in the fragment has one line here and one in unbind, so adding a
    // binding to the fragment needs both lines.
    target.lvListView = Utils.findRequiredViewAsType(source, R.id.lv_sentiment_list_view, "field 'lvListView'", NoScrollListView.class);
    target.refreshScrollView = Utils.findRequiredViewAsType(source, R.id.id_common_view_refresh_list_view, "field 'refreshScrollView'", PullToRefreshScrollView.class);
    target.idCommonViewLoading = Utils.findRequiredViewAsType(source, R.id.id_common_view_loading, "field 'idCommonViewLoading'", RelativeLayout.class);
    target.ivSentimentLeftLogo = Utils.findRequiredViewAsType(source, R.id.iv_sentiment_left_logo, "field 'ivSentimentLeftLogo'", ImageView.class);
    target.ivSentimentLeftRank = Utils.findRequiredViewAsType(source, R.id.iv_sentiment_left_rank, "field 'ivSentimentLeftRank'", ImageView.class);
    target.tvSentimentLeftName = Utils.findRequiredViewAsType(source, R.id.tv_sentiment_left_name, "field 'tvSentimentLeftName'", TextView.class);
    target.pbIvSentimentLeft = Utils.findRequiredViewAsType(source, R.id.pb_iv_sentiment_left, "field 'pbIvSentimentLeft'", DownloadProgressButton.class);
    target.rlHomeSentimentLeft = Utils.findRequiredViewAsType(source, R.id.rl_home_sentiment_left, "field 'rlHomeSentimentLeft'", RelativeLayout.class);
    target.ivSentimentCenterLogo = Utils.findRequiredViewAsType(source, R.id.iv_sentiment_center_logo, "field 'ivSentimentCenterLogo'", ImageView.class);
    target.ivSentimentCenterRank = Utils.findRequiredViewAsType(source, R.id.iv_sentiment_center_rank, "field 'ivSentimentCenterRank'", ImageView.class);
    target.tvSentimentCenterName = Utils.findRequiredViewAsType(source, R.id.tv_sentiment_center_name, "field 'tvSentimentCenterName'", TextView.class);
    target.pbIvSentimentCenter = Utils.findRequiredViewAsType(source, R.id.pb_iv_sentiment_center, "field 'pbIvSentimentCenter'", DownloadProgressButton.class);
    target.rlHomeSentimentCenter = Utils.findRequiredViewAsType(source, R.id.rl_home_sentiment_center, "field 'rlHomeSentimentCenter'", RelativeLayout.class);
    target.ivSentimentRightLogo = Utils.findRequiredViewAsType(source, R.id.iv_sentiment_right_logo, "field 'ivSentimentRightLogo'", ImageView.class);
    target.ivSentimentRightRank = Utils.findRequiredViewAsType(source, R.id.iv_sentiment_right_rank, "field 'ivSentimentRightRank'", ImageView.class);
    target.tvSentimentRightName = Utils.findRequiredViewAsType(source, R.id.tv_sentiment_right_name, "field 'tvSentimentRightName'", TextView.class);
    target.pbIvSentimentRight = Utils.findRequiredViewAsType(source, R.id.pb_iv_sentiment_right, "field 'pbIvSentimentRight'", DownloadProgressButton.class);
    target.rlHomeSentimentRight = Utils.findRequiredViewAsType(source, R.id.rl_home_sentiment_right, "field 'rlHomeSentimentRight'", RelativeLayout.class);
    target.elLayout = Utils.findRequiredViewAsType(source, R.id.el_layout, "field 'elLayout'", EmptyLayout.class);
    // The background view is declared as a plain View, so it is looked up without a type check.
    target.viewSentTopBg = Utils.findRequiredView(source, R.id.view_sent_top_bg, "field 'viewSentTopBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SentimentFragment target = this.target;
    // A second call throws, so the fragment must unbind each binding only once. Each onCreateView
    // creates a new binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so a repeated call fails at
    // the check above.
    this.target = null;

    // Setting the fields to null is what the fragment's null checks detect, for example
    // refreshScrollView in onSuccess and elLayout in the state methods.
    target.lvListView = null;
    target.refreshScrollView = null;
    target.idCommonViewLoading = null;
    target.ivSentimentLeftLogo = null;
    target.ivSentimentLeftRank = null;
    target.tvSentimentLeftName = null;
    target.pbIvSentimentLeft = null;
    target.rlHomeSentimentLeft = null;
    target.ivSentimentCenterLogo = null;
    target.ivSentimentCenterRank = null;
    target.tvSentimentCenterName = null;
    target.pbIvSentimentCenter = null;
    target.rlHomeSentimentCenter = null;
    target.ivSentimentRightLogo = null;
    target.ivSentimentRightRank = null;
    target.tvSentimentRightName = null;
    target.pbIvSentimentRight = null;
    target.rlHomeSentimentRight = null;
    target.elLayout = null;
    target.viewSentTopBg = null;
  }
}
