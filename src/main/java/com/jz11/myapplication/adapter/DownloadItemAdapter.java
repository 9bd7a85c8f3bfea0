/*
 * Shows download tasks from DownloadManager as list rows, with status text, progress, a checkbox
 * and an action button whose label follows the task status. getCount and getItem query the manager
 * with the current filter on every call. getView inflates the single row layout and fills a
 * DownloadItemViewHolder with the views whose ids are keys of the task's mMap. The holder's bind
 * then sets each view by id from the task. A tap on the row toggles the task's checked flag
 * through toggleChecked, and a tap on the action button goes to the OnItemSelectListener set on
 * the base adapter.
 */
package com.jz11.myapplication.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jz11.client.R;
import com.jz11.myapplication.download.DownloadManager;
import com.jz11.myapplication.download.DownloadTask;
import com.jz11.myapplication.util.CustomToastUtils;
import com.jz11.myapplication.module.BaseViewItem;

import java.util.List;

/**
 * Reads its rows from DownloadManager, filtered by listType, statusMask and filterFinished. The list is
 * fetched again on every getCount and getItem call rather than held.
 */
public class DownloadItemAdapter extends BaseItemAdapter {
    /**
     * Defaults apply until setFilter is called: list type 1, status mask -1, finished not filtered.
     */
    private int listType = DownloadTask.ITEM_TYPE_GAMEAPK;
    private boolean filterFinished = false;
    private int statusMask = -1;
/**
 * These colors are static, so they are shared by all instances, and each constructor call reloads
 * them from the newest context.
 */
private static ColorStateList selectedTextColor;
private static ColorStateList normalTextColor;
    public DownloadItemAdapter(Context context) {
	selectedTextColor = context.getResources().getColorStateList(R.color.item_select_text_color);
	normalTextColor = context.getResources().getColorStateList(R.color.item_normal_text_color);
	this.context = context;
	inflater = LayoutInflater.from(this.context);
	//init layout ids
	layoutIds.clear();
	// Only one layout is registered, which matches getItemViewType returning 0 for every row.
	layoutIds.add(R.layout.item_download_layout);
    }

    /**
     * Keeps references to the toggle, the action button and the progress bar as fields, so that
     * one branch of bind can reach a view set by another branch.
     */
    public static class DownloadItemViewHolder extends ItemViewHolder {

	private ToggleButton checkBox = null;
	private Button actionButton = null;// 用于显示下载　安装按钮
	private ProgressBar progressBar = null;// 下载进度

	/**
	 * A new listener is created on every bind, and it holds the task shown at that moment, so a
	 * recycled row never acts on its previous task.
	 */
	class ItemClickListener implements View.OnClickListener {

	    DownloadTask task = null;
	    BaseItemAdapter adapter = null;

	    public ItemClickListener(DownloadTask task, BaseItemAdapter adapter) {
		this.task = task;
		this.adapter = adapter;
	    }

	    @Override
	    public void onClick(View v) {

		Log.d("SearchListViewAdapter", "onClick");
		switch (v.getId()) {
		case R.id.download_item_layout:// layout item
		    ((DownloadItemAdapter) adapter).toggleChecked(task);
		    break;
		case R.id.id_downloaditem_btn:// btn
		    // Reports action index 1 with the task as data and null as subData.
		    if (adapter.getOnSelItemListener() != null) {
			adapter.getOnSelItemListener().onItemSelected(1, task, null);

		    }
		    break;
		default:
		    break;
		}

	    }
	}

