/*
 * Shows the detail page for one game, identified by the "gameId" string extra. onCreate binds the
 * views, registers for EventBus and download-dispatcher callbacks, and calls loadGameDetails,
 * whose success callback passes the response data to bindGameDetails to fill text, images and the
 * download button. Download task callbacks and CodeEvent posts all go through
 * refreshDownloadButton, which redraws the button from gameId and the boxName stored at bind time.
 * Scroll callbacks fade the top bar in using themeColor and show gameName once the page has
 * scrolled far enough.
 */
package com.jz11.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jz11.client.R;
import com.jz11.myapplication.download.DownloadEventDispatcher;
import com.jz11.myapplication.event.CodeEvent;
import com.jz11.myapplication.module.GameDetailsInfo;
import com.jz11.myapplication.module.GameInfo;
import com.jz11.myapplication.net.ApiClient;
import com.jz11.myapplication.net.DownloadListener2;
import com.jz11.myapplication.net.ResultCallback;
import com.jz11.myapplication.util.DensityUtils;
import com.jz11.myapplication.util.DownloadUtils;
import com.jz11.myapplication.util.GlideUtil;
import com.jz11.myapplication.util.HtmlUtil;
import com.jz11.myapplication.util.ScreenUtils;
import com.jz11.myapplication.util.StringUtils;
import com.jz11.myapplication.view.DownloadProgressButton;
import com.jz11.myapplication.view.EmptyLayout;
import com.jz11.myapplication.view.RoundAngleImageView;
import com.jz11.myapplication.view.observablescrollview.ObservableScrollView;
import com.jz11.myapplication.view.observablescrollview.ScrollState;
import com.jz11.myapplication.view.observablescrollview.ScrollUtils;
import com.jz11.myapplication.view.observablescrollview.ScrollViewCallbacks;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameActivity extends BaseActivity implements DownloadListener2, ScrollViewCallbacks {

    @BindView(R.id.fragment_account_scroll)
    ObservableScrollView fragmentAccountScroll;
    @BindView(R.id.ib_game_title_back)
    ImageButton ibGameTitleBack;
    @BindView(R.id.tv_game_title)
    TextView tvGameTitle;
    @BindView(R.id.iv_game_top_bar)
    RoundAngleImageView ivGameTopBar;
    @BindView(R.id.tv_game_title_text)
    TextView tvGameTitleText;
    @BindView(R.id.tv_game_discount)
    TextView tvGameDiscount;
    @BindView(R.id.tv_game_desc_short)
    TextView tvGameDescShort;
    @BindView(R.id.tv_game_introduce_main)
    TextView tvGameIntroduceMain;
    @BindView(R.id.hsv_game_introduce)
    HorizontalScrollView hsvGameIntroduce;
    @BindView(R.id.tv_game_introduce_text)
    TextView tvGameIntroduceText;
    @BindView(R.id.rl_game_introduce)
    RelativeLayout rlGameIntroduce;
    @BindView(R.id.tv_game_desc_main)
    TextView tvGameDescMain;
    @BindView(R.id.tv_game_desc_detail)
    TextView tvGameDescDetail;
    @BindView(R.id.rl_game_desc)
    RelativeLayout rlGameDesc;
    @BindView(R.id.rl_game_main_content)
    RelativeLayout rlGameMainContent;
    @BindView(R.id.iv_game_icon)
    RoundAngleImageView ivGameIcon;
    @BindView(R.id.pb_game)
    DownloadProgressButton pbGame;
    @BindView(R.id.ll_game_content_imgs)
    LinearLayout ll_game_content_imgs;
    @BindView(R.id.el_layout)
    EmptyLayout elLayout;
    @BindView(R.id.fl_top_title)
    FrameLayout fl_top_title;
    @BindView(R.id.id_mobile_game_detail_game_size)
    TextView idMobileGameDetailGameSize;
    @BindView(R.id.id_mobile_game_detail_game_down_count)
    TextView idMobileGameDetailGameDownCount;

    /**
     * Starts empty and is set by bindGameDetails, so the collapsed top-bar title stays blank until
     * details arrive.
     */
    private String gameName = "";

    /**
     * Does nothing for null data. It can run again after a retry; the click listener and
     * thumbnails are replaced rather than added to.
     */
    private void bindGameDetails(final GameDetailsInfo.DataBean data) {
        if (data != null) {
            // These rounded-corner options apply only to the icon. The banner uses GlideUtil with
            // its own placeholder.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(this, 10.0F))).placeholder(R.drawable.mine_wdlb_bj_normal);
            GlideUtil.with(this).load(data.getGame_banner()).placeholder(R.drawable.img_game_bar_default).into(ivGameTopBar);
            Glide.with(this).load(data.getGame_icon()).apply(options).into(ivGameIcon);
            tvGameTitleText.setText(data.getGame_name());
            // A discount of 85 becomes 8.5f and is shown as "8.5" by the "0.0" pattern.
            float pointDiscount = (data.getDiscount() / (float) 10);
            DecimalFormat decimaldiscount = new DecimalFormat("0.0");
            String pointDiscounts = decimaldiscount.format(pointDiscount);
            // Zero or negative discounts hide the label, so a stale value from an earlier bind is
            // not left visible.
            if (data.getDiscount() <= 0) {
                tvGameDiscount.setVisibility(View.GONE);
            } else {
                tvGameDiscount.setVisibility(View.VISIBLE);
                tvGameDiscount.setText(pointDiscounts);
            }
            idMobileGameDetailGameSize.setText(data.getGame_file_size());
            idMobileGameDetailGameDownCount.setText(data.getDown_count() + "人下载");
            tvGameDescShort.setText(data.getGame_small_desc());
            // The raw description is passed through StringUtils.format before HTML parsing, so
            // markup in it is rendered rather than shown as text.
            tvGameIntroduceText.setText(HtmlUtil.fromHtmlText(StringUtils.format(data.getGame_desc())));
            // Each line is appended only when its value is non-empty, with a gray label in front.
            // A missing version, date or publisher drops just that line.
            StringBuilder builder = new StringBuilder("");
            if (StringUtils.isNotEmpty(data.getGame_ver())) {
                builder.append("<font color='#808080'>版本号：</font>" + data.getGame_ver() + "版<br/>");
            }
            if (StringUtils.isNotEmpty(data.getCreated_at())) {
                builder.append("<font color='#808080'>发布日：</font>" + data.getCreated_at() + "<br/>");
            }
            if (StringUtils.isNotEmpty(data.getCp_game())) {
                builder.append("<font color='#808080'>发行商：</font>" + data.getCp_game());
            }
            tvGameDescDetail.setText(HtmlUtil.fromHtmlText(builder.toString()));
            // Both values are kept so later scroll and download callbacks can use them without the
            // response.
            gameName = data.getGame_name();
            boxName = data.getBox_name();
            bindGameImages(data.getGame_img());
            // Sets the button's initial state from any download already known for this game id and
            // box name.
            DownloadUtils.updateDownloadButton(StringUtils.toInt(gameId), data.getBox_name(), pbGame);
            pbGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a GameBean from just the fields the download helper is given here.
                    // The captured data is from this bind, so a click always uses the latest
                    // loaded details.
                    GameInfo.GameBean bean = new GameInfo.GameBean();
                    bean.download_url = data.getDownload_url();
                    bean.game_icon = data.getGame_icon();
                    bean.game_name = data.getGame_name();
                    bean.game_small_desc = data.getGame_small_desc();
                    bean.id = data.getId();
                    bean.box_name = data.getBox_name();
                    DownloadUtils.onDownloadButtonClick(bean, v, GameActivity.this);
                }
            });
        }
    }

    /**
     * The list is raw and is cast to ArrayList for the photo browser intent, so it must be an
     * ArrayList of image URL strings. Old thumbnails are removed first so a reload does not
     * duplicate them.
     */
    private void bindGameImages(final List images) {
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(this, 10.0F))).placeholder(R.drawable.mine_wdlb_bj_normal);
        if (images != null && images.size() > 0) {
            ll_game_content_imgs.setVisibility(View.VISIBLE);
            ll_game_content_imgs.removeAllViews();
            for (int i = 0; i < images.size(); i++) {
                RoundAngleImageView iv = new RoundAngleImageView(this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Fits three thumbnails across the screen. On a 1080 px screen where 80 dp is 240
                // px, each is (1080 - 240) / 3 = 280 px wide, plus a 10 dp right margin.
                float width = (ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 80.0F)) / 3;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, ViewGroup.LayoutParams.MATCH_PARENT);
                params.rightMargin = DensityUtils.dp2px(this, 10.0F);
                iv.setLayoutParams(params);
                // Copied into a final local so each click opens the browser at its own image.
                final int position = i;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GameActivity.this, PhotoBrowseActivity.class);
                        intent.putStringArrayListExtra("list", (ArrayList) images);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });
                ll_game_content_imgs.addView(iv);
                // Glide loads into the view after it is added; the options are shared by all
                // thumbnails.
                Glide.with(this).load(images.get(i)).apply(options).into(iv);
            }
        } else {
            // No images clears any earlier thumbnails and hides the strip.
            ll_game_content_imgs.removeAllViews();
            ll_game_content_imgs.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        ibGameTitleBack.setOnClickListener(v -> finish());
    }

    /**
     * boxName is still null until details have bound, so events that arrive earlier redraw the
     * button without a box name.
     */
    private void refreshDownloadButton() {
        if (pbGame != null)
            DownloadUtils.updateDownloadButton(StringUtils.toInt(gameId), boxName, pbGame);
    }

    /**
     * Read once in onCreate; onScrollChanged applies alpha to it for the top bar.
     */
    int themeColor;

    public void showContent() {
        if (elLayout != null)
            elLayout.hide();
    }

    String gameId;
    String boxName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so anything reading it during that call sees false.
        themeStatusBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; without it, onEvent never receives CodeEvent
        // posts.
        EventBus.getDefault().register(this);
        themeColor = ContextCompat.getColor(GameActivity.this, R.color.color_main_theme);
        fragmentAccountScroll.setScrollViewCallbacks(this);
        if (getIntent() != null) {
            gameId = getIntent().getStringExtra("gameId");
        }
        // An empty id only shows a toast. loadGameDetails then returns without making a
        // request.
        if (StringUtils.isEmpty(gameId)) {
            showToast("游戏ID为空");
        }
        setupListeners();
        loadGameDetails(true);
        // Added after the first load starts and removed in onDestroy, so download callbacks stop
        // once the page is gone.
        DownloadEventDispatcher.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here keeps EventBus and the dispatcher from holding a destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        DownloadEventDispatcher.getInstance().removeListener(this);
        ApiClient.getInstance().clearListener();
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Bar opacity grows linearly over the first 200 dp of scroll and is capped at 1. At
        // density 3 that is 600 px, so scrollY 300 gives alpha 0.5.
        float alpha = Math.min(1, (float) scrollY / DensityUtils.dp2px(this, 200.0F));
        fl_top_title.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, themeColor));
        // The title text appears only after scrolling past the same 200 dp threshold, when the bar
        // is fully opaque.
        tvGameTitle.setText(scrollY > DensityUtils.dp2px(this, 200.0F) ? gameName : "");
    }

    @Override
    public void onScrollStateChanged(ScrollState scrollState) {

    }

    /**
     * Returns without a request when gameId is empty. Otherwise it optionally shows the loading
     * status and binds on success.
     */
    public void loadGameDetails(boolean isShowLoading) {
        if (StringUtils.isEmpty(gameId)) {
            return;
        }
        if (isShowLoading)
            showLoading();
        ApiClient.getInstance().getGameDetails(gameId, new ResultCallback<GameDetailsInfo>() {
            @Override
            public void onSuccess(GameDetailsInfo gameInfo) {
                // The status layer is hidden before the data is checked, so a response without
                // data leaves whatever content was already bound.
                showContent();
                if (gameInfo != null && gameInfo.getData() != null) {
                    bindGameDetails(gameInfo.getData());
                }
            }

            @Override
            public void onError(String s) {
                showLoadError();
            }
        });
    }

    /**
     * Shows the error status and wires its retry to reload with the loading status shown.
     */
    public void showLoadError() {
        if (elLayout != null) {
            elLayout.setEmptyStatus(2);
            elLayout.setRetryListener(new EmptyLayout.RetryListener() {
                @Override
                public void onRetry() {
                    loadGameDetails(true);
                }
            });
        }
    }

    /**
     * The task type and id are ignored; any update redraws this page's single button.
     */
    @Override
    public void onTaskUpdated(int taskType, int reserved, Object taskId) {
        refreshDownloadButton();
    }

    @Override
    public boolean handlesTaskType(int taskType) {
        // Accepts every task type, so downloads of other games also trigger a redraw here.
        return true;
    }

    @Override
    public void onTaskEnded(int taskType, long taskId) {
        refreshDownloadButton();
    }

    @Override
    public void onTaskStarted(int taskType, long taskId) {

    }

    @Override
    public void showLoading() {
        if (elLayout != null)
            elLayout.setEmptyStatus(1);
    }

    /**
     * Runs on the main thread because it touches the button; any non-null event triggers a redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CodeEvent info) {
        if (info != null) {
            refreshDownloadButton();
        }
    }
}
