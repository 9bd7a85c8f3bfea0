/*
 * Home screen fragment that fetches home data through ApiClient, feeding a banner carousel from
 * its banners and GameListAdapter from its game blocks, with EmptyLayout showing loading, error or
 * empty states. Data loads once when the view is created, again on pull-to-refresh, on retry after
 * an error, and when the fragment becomes visible with no blocks loaded. Download progress reaches
 * the list through two channels, DownloadEventDispatcher callbacks and EventBus CodeEvents, and
 * both funnel into updateListViewItem. Both are registered in onCreateView and removed in
 * onDestroyView, so updates only arrive while a view exists.
 */
package com.jz11.myapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jz11.client.R;
import com.jz11.myapplication.MainActivity;
import com.jz11.myapplication.activity.GameActivity;
import com.jz11.myapplication.activity.WebActivity;
import com.jz11.myapplication.adapter.GameListAdapter;
import com.jz11.myapplication.download.DownloadEventDispatcher;
import com.jz11.myapplication.download.DownloadTask;
import com.jz11.myapplication.event.CodeEvent;
import com.jz11.myapplication.module.GameBlockInfo;
import com.jz11.myapplication.module.GameBlockNewInfo;
import com.jz11.myapplication.module.GameInfo;
import com.jz11.myapplication.net.ApiClient;
import com.jz11.myapplication.net.DownloadListener2;
import com.jz11.myapplication.net.ResultCallback;
import com.jz11.myapplication.util.DensityUtils;
import com.jz11.myapplication.util.DiscountCache;
import com.jz11.myapplication.util.DownloadUtils;
import com.jz11.myapplication.view.DownloadProgressButton;
import com.jz11.myapplication.view.EmptyLayout;
import com.jz11.myapplication.view.NoScrollListView;
import com.jz11.myapplication.view.observablescrollview.ScrollState;
import com.jz11.myapplication.view.observablescrollview.ScrollViewCallbacks;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener, DownloadListener2,
        ScrollViewCallbacks
{

	private Unbinder unbinder;
	@BindView(R.id.banner_normal) MZBannerView bannerNormal;
	@BindView(R.id.lv_home_list_view) NoScrollListView lvHomeListView;
	@BindView(R.id.id_common_view_refresh_list_view) PullToRefreshScrollView refreshScrollView;
	@BindView(R.id.el_layout) EmptyLayout elLayout;
	@BindView(R.id.view_home_top_bg) View viewHomeTopBg;
	private Context context;
	GameListAdapter listAdapter;
	/**
	 * Replaced by the server's list on each successful load; may become null if the response has
	 * no banners.
	 */
	List<GameBlockNewInfo.DataBean.BannersBean> banners = new ArrayList<>();
	/**
	 * Null until the first successful load; setUserVisibleHint uses null or empty to decide
	 * whether to reload.
	 */
	private List<GameBlockInfo> gameBlocks;

	MainActivity mainActivity;

	@Override
	public void onResume()
	{
		super.onResume();
		// Same condition as in initBanner: start() is called only when there are at least two banners.
		if (banners != null && banners.size() > 1 && bannerNormal != null)
		{
			bannerNormal.start();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (bannerNormal != null)
		{
			bannerNormal.pause();
		}
	}

	@Override
	public void onClick(View view)
	{
	}

	/**
	 * Binding must happen before initViews, which uses the bound fields and starts the first load.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_home_page_layout, container, false);
		unbinder = ButterKnife.bind(this, view);
		initViews(view);
		initListeners();
		DownloadEventDispatcher.getInstance().addListener(this);
        //注册并订阅事件
        EventBus.getDefault().register(this);
		return view;
	}

	/**
	 * Listeners are removed before unbind so that no callback runs after the bound fields are
	 * cleared. Any network callback still in flight is why loadGameBlocks null-checks
	 * refreshScrollView and bannerNormal.
	 */
	@Override
	public void onDestroyView()
	{
		DownloadEventDispatcher.getInstance().removeListener(this);
        //取消注册
        EventBus.getDefault().unregister(this);
		super.onDestroyView();
        unbinder.unbind();
	}

	private void initViews(View rootView)
	{
		bannerNormal.setIndicatorVisible(false);
		// context was stored in onAttach, which runs before onCreateView.
		listAdapter = new GameListAdapter(context);
		lvHomeListView.setAdapter(listAdapter);
		loadGameBlocks(false);
	}

	private void initListeners()
	{
		lvHomeListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{

				GameInfo gameInfo = (GameInfo) adapterView.getAdapter().getItem(i);
				// Only item types -1 and 0 open the game page; clicks on other item types do
				// nothing.
				if (gameInfo != null && (gameInfo.getItemType() == -1 || gameInfo.getItemType() == 0))
				{
					Intent intent = new Intent(context, GameActivity.class);
					// Passed as a String, so a game id of 42 becomes "42".
					intent.putExtra("gameId", "" + gameInfo.getGame_id());
					startActivity(intent);
				}
			}
		});
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase)
			{
				loadGameBlocks(false);
			}
		});
		// The three heights satisfy collapsed + threshold = expanded (40 + 120 = 160 dp), so
		// stretching starts at the normal height without a jump.
		final int expandedHeight = DensityUtils.dp2px(context, 160f);
		final int thresholdHeight = DensityUtils.dp2px(context, 120f);
		final int collapsedHeight = DensityUtils.dp2px(context, 40f);
		refreshScrollView.setOnHeaderScrollListener(new PullToRefreshBase.OnHeaderScrollListener()
		{
			@Override
			public void onHeaderScroll(int scrollY)
			{
				// Stretch the top background while pulling down, restore it once afterwards
				if(scrollY < -thresholdHeight)
				{
					isTopBgReset = false;
					ViewGroup.LayoutParams bgLayoutParams = viewHomeTopBg.getLayoutParams();
					ConstraintLayout.LayoutParams newLayoutParams = (ConstraintLayout.LayoutParams) bgLayoutParams;
					// scrollY is negative while pulling. At a density of 2, collapsed is 80 px and
					// threshold 240 px; scrollY = -300 gives 80 + 300 = 380 px.
					newLayoutParams.height = collapsedHeight - scrollY;
					viewHomeTopBg.setLayoutParams(newLayoutParams);
				}
				else if(!isTopBgReset)
				{
					ViewGroup.LayoutParams bgLayoutParams = viewHomeTopBg.getLayoutParams();
					ConstraintLayout.LayoutParams newLayoutParams = (ConstraintLayout.LayoutParams) bgLayoutParams;
					newLayoutParams.height = expandedHeight;
					viewHomeTopBg.setLayoutParams(newLayoutParams);
					isTopBgReset = true;
				}
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			// Reloads only if the fragment is resumed and nothing is loaded yet, such as after a
			// failed first request.
			if (isResumed() && (gameBlocks == null || gameBlocks.size() == 0))
			{
				loadGameBlocks(false);
			}
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		this.context = context;
	}

	private void initBanner()
	{
		// The holder creator builds one BannerViewHolder per page.
		bannerNormal.setPages(banners, new MZHolderCreator()
		{
			@Override
			public BannerViewHolder createViewHolder()
			{
				return new BannerViewHolder();
			}
		});

		// The banner is hidden when the list is empty, and start() needs more than one page.
		if (banners != null && banners.size() > 1 && bannerNormal != null)
		{
			bannerNormal.start();
		}
		if (banners != null && banners.size() > 0)
		{
			bannerNormal.setVisibility(View.VISIBLE);
		}
		else
		{
			bannerNormal.setVisibility(View.GONE);
		}
	}

	/**
	 * showLoading is true only for a retry from the error view; the first load and pull-to-refresh
	 * leave the current content showing.
	 */
	private void loadGameBlocks(final boolean showLoading)
	{
		if (showLoading)
		{
			showLoadingState();
		}
		ApiClient.getHomeData(new ResultCallback<GameBlockNewInfo>()
		{
			@Override
			public void onError(String errorMsg)
			{
				// The view may be destroyed before the response arrives, so each view access is
				// null-checked.
				if (refreshScrollView != null)
				{
					refreshScrollView.onRefreshComplete();
				}
				showNetworkError();
			}

			@Override
			public void onSuccess(GameBlockNewInfo gameBlockNewInfo)
			{
				// The state view is hidden first; the empty state is shown again below only if
				// both lists come back non-null and empty.
				hideLoadingState();
				if (gameBlockNewInfo != null)
				{
					if (gameBlockNewInfo.getData() != null)
					{
						banners = gameBlockNewInfo.getData().getBanners();
						gameBlocks = gameBlockNewInfo.getData().getLists();
						// The block list goes to DiscountCache before the adapter receives it.
						DiscountCache.getInstance().cacheBlockGames(gameBlocks);
						// The banner is gone once the view is destroyed; a new view loads again.
						if (banners != null && bannerNormal != null)
						{
							initBanner();
						}
						if (gameBlocks != null && gameBlocks.size() == 0 && banners != null && banners.size() == 0)
						{
							showEmptyState();
						}
						listAdapter.setBlocks(gameBlocks);
					}
				}

				// Runs on every success path, including a null response or null data, so the
				// pull-to-refresh header always stops.
				if (refreshScrollView != null)
				{
					refreshScrollView.onRefreshComplete();
				}
			}
		});
	}

	public void showNetworkError()
	{
		if (elLayout != null)
		{
			elLayout.setEmptyStatus(2);
			// The retry listener calls loadGameBlocks(true) so the loading state shows during the
			// retry.
			elLayout.setRetryListener(new EmptyLayout.RetryListener()
			{
				@Override
				public void onRetry()
				{
					loadGameBlocks(true);
				}
			});
		}
	}

	public void showEmptyState()
	{
		if (elLayout != null)
		{
			elLayout.setEmptyStatus(3);
		}
	}

	public void showLoadingState()
	{
		if (elLayout != null)
		{
			elLayout.setEmptyStatus(1);
		}
	}

	public void hideLoadingState()
	{
		if (elLayout != null)
		{
			elLayout.hide();
		}
	}

	/**
	 * Refreshes the download button of each on-screen row that shows this game; one game can
	 * appear in several rows.
	 */
	private void updateListViewItem(long gameId)
	{
		if(lvHomeListView!= null && listAdapter != null)
		{
			List<Integer> positions = listAdapter.findPositionsByGameId(gameId);
			if (positions != null && positions.size() > 0)
			{
				for(int position : positions)
				{
					int first = lvHomeListView.getFirstVisiblePosition();
					// Converts an adapter position to a child index. With first = 3 and position =
					// 5 the child index is 2; rows outside the visible range give null and are
					// skipped.
					View view = lvHomeListView.getChildAt(position - first);
					if(view != null)
					{
						DownloadProgressButton downloadTextView = view.findViewById(R.id
								.id_mobile_game_item_download);
						if (downloadTextView == null)
						{
							Log.e("HomePaheFrament", "updateListViewItem-资源名获取失败");
							continue;
						}
						String packetName = listAdapter.getBoxNameByGameId(gameId);
						// The int cast keeps only the low 32 bits of the id.
						DownloadUtils.updateDownloadButton((int) gameId, packetName, downloadTextView);
					}
				}
			}
		}
	}

	@Override
	public void onScrollChanged(int firstVisibleItem, boolean firstScroll, boolean dragging)
	{
		ViewGroup.LayoutParams bgLayoutParams = viewHomeTopBg.getLayoutParams();
		ConstraintLayout.LayoutParams newLayoutParams = (ConstraintLayout.LayoutParams) bgLayoutParams;
		// Sets the top background width to 30 px on every scroll change.
		newLayoutParams.width = 30;
		viewHomeTopBg.setLayoutParams(newLayoutParams);
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState)
	{
	}

	@Override
	public void onDownMotionEvent()
	{
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
	}

	@Override
	public void onTaskUpdated(int taskType, int reserved, Object taskId)
	{
		// taskId must be a Long or null. Any other type throws ClassCastException, and null is
		// ignored.
		Long gameId = (Long)taskId;
		if(gameId != null)
		{
			updateListViewItem(gameId);
		}
	}

	/**
	 * Start and end both refresh the row so the button shows the current download state.
	 */
	@Override
	public void onTaskEnded(int taskType, long taskId)
	{
		updateListViewItem(taskId);
	}

	@Override
	public void onTaskStarted(int taskType, long taskId)
	{
		updateListViewItem(taskId);
	}

	@Override
	public boolean handlesTaskType(int taskType)
	{
		// Returns true only for task type 1.
		if(taskType == DownloadTask.ITEM_TYPE_GAMEAPK)
		{
			return true;
		}
		return false;
	}

	/**
	 * Inner class, so startActivity in the click handler goes through the enclosing fragment.
	 */
	public class  BannerViewHolder implements MZViewHolder<GameBlockNewInfo.DataBean.BannersBean>
	{
		private ImageView bannerImage;
		RequestOptions glideOptions;
		@Override
		public View createView(final Context context)
		{
			View view = LayoutInflater.from(context).inflate(R.layout.banner_item_padding, null);
			bannerImage = view.findViewById(R.id.banner_image);
			// createView runs once per page view, so each holder keeps its own rounded-corner
			// options with a 10 dp radius.
			int radius = DensityUtils.dp2px(context, 10);
			glideOptions = new RequestOptions().bitmapTransform(new RoundedCorners(radius))
					.placeholder(R.drawable.img_home_bar_default);
			return view;
		}

		@Override
		public void onBind(final Context context, int i, final GameBlockNewInfo.DataBean.BannersBean banner)
		{
			if (banner == null)
			{
				return;
			}
			try
			{
				Glide.with(context)
						.load(banner.getImg_url_txt())
						.apply(glideOptions)
						.into(bannerImage);
				bannerImage.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Bundle bundle;
						Intent intent;
						// Type 1 opens a web page; any other type opens the game page. Both values
						// are concatenated with "", so a null becomes the string "null".
						if (banner.getType() == 1)
						{
							bundle = new Bundle();
							bundle.putString("web_view_url", "" + banner.getH5_url());
							intent = new Intent(context, WebActivity.class);
						}
						else
						{
							bundle = new Bundle();//创建Bundle对象
							bundle.putString("gameId", "" + banner.getGame_id());
							intent = new Intent(context, GameActivity.class);
						}
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * Starts false, so the first header scroll above the threshold also sets the expanded height.
	 */
	boolean isTopBgReset = false;


    /**
     * Delivered on the main thread because updateListViewItem touches views; event.extra is used
     * as the game id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeEvent event)
    {
        if (event != null)
        {
            updateListViewItem(event.extra);
        }
    }
}