	@Override
	public boolean bind(BaseViewItem data, BaseItemAdapter adapter) {

	    // The base bind stores the adapter and writes text into plain TextViews first, and this
	    // pass then overrides by id.
	    boolean ret = super.bind(data, adapter);
	    // update data to views
	    DownloadTask task = (DownloadTask) data;
	    int index = 0;

	    // index walks viewIds in step with views to recover the id each view was found under.
	    for (Object v : views) // bind to views
	    {
		if (v == null);
		else
		    try {

			int viewId = viewIds.get(index);
			Object val = data.mMap.get(viewId);
			String strVal = "";
			// The check is an exact class match, so a Button or ToggleButton (subclasses of
			// TextView) goes to the else branch below.
			if (v.getClass().equals(TextView.class)) {
			    switch (viewId) {
			    case R.id.id_downloaditem_status:// Status
				// Finished and installed tasks hide the status line entirely, and any other status
				// shows the task's status text.
				if (task.getTaskStatus() == DownloadTask.ITEM_STATUS_FINISHED || task.getTaskStatus() == DownloadTask.ITEM_STATUS_INSTALLED)
				    ((TextView) v).setVisibility(View.GONE);   //隐藏显示状态
				else {
				    ((TextView) v).setVisibility(View.VISIBLE);
				    strVal = task.getStatus();
				    ((TextView) v).setText(strVal);
				}
				break;
			    case R.id.id_downloaditem_des:// des
				if (task.getTaskType() != DownloadTask.ITEM_TYPE_VIDEO) {

				    // An errored task has its rate reset to 0 before its description value is
				    // shown.
				    if (task.getTaskStatus() == DownloadTask.ITEM_STATUS_ERR)
					task.setRate(0);
				    ((TextView) v).setText(val.toString());
				    ((TextView) v).setVisibility(View.VISIBLE);
				} else
				    ((TextView) v).setVisibility(View.GONE);

				break;
			    case R.id.id_downloaditem_title:// title
				strVal = val.toString();
				((TextView) v).setText(strVal);
				break;
			    default:
				strVal = val.toString();
				((TextView) v).setText(strVal);
				break;
			    }
			} else {
			    switch (viewId) {

			    case R.id.id_downloaditem_check:// checkBox
				checkBox = (ToggleButton) v;
				// The checkbox is hidden while the delete state is ITEM_STAUS_DEL_HIDE; otherwise
				// it shows the task's checked flag.
				if (task.getItemDelStatus() == DownloadTask.ITEM_STAUS_DEL_HIDE)
				    checkBox.setVisibility(View.GONE);
				else {
				    checkBox.setChecked(task.isChecked());
				    checkBox.setVisibility(View.VISIBLE);
				}

				break;
			    case R.id.download_item_layout:// layout item
				((RelativeLayout) v).setOnClickListener(new ItemClickListener(task, adapter));
				break;
			    case R.id.id_downloaditen_progressbar:// progress
				// The progress bar is stored on the holder because the button case reads it. That
				// case sees the bar from this bind only if this view was visited earlier in the
				// mMap key order; otherwise it sees an earlier bind's bar or null.
				progressBar = (ProgressBar) v;
				progressBar.setProgress(task.getDownloadPercent());
				break;
			    case R.id.id_downloaditem_btn:// btn
				actionButton = (Button) v;
				if (progressBar != null)
				    progressBar.setVisibility(View.VISIBLE);
				// The orange style, selected color and click listener are set first, so each
				// status branch below changes only what differs.
				actionButton.setBackgroundResource(R.drawable.button_small_orange);
				actionButton.setTextColor(selectedTextColor);
				actionButton.setOnClickListener(new ItemClickListener(task, adapter));

				// Button visibility is the inverse of the checkbox: the button shows only while
				// the delete controls are hidden.
				if (task.getItemDelStatus() != DownloadTask.ITEM_STAUS_DEL_HIDE)
				    actionButton.setVisibility(View.GONE);
				else
				    actionButton.setVisibility(View.VISIBLE);

				//choose button text
				if (task.getTaskStatus() == DownloadTask.ITEM_STATUS_UNKOWN || task.getTaskStatus() == DownloadTask.ITEM_STATUS_WAITTING)
				    actionButton.setText(R.string.download_status_waitting);
				else if (task.getTaskStatus() == DownloadTask.ITEM_STATUS_INSTALLED) {
				    actionButton.setBackgroundResource(R.drawable.btn_orange_bg_selector);
				    actionButton.setTextColor(normalTextColor);
				    actionButton.setText(R.string.download_status_installed);
				    if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				} else if (task.getTaskStatus() == DownloadTask.ITEM_STATUS_CANCELED)
				    actionButton.setText(R.string.download_status_goon);
				else if (task.getTaskStatus() == DownloadTask.ITEM_STATUS_ERR) {
				    task.setRate(0);
				    actionButton.setText(R.string.download_status_err);
				    // The no-space toast is shown on every bind of an errored row whose task
				    // reports no storage space, so it repeats each time the row is redrawn.
				    if (task.isNoMoreStorageSpace())
					CustomToastUtils.showLong(adapter.context,adapter.context
						.getString(R.string.download_status_nospace_tip));
				} else if (task.getTaskStatus() == DownloadTask.ITEM_STATUS_DOWNLOADING)
				    actionButton.setText(R.string.download_status_pause);
				else if (task.getTaskStatus() == DownloadTask.ITEM_STATUS_FINISHED) {
				    if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				    actionButton.setBackgroundResource(R.drawable.btn_orange_bg_selector);
				    actionButton.setTextColor(normalTextColor);
				    // A finished game APK offers install; any other finished type offers to open
				    // the video.
				    actionButton.setText(task.getTaskType() == DownloadTask.ITEM_TYPE_GAMEAPK ? R.string.download_status_install : R.string.download_status_openvideo);
				} else
				    actionButton.setText(R.string.download_game);
				break;
			    default:
				break;
			    }
			}
		    } catch (Exception ex) {
			// A failure on one view is logged and the loop continues, and index still advances
			// below, so the view-to-id pairing stays aligned.
			ex.printStackTrace();
		    }
		index++;
	    }

	    return ret;

	}
    }

