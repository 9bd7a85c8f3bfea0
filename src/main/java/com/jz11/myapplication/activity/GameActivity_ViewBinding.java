/*
 * Connects GameActivity's view fields to the inflated layout and later releases them. The
 * constructor looks up each of the 22 ids under the source view and assigns the typed result to
 * the matching target field. unbind reverses this by nulling every one of those fields. It can
 * succeed only once per instance, because the target reference is cleared on the first call.
 */
package com.jz11.myapplication.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jz11.client.R;
import com.jz11.myapplication.view.DownloadProgressButton;
import com.jz11.myapplication.view.EmptyLayout;
import com.jz11.myapplication.view.RoundAngleImageView;
import com.jz11.myapplication.view.observablescrollview.ObservableScrollView;

public class GameActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind. A null value marks the bindings as already cleared.
   */
  private GameActivity target;

  /**
   * Must run on the UI thread, after the layout is set, because it searches the source view's
   * hierarchy.
   */
  @UiThread
  public GameActivity_ViewBinding(GameActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field when the id is absent
    // or the view is not of the given class. A layout change that drops or retypes a view
    // therefore fails at bind time rather than at first use.
    target.fragmentAccountScroll = Utils.findRequiredViewAsType(source, R.id.fragment_account_scroll, "field 'fragmentAccountScroll'", ObservableScrollView.class);
    target.ibGameTitleBack = Utils.findRequiredViewAsType(source, R.id.ib_game_title_back, "field 'ibGameTitleBack'", ImageButton.class);
    target.tvGameTitle = Utils.findRequiredViewAsType(source, R.id.tv_game_title, "field 'tvGameTitle'", TextView.class);
    target.ivGameTopBar = Utils.findRequiredViewAsType(source, R.id.iv_game_top_bar, "field 'ivGameTopBar'", RoundAngleImageView.class);
    target.tvGameTitleText = Utils.findRequiredViewAsType(source, R.id.tv_game_title_text, "field 'tvGameTitleText'", TextView.class);
    target.tvGameDiscount = Utils.findRequiredViewAsType(source, R.id.tv_game_discount, "field 'tvGameDiscount'", TextView.class);
    target.tvGameDescShort = Utils.findRequiredViewAsType(source, R.id.tv_game_desc_short, "field 'tvGameDescShort'", TextView.class);
    target.tvGameIntroduceMain = Utils.findRequiredViewAsType(source, R.id.tv_game_introduce_main, "field 'tvGameIntroduceMain'", TextView.class);
    target.hsvGameIntroduce = Utils.findRequiredViewAsType(source, R.id.hsv_game_introduce, "field 'hsvGameIntroduce'", HorizontalScrollView.class);
    target.tvGameIntroduceText = Utils.findRequiredViewAsType(source, R.id.tv_game_introduce_text, "field 'tvGameIntroduceText'", TextView.class);
    target.rlGameIntroduce = Utils.findRequiredViewAsType(source, R.id.rl_game_introduce, "field 'rlGameIntroduce'", RelativeLayout.class);
    target.tvGameDescMain = Utils.findRequiredViewAsType(source, R.id.tv_game_desc_main, "field 'tvGameDescMain'", TextView.class);
    target.tvGameDescDetail = Utils.findRequiredViewAsType(source, R.id.tv_game_desc_detail, "field 'tvGameDescDetail'", TextView.class);
    target.rlGameDesc = Utils.findRequiredViewAsType(source, R.id.rl_game_desc, "field 'rlGameDesc'", RelativeLayout.class);
    target.rlGameMainContent = Utils.findRequiredViewAsType(source, R.id.rl_game_main_content, "field 'rlGameMainContent'", RelativeLayout.class);
    target.ivGameIcon = Utils.findRequiredViewAsType(source, R.id.iv_game_icon, "field 'ivGameIcon'", RoundAngleImageView.class);
    target.pbGame = Utils.findRequiredViewAsType(source, R.id.pb_game, "field 'pbGame'", DownloadProgressButton.class);
    target.ll_game_content_imgs = Utils.findRequiredViewAsType(source, R.id.ll_game_content_imgs, "field 'll_game_content_imgs'", LinearLayout.class);
    target.elLayout = Utils.findRequiredViewAsType(source, R.id.el_layout, "field 'elLayout'", EmptyLayout.class);
    target.fl_top_title = Utils.findRequiredViewAsType(source, R.id.fl_top_title, "field 'fl_top_title'", FrameLayout.class);
    target.idMobileGameDetailGameSize = Utils.findRequiredViewAsType(source, R.id.id_mobile_game_detail_game_size, "field 'idMobileGameDetailGameSize'", TextView.class);
    target.idMobileGameDetailGameDownCount = Utils.findRequiredViewAsType(source, R.id.id_mobile_game_detail_game_down_count, "field 'idMobileGameDetailGameDownCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding stops pointing at the activity
    // even if a later step fails.
    this.target = null;

    // Nulling every field lets the views be collected; GameActivity code that touches them
    // afterwards must null-check, as refreshDownloadButton does.
    target.fragmentAccountScroll = null;
    target.ibGameTitleBack = null;
    target.tvGameTitle = null;
    target.ivGameTopBar = null;
    target.tvGameTitleText = null;
    target.tvGameDiscount = null;
    target.tvGameDescShort = null;
    target.tvGameIntroduceMain = null;
    target.hsvGameIntroduce = null;
    target.tvGameIntroduceText = null;
    target.rlGameIntroduce = null;
    target.tvGameDescMain = null;
    target.tvGameDescDetail = null;
    target.rlGameDesc = null;
    target.rlGameMainContent = null;
    target.ivGameIcon = null;
    target.pbGame = null;
    target.ll_game_content_imgs = null;
    target.elLayout = null;
    target.fl_top_title = null;
    target.idMobileGameDetailGameSize = null;
    target.idMobileGameDetailGameDownCount = null;
  }
}
