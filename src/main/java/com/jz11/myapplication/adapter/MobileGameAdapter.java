/*
 * Lists mobile games with a ProgressButton on each row. The button's label, colour and progress
 * come from whether the package is installed and from the DownloadManager task for the game id. A
 * click goes to onButtonClick, which picks its action by comparing the button's current label with
 * the download, install and open string resources, so the labels set in getView and the checks
 * there must stay matched. Retry and pause clicks end by posting a CodeEvent with the game id on
 * the default EventBus; the download, install and open actions return before that. setData
 * replaces the list being shown.
 */
package com.jz11.myapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jz11.client.R;
import com.jz11.myapplication.download.DownloadManager;
import com.jz11.myapplication.download.DownloadTask;
import com.jz11.myapplication.download.DownloadTaskDao;
import com.jz11.myapplication.event.CodeEvent;
import com.jz11.myapplication.util.CustomToastUtils;
import com.jz11.myapplication.util.DownloadUtils;
import com.jz11.myapplication.util.StringUtils;
import com.jz11.myapplication.module.MobileGameInfo;
import com.jz11.myapplication.view.ProgressButton;
import com.jz11.myapplication.view.dialog.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MobileGameAdapter extends BaseAdapter {
	private List<MobileGameInfo> mobileGames = new ArrayList<MobileGameInfo>();
	private LayoutInflater inflater;
	Context context;

	public MobileGameAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;

	}
	/**
	 * Asks before downloading. Only the OK button starts the APK download, with the same arguments
	 * as a direct start; the cancel listener does nothing itself.
	 */
	private void showDownloadConfirmDialog(final MobileGameInfo info) {
		ConfirmDialog confirmDialog = new ConfirmDialog(context);
		confirmDialog.setNoButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		confirmDialog.setOkButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != info) {
					DownloadManager.getInstance().startApkDownload(
							info.getDownloadurl(),
							info.getGameicon(),
							info.getGamename(),
							info.getAppdesc(),
							info.getGameid(),
							info.getGamepackage());
				}

			}
		});
		confirmDialog.show();
	}

	/**
	 * The order of checks matters. The three label checks come first. Only clicks they do not
	 * handle reach the task status, where an errored or canceled task is started again and any
	 * other existing task is paused.
	 */
	public void onButtonClick(View view,final MobileGameInfo info) {
		ProgressButton button = (ProgressButton) view;

		// 下载
		if (button.getText().toString().trim()
				.equals(context.getString(R.string.download_game))
				&& null != info) {
			// When automatic download is off, the click only shows a no-network toast. Otherwise
			// the confirmMobileDownload flag decides between showing the dialog and starting the
			// download at once.
			if (!DownloadUtils.enableAutoDownload) {
				CustomToastUtils.showAsync(context,
						context.getString(R.string.no_network));
				return;
			} else if (DownloadUtils.confirmMobileDownload) {
				showDownloadConfirmDialog(info);
				return;
			}
			DownloadManager.getInstance().startApkDownload(info.getDownloadurl(),
					info.getGameicon(), info.getGamename(),
					info.getAppdesc(), info.getGameid(), info.getGamepackage());
			return;
		}

		// 安装游戏
		else if (button.getText().toString().trim()
				.equals(context.getString(R.string.install_game))) {
			// Installs from the local cache path that the manager gives for this game's APK task.
			DownloadUtils.installApk(
					context,
					DownloadManager.getInstance().getLocalCachePath(
							DownloadTask.ITEM_TYPE_GAMEAPK,
							info.getGameid()),
					info.getGameid());
			return;
		}

		// 启动游戏
		else if (button.getText().toString().trim()
				.equals(context.getString(R.string.open_game)) && null != info) {
				DownloadUtils.openApp(context, info.getGamepackage());
				return;
			}

		// 重试
		else if (DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK,info.getGameid()) == DownloadTask.ITEM_STATUS_ERR
				|| DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK,info.getGameid()) == DownloadTask.ITEM_STATUS_CANCELED) {
			DownloadManager.getInstance().startTask(
					DownloadTask.ITEM_TYPE_GAMEAPK,info.getGameid());

		} else if (DownloadManager.getInstance().getTask(
				DownloadTask.ITEM_TYPE_GAMEAPK,info.getGameid()) != null) {
			DownloadTask task = DownloadManager.getInstance().getTask(
					DownloadTask.ITEM_TYPE_GAMEAPK,info.getGameid());
			DownloadManager.getInstance().pauseTask(task);
		}
		// Reached only by the retry and pause paths, or when neither applies, because each handled
		// label branch returns first.
		org.greenrobot.eventbus.EventBus.getDefault().post(new CodeEvent(info.getGameid()));

	}

	/**
	 * 初始化数据
	 */
	public void setData(List<MobileGameInfo> list) {
		// A null list is ignored and the current rows stay. The given list is kept as is, not
		// copied, and the list held before, when it is another list, is emptied first.
		if (list != null) {
			if (list != mobileGames) {
				mobileGames.clear();
			}
			mobileGames = list;
			notifyDataSetChanged();
		}
	}

	/**
	 * 获取总条数
	 */
	@Override
	public int getCount() {
		if (null == mobileGames) {
			return 0;
		}
		return mobileGames.size();
	}

	/**
	 * 获取点击项
	 */
	@Override
	public Object getItem(int position) {
		return mobileGames.get(position);
	}

	/**
	 * 获取点击项id
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	/**
	 * 获取每一项view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.fragment_mobilegame_list_item_layout, null);
			vh = new ViewHolder();
			vh.icon = convertView.findViewById(R.id.id_mobile_game_detail_game_icon);
			vh.downCount = convertView.findViewById(R.id.id_mobile_game_detail_game_down_count);
			vh.gameName = convertView.findViewById(R.id.id_mobile_game_detail_game_name);
			vh.giftIcon = convertView.findViewById(R.id.id_mobile_game_detail_has_gift);
			vh.ratingBar = convertView.findViewById(R.id.id_mobile_game_detail_game_rating);
			vh.gameSize = convertView.findViewById(R.id.id_mobile_game_detail_game_size);
			vh.gameTitle = convertView.findViewById(R.id.id_mobile_game_detail_game_title);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The download button is looked up on every bind instead of being cached in the
		// ViewHolder.
		final ProgressButton downloadButton = convertView.findViewById(R.id.id_mobile_game_detail_game_download);
		final MobileGameInfo info = mobileGames.get(position);

        if ( info != null){
			// Appending "" turns each value, whatever its type, into text for the view.
			vh.gameName.setText(info.getGamename()+"");
			vh.gameSize.setText(info.getGamepackagesize()+"");
			vh.downCount.setText(info.getGametype()+"");
			vh.gameTitle.setText(info.getApptips()+"");

			// The gift icon shows only when the flag equals 1.
			if(info.getIshasGift() == 1){
				vh.giftIcon.setVisibility(View.VISIBLE);
			}else{
				vh.giftIcon.setVisibility(View.GONE);
			}

			if (!StringUtils.isEmpty(info.getGameicon()))
				Glide.with(context).load(info.getGameicon()).into(vh.icon);


             vh.ratingBar.setRating(info.getStars());

			// An installed package wins over any task status, and the button reads open with a
			// full bar. A blank package name always goes on to the task status below.
			if (!StringUtils.isBlank(info.getGamepackage()) && DownloadUtils.isPackageInstalled(context, info.getGamepackage())) {
				downloadButton.setTextColor(Color.WHITE);
				downloadButton.setText(context.getString(R.string.open_game));
				downloadButton.setProgressRation(1f);
			} else {
				// 获取下载管理器数据
				String btnText;

				// Branches that style the button fully break out of this block. Branches that only
				// pick btnText fall through to the shared tail at the end, which shows the text
				// with an empty bar and orange text.
				buttonState:
				{
					// A finished task whose file is still on disk offers install. If the file is
					// gone, the task is removed from both the stored records and the manager, and
					// the row goes back to offering download.
					if (DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK,
							info.getGameid()) == DownloadTask.ITEM_STATUS_FINISHED) {
						DownloadTask task = DownloadManager.getInstance().getTask(
								DownloadTask.ITEM_TYPE_GAMEAPK,
								info.getGameid());
						if (task == null) {
							// Without a task there is no file to check, so the button is not
							// restyled here.
							break buttonState;
						}
						File downLoadFile = new File(
								task.getLocalCacheFilePath(false));
						if (downLoadFile.exists()) {
							btnText = context
									.getString(R.string.install_game);
							downloadButton.setText(btnText);
							downloadButton.setProgressRation(1f);
							downloadButton.setTextColor(Color.WHITE);
							break buttonState;

						} else {
							// 文件删除，并释放资源
							DownloadTaskDao.getInstance().deleteTask(context,
									task);
							DownloadManager.getInstance()
									.removeTaskById(task.getId());
							btnText = context
									.getString(R.string.download_game);
						}
					} else if (DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK,
							info.getGameid()) == DownloadTask.ITEM_STATUS_INSTALLED) {
						// An installed status shows open, matching the installed-package check
						// above.
						btnText = context.getString(R.string.open_game);

						downloadButton.setTextColor(Color.WHITE);
						downloadButton.setText(btnText);
						downloadButton.setProgressRation(1f);
						break buttonState;
					} else {
						if (DownloadManager.getInstance().getTaskStatusById(
								DownloadTask.ITEM_TYPE_GAMEAPK,
								info.getGameid()) == DownloadTask.ITEM_STATUS_UNKOWN
								|| DownloadManager.getInstance().getTaskStatusById(
								DownloadTask.ITEM_TYPE_GAMEAPK,
								info.getGameid()) == DownloadTask.ITEM_STATUS_NEEDDOWNLOAD) {
							// A task with unknown status and one that still needs downloading both
							// offer download.
							btnText = context
									.getString(R.string.download_game);
						} else if (DownloadManager.getInstance().getTaskStatusById(
								DownloadTask.ITEM_TYPE_GAMEAPK,
								info.getGameid()) == DownloadTask.ITEM_STATUS_WAITTING) {
							btnText = context
									.getString(R.string.download_status_waitting);

						} else if (DownloadManager
								.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK,
										info.getGameid()) == DownloadTask.ITEM_STATUS_CANCELED) {
							Log.i("http_info", "继续");

							if (DownloadManager.getInstance().getTask(
									DownloadTask.ITEM_TYPE_GAMEAPK,
									info.getGameid()) != null) {
								DownloadTask task = DownloadManager
										.getInstance().getTask(
												DownloadTask.ITEM_TYPE_GAMEAPK,
												info.getGameid());
								if (task != null) {

									btnText = context
											.getString(R.string.download_status_goon);
									downloadButton.setText(btnText);
									downloadButton.setTextColor(Color.parseColor("#646464"));
									downloadButton.setProgressRation(task
											.getFloatDownloadPercent() * 0.01F);

								}
							}
							break buttonState;
						} else if (DownloadManager.getInstance().getTaskStatusById(
								DownloadTask.ITEM_TYPE_GAMEAPK,
								info.getGameid()) == DownloadTask.ITEM_STATUS_ERR) {
							// An error status shows the error label through the shared tail, with
							// no progress.
							btnText = context
									.getString(R.string.download_status_err);
						} else {
							// Any other status is shown as in progress: the percentage, e.g.
							// "42.5%", or a generic label when no task exists, with the bar at the
							// task's progress.
							Log.i("http_info", "正在下载");
							DownloadTask task = DownloadManager.getInstance().getTask(DownloadTask.ITEM_TYPE_GAMEAPK,info.getGameid());
							if (null == task) {
								btnText = context.getString(R.string.downloading_game);

							} else{
								btnText = task
										.getFloatDownloadPercent() + "%";

							}
							downloadButton.setTextColor(Color.parseColor("#646464"));
							downloadButton.setText(btnText);
							downloadButton.setProgressRation(null == task ? 0F : task.getFloatDownloadPercent() * 0.01F);
							break buttonState;
						}
					}
					// Shared tail for the download, waiting and error labels: no progress,
					// unreached-area colour 0 and orange text.
					downloadButton.setText(btnText);
					downloadButton.setProgressRation(0F);
					downloadButton.setUnReachedAreaColor(0);
					downloadButton.setTextColor(0xFFFD6800);
				}
			}
			// Set on each bind, so the listener uses this row's info rather than the info a
			// recycled view last showed. Rows with null info get no new listener.
			downloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onButtonClick(view,info);

				}
			});
		}

		return convertView;
	}

	/**
	 * 列表项控件缓存
	 */
	private class ViewHolder {
		/**
		 * Caches the row's text, image and rating views. The progress button is not among them and
		 * is found again on each bind.
		 */
		RatingBar ratingBar;
		protected TextView gameSize;
		protected TextView downCount;
		ImageView icon;
		ImageView giftIcon;//是否有礼包
		protected TextView gameTitle;
		protected TextView gameName;

	}

}