    /**
     * Re-fetches the filtered list and matches by id, so the flag is flipped on the manager's
     * instance. Only the first match is flipped, followed by a single refresh; with no match
     * nothing changes.
     */
    private void toggleChecked(DownloadTask task) {
	List<DownloadTask> tasks = DownloadManager.getInstance().getTasks(listType, statusMask, filterFinished);
	if (tasks == null)
	    return;
	for (int i = 0; i < tasks.size(); i++)
	    if (tasks.get(i).getId() == task.getId()) {
		tasks.get(i).setChecked(!tasks.get(i).isChecked());
		notifyDataSetChanged();
		break;
	    }

    }

    /**
     * Changing the filter does not refresh the list, so callers must call notifyDataSetChanged for
     * the new filter to show.
     */
    public void setFilter(int listType, int statusMask, boolean filterFinished) {
	this.listType = listType;
	this.statusMask = statusMask;
	this.filterFinished = filterFinished;
    }

    /**
     * Installed-state marking is only requested for game APK lists, but the list is refreshed for
     * every list type.
     */
    public void updateInstalled() {
	//更新为已安装
	if (listType == DownloadTask.ITEM_TYPE_GAMEAPK)
	    DownloadManager.getInstance().markInstalledTasks(context);

	notifyDataSetChanged();

    }

    @Override
    public int getCount() {
	// A null result from the manager counts as an empty list.
	List<DownloadTask> tasks = DownloadManager.getInstance().getTasks(listType, statusMask, filterFinished);
	if (tasks != null)
	    return tasks.size();
	else
	    return 0;
    }

    @Override
    public Object getItem(int position) {
	List<DownloadTask> tasks = DownloadManager.getInstance().getTasks(listType, statusMask, filterFinished);
	// Out-of-range positions and a missing list both give null rather than throwing.
	if (tasks == null || position < 0 || position >= tasks.size())
	    return null;
	else
	    return tasks.get(position);

    }

    @Override
    public long getItemId(int position) {
	// The id is the row position, so it is not stable when the filtered list changes.
	return position;
    }

    @Override
    public int getItemViewType(int position) {
	return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	int type = getItemViewType(position);
	BaseViewItem data = (BaseViewItem) getItem(position);
	DownloadItemViewHolder viewHolder = null;
	View view = null;
	if (convertView == null) {

	    viewHolder = new DownloadItemViewHolder();
	    view = inflater.inflate(layoutIds.get(type), null);
	    // Unlike the base adapter, this checks for null data. A null item gives an untagged row,
	    // and bind then runs on a holder with no views.
	    if (data != null && data.mMap != null && view != null) {
		for (int resId : data.mMap.keySet()) {
		    View v = view.findViewById(resId);
		    if (v != null) {
			viewHolder.views.add(v);
			viewHolder.viewIds.add(resId);
		    }
		}
		view.setTag(viewHolder);
	    }

	} else {
	    view = convertView;
	    viewHolder = (DownloadItemViewHolder) view.getTag();
	}
	if (viewHolder != null)
	    viewHolder.bind(data, this);

	return view;
    }

}
