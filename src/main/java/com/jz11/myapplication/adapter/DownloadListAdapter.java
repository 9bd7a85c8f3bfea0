/*
 * Shows a held list of DownloadTask rows with icon, size, download count, discount, description
 * and a DownloadProgressButton. setTasks copies the given list into the adapter's own list and
 * refreshes. getView fills each row from the task and from per-task strings in DiscountCache keyed
 * "discount"+id and "down_count"+id, loads the icon through Glide with rounded corners, and leaves
 * drawing and clicks of the button to DownloadUtils. indexOfTaskId and getTaskKeyById search the
 * held list by task id.
 */
package com.jz11.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jz11.client.R;
import com.jz11.myapplication.download.DownloadTask;
import com.jz11.myapplication.util.DensityUtils;
import com.jz11.myapplication.util.DiscountCache;
import com.jz11.myapplication.util.DownloadUtils;
import com.jz11.myapplication.util.FileUtils;
import com.jz11.myapplication.util.ListUtils;
import com.jz11.myapplication.util.StringUtils;
import com.jz11.myapplication.module.GameInfo;
import com.jz11.myapplication.view.DownloadProgressButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadListAdapter extends BaseAdapter {
    private Context context;
    String filterKey;
    private List<DownloadTask> tasks;

    LayoutInflater inflater;

    public DownloadListAdapter(Context c) {
	this.context = c;
	inflater = LayoutInflater.from(c);
    }

    public int indexOfTaskId(long id) {
	if (tasks != null) {
	    for (int i = 0; i < tasks.size(); i++) {
		if (tasks.get(i) != null && tasks.get(i).getId() == id)
		    return i;
	    }
	}
	// A missing id, or no list yet, returns -10 rather than -1, so callers must test for that
	// value.
	return -10;
    }

    public void setTasks(List<DownloadTask> tasks) {
	this.filterKey = filterKey;
	// The list is created once and then refilled in place, so the caller's list is copied, not
	// kept; passing null makes addAll throw.
	if (this.tasks == null)
	    this.tasks = new ArrayList<DownloadTask>();
	else
	    this.tasks.clear();
	this.tasks.addAll(tasks);
	notifyDataSetChanged();
    }

    public String getTaskKeyById(long id) {
	if (tasks != null) {
	    for (int i = 0; i < tasks.size(); i++) {
		if (tasks.get(i) != null && tasks.get(i).getId() == id)
		    return tasks.get(i).getTaskKey();
	    }
	}
	// An unknown id yields an empty key rather than null.
	return "";
    }

    @Override
    public int getCount() {
	// A null or empty list both count as zero rows.
	return (ListUtils.isNullOrEmpty(tasks)) ? 0 : tasks.size();
    }

    @Override
    public Object getItem(int position) {
	// Assumes setTasks has already run; before that, the list is null.
	return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
	// Every row reports id 0.
	return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	DownloadRowHolder holder = null;
	View row = null;
	if (convertView == null) {
	    holder = new DownloadRowHolder();
	    row = inflater.inflate(R.layout.item_down_list_game, null);
	    holder.iconView = row.findViewById(R.id.id_mobile_game_detail_game_icon);
	    holder.giftView = row.findViewById(R.id.id_mobile_game_detail_has_gift);
	    holder.titleView = row.findViewById(R.id.id_mobile_game_detail_game_name);
	    holder.sizeView = row.findViewById(R.id.id_mobile_game_detail_game_size);
	    holder.downCountView = row.findViewById(R.id.id_mobile_game_detail_game_down_count);
	    holder.discountView = row.findViewById(R.id.id_mobile_game_detail_game_discount);
	    holder.descView = row.findViewById(R.id.id_mobile_game_detail_game_title);
	    holder.ratingBar = row.findViewById(R.id.id_mobile_game_detail_game_rating);
	    holder.downloadButton = row.findViewById(R.id.id_mobile_game_item_download);
	    // The holder keeps the looked-up views on the row, so recycled rows skip findViewById.
	    row.setTag(holder);
	} else {
	    holder = (DownloadRowHolder) convertView.getTag();
	    row = convertView;
	}

	final DownloadTask task = tasks.get(position);
	// The 10dp corner radius is converted to pixels for the current screen density.
	RoundedCorners roundedCorners = new RoundedCorners(DensityUtils.dp2px(context, 10.0F));
	RequestOptions options = new RequestOptions();
	// bitmapTransform builds fresh options that replace the ones from the line above, and the
	// placeholder is added to those.
	options = RequestOptions.bitmapTransform(roundedCorners);
	options = options.placeholder(R.drawable.mine_wdlb_bj_normal);
	// The cached discount is a string, and an unparsable or absent value becomes 0. For example,
	// "85" gives 85, which is divided by 10 and formatted with one decimal as "8.5", then shown as
	// "8.5折".
	float discount = StringUtils.toFloat(DiscountCache.getInstance().getValue("discount" + task.getId()), 0);
	DecimalFormat  df   = new DecimalFormat("0.0");
	String discountText = df.format(discount / 10f);

	// A zero or negative discount hides the label.
	if (discount <= 0) {
	    holder.discountView.setVisibility(View.GONE);
	} else {
	    holder.discountView.setVisibility(View.VISIBLE);
	    holder.discountView.setText(discountText + "折");
	}

	holder.sizeView.setText(FileUtils.formatSize(task.getTotalLen()));
	final String downCount = DiscountCache.getInstance().getValue("down_count" + task.getId());
	// The text is cleared when the count is empty, so a recycled row does not keep the previous
	// task's count.
	if (StringUtils.isNotEmpty(downCount)) {
	    holder.downCountView.setText(downCount + "人下载");
	} else {
	    holder.downCountView.setText("");
	}

	holder.descView.setText(task.getDes());

	holder.titleView.setText(task.getTitle());
	Glide.with(context).load(task.getIconUrl()).apply(options).into(holder.iconView);

	// The task id is narrowed to int for the button helper and for the GameBean built on click.
	DownloadUtils.updateDownloadButton((int)task.getId(),task.getTaskKey(), holder.downloadButton);

	// The click builds a GameBean from the task's own fields, because the download helper takes a
	// game bean rather than a task.
	holder.downloadButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		GameInfo.GameBean bean = new GameInfo.GameBean();

		bean.download_url=task.getObjUrl();
		bean.game_icon=task.getIconUrl();
		bean.game_name=task.getTitle();
		bean.game_small_desc=task.getDes();
		bean.id=(int)task.getId();
		bean.box_name=task.getTaskKey();
		DownloadUtils.onDownloadButtonClick(bean, v, context);
	    }
	});


	return row;
    }

    private class DownloadRowHolder {
	ImageView iconView;
	ImageView giftView;
	DownloadProgressButton downloadButton;
	TextView titleView;
	TextView sizeView;
	TextView downCountView;

	TextView discountView;
	TextView descView;

	RatingBar ratingBar;

    }
}
