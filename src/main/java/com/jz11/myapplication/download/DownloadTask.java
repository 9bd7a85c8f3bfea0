/*
 * Models one download item, either a game APK or a video, and also supplies the content for a list
 * row. It keeps the item's metadata, byte counts, a status flag and a handle to the running
 * download, and rebuilds its view map from the title, description, status and icon.
 * getLocalCacheFilePath picks the local target path by task type and URL. That path is computed
 * lazily into strLocalFile and reused until it is empty or, when asked, its file is gone.
 * compareTo puts downloading tasks first and orders the rest by ascending status value.
 */
package com.jz11.myapplication.download;

import android.annotation.SuppressLint;
import android.util.Log;

import com.jz11.client.R;
import com.jz11.myapplication.event.CodeEvent;
import com.jz11.myapplication.util.FileUtils;
import com.jz11.myapplication.util.LogUtil;
import com.jz11.myapplication.module.BaseViewItem;

import java.io.File;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("serial")
public class DownloadTask extends BaseViewItem implements Comparable<DownloadTask>

{
	private static final String TAG = "DownloadTask";

	private static final long serialVersionUID = 3732779780151284715L;

	public static final String M3U8_FLAG = "/m3u8?";

	/**
	 * Initial TaskStatus set by both constructors.
	 */
	public static final int ITEM_STATUS_UNKOWN = -1;//未知状态
	public static final int ITEM_TYPE_VIDEO = 2;
	public static final int ITEM_TYPE_GAMEAPK = 1;

	/**
	 * Status values are distinct powers of two, so DownloadManager.hasFlag can test them as masks.
	 */
	public static final int ITEM_STATUS_WAITTING = 1;
	public static final int ITEM_STATUS_DOWNLOADING = 2;
	public static final int ITEM_STATUS_FINISHED = 4;
	public static final int ITEM_STATUS_INSTALLED = 8;
	public static final int ITEM_STATUS_ERR = 16;

    /**
     * 0X20 is 32 and 0x40 is 64, which continues the power-of-two series above.
     */
    public static final int ITEM_STATUS_CANCELED = 0X20;
	public static final int ITEM_STATUS_NEEDDOWNLOAD = 0x40;
	/**
	 * These two values belong to ItemDelStatus, a field separate from TaskStatus, so reusing 1 and
	 * 2 does not clash with the status masks.
	 */
	public static final int ITEM_STAUS_DEL_HIDE = 1; // 当前状态为隐藏CheckBox
	public static final int ITEM_STAUS_DEL_SHOW = 2; // 当前状态为显示CheckBox

	public static final int ITEM_TYPE_ALL = -1; // 用来表示全部任务

	public static final int ITEM_TYPE_YIYIAPK = 4;

	public static final String NATIVE_M3U8_FILE_NAME = "native_m3u8";
	public static final String NET_M3U8_FILE_NAME = "net_m3u8";

	/**
	 * Both constructors set this to the creation time in milliseconds, and setId only replaces it
	 * with a positive value.
	 */
	private long id;
	private String title;
	private String des;
	/**
	 * getStatus overwrites this on every call, so a value from the constructor or setStatus lasts
	 * only until then; OnInitMap reads the field directly.
	 */
	private String status;
	/**
	 * Cached local target path; the private path builders fill it when it is empty, and callers
	 * can preset it.
	 */
	private String strLocalFile;
	private String iconUrl;
	private String objUrl;
	public int discount;
	private long totalLen;
	private long curLen;
	private boolean isNeedDel;
	private int TaskType;
	private int ItemDelStatus;
	private boolean isChecked;
	private int TaskStatus;

	/**
	 * Bytes done; this drives getStatus and both percent getters, while curLen is read only by
	 * toString here.
	 */
	private long DownloadProgress;
	/**
	 * Value 3 switches getStatus to percent-and-rate text; any other value uses megabyte text.
	 */
	private int DownloadType = 0;
	public boolean isSupportRangeDown;
	private long rate;

	/**
	 * Used by the validity and duplicate checks and as the file or directory name for MP4 and m3u8
	 * caches.
	 */
	private String taskKey;

	/**
	 * The MP4 and m3u8 path builders copy strLocalFile into this; the APK builder leaves it alone.
	 */
	private String localVideoUrl;
	
	/**
	 * Rebuilds the path only when it is empty or, with bCheckFileExist, its file is missing: the
	 * MP4Cache directory with taskKey plus .data appended directly, e.g. key abc gives that
	 * directory followed by abc.data. A URL without a slash gets a random .data name instead. Any
	 * exception clears the path.
	 */
	@SuppressLint("DefaultLocale")
	private String getLocalMp4SavedFile(boolean bCheckFileExist) {
		
		try {
			if (objUrl == null || objUrl.isEmpty()) {
				return "";
			}

			// 根据url生产本地路径
			boolean bNeedCalculate = (strLocalFile == null || strLocalFile.isEmpty())
					|| (bCheckFileExist == true && !new File(strLocalFile).exists());

			if (bNeedCalculate) {

				String localName = "";

				if (objUrl != null && !objUrl.trim().isEmpty() && objUrl.indexOf("/") != -1) {
					Log.d(TAG, "url:" + objUrl);
					localName = getTaskKey() +".data";
				} else {
					localName = FileUtils.getRandomFileName(".data");
				}

				String destPath = FileUtils.getDirPath("MP4Cache", false);

				// If no directory comes back, the previous path is kept, even when it is empty or
				// points at a missing file.
				if (destPath != null && !destPath.trim().isEmpty())
					strLocalFile = destPath + localName;

				Log.d(TAG, "strLocalFile:" + strLocalFile);
			}
		} catch (Exception e) {
			Log.w(TAG, "Exception");
			strLocalFile = "";
		}

		// This runs for cached paths too, so localVideoUrl matches strLocalFile except after the
		// early empty-URL return.
		localVideoUrl = strLocalFile;

		return strLocalFile;
	}

	/**
	 * Follows the same caching rule as the MP4 builder, but uses the Apk directory and does not
	 * touch localVideoUrl.
	 */
	private String getLocalApkSavedFile(boolean bCheckFileExist) {

		try {
			if (objUrl == null || objUrl.isEmpty()) {
				return "";
			}

			// 根据url生产本地路径
			boolean bNeedCalculate = (strLocalFile == null || strLocalFile.isEmpty())
					|| (bCheckFileExist == true && !new File(strLocalFile).exists());

			if (bNeedCalculate) {

				String localName = "";

				if (objUrl != null && !objUrl.trim().isEmpty() && objUrl.indexOf("/") != -1) {
					Log.d(TAG, "url:" + objUrl);
					// The name is everything after the last slash, lowercased, so a URL ending in
					// /dl/Game.APK is stored as game.apk.
					localName = objUrl.substring(objUrl.lastIndexOf("/") + 1, objUrl.length()).toLowerCase();
				} else {
					localName = FileUtils.getRandomFileName(".apk");
				}

				String destPath = FileUtils.getDirPath("Apk", false);

				if (destPath != null && !destPath.trim().isEmpty())
					strLocalFile = destPath + localName;

				LogUtil.infoWithTag(TAG, "strLocalFile:" + strLocalFile);
			}
		} catch (Exception e) {
			Log.w(TAG, "Exception");
			strLocalFile = "";
		}

		return strLocalFile;
	}

	//如果是m3u8视频下载，最终只会执行该函数
	private String getLocalVideoCacheFilePath(boolean bCheckFileExist) {

		// Follows the same caching rule, but the target is the native_m3u8 file inside a child
		// directory of VideoCache named after the task key.
		try {
			if (objUrl == null || objUrl.isEmpty()) {
				return "";
			}

			// 根据url生产本地路径
			boolean bNeedCalculate = (strLocalFile == null || strLocalFile.isEmpty())
					|| (bCheckFileExist == true && !new File(strLocalFile).exists());

			if (bNeedCalculate) {

				String videoCacheDirPath = FileUtils.getDirPath("VideoCache", false);

				File videoFile = FileUtils.getChildFile(videoCacheDirPath, "" + getTaskKey());

				String destPath = videoFile.getAbsolutePath();

				if (destPath != null && !destPath.trim().isEmpty()) {
					// strLocalFile names the playlist file inside the per-task directory, not the
					// directory itself.
					strLocalFile = destPath + File.separator + DownloadTask.NATIVE_M3U8_FILE_NAME;
				}

				Log.d(TAG, "strLocalFile1:" + strLocalFile);
			}
		} catch (Exception e) {
			Log.w(TAG, "Exception");
			strLocalFile = "";
		}

		localVideoUrl = strLocalFile;

		Log.d(TAG, "strLocalFile2:" + localVideoUrl);

		return strLocalFile;
	}

	/**
	 * Sets empty or zero defaults, the APK type, unknown status and a time-based id; unlike the
	 * other constructor it does not call OnInitMap itself.
	 */
	public DownloadTask() {
		super();
		this.title = "";
		this.des = "";
		this.status = "";
		this.strLocalFile = "";
		this.iconUrl = "";
		this.objUrl = "";
		this.totalLen = 0;
		this.curLen = 0;
		this.isNeedDel = false;
		this.TaskType = ITEM_TYPE_GAMEAPK;
		this.ItemDelStatus = ITEM_STAUS_DEL_HIDE;
		this.TaskStatus = ITEM_STATUS_UNKOWN;
		this.DownloadProgress = 0;
		this.id = new java.util.Date().getTime();
		this.isSupportRangeDown = true;
		isChecked = false;
		rate = 0;
		this.taskKey = "";
		this.localVideoUrl = "";
		this.downloadObj = null;
	}

	/**
	 * Resets counters and states the same way as the default constructor, then builds the row map
	 * from the given display fields.
	 */
	public DownloadTask(String title, String des, String status, String localFile, String icon, String url, int type) {
		super();
		this.title = title;
		this.des = des;
		this.status = status;
		this.strLocalFile = localFile;
		this.iconUrl = icon;
		this.objUrl = url;
		this.TaskType = type;
		this.totalLen = 0;
		this.curLen = 0;
		this.isNeedDel = false;
		this.ItemDelStatus = ITEM_STAUS_DEL_HIDE;
		this.TaskStatus = ITEM_STATUS_UNKOWN;
		this.DownloadProgress = 0;
		this.id = new java.util.Date().getTime();
		isChecked = false;
		isSupportRangeDown = true;
		this.rate = 0;
		this.taskKey = "";
		this.localVideoUrl = "";
		this.downloadObj = null;
		OnInitMap();
	}

	/**
	 * A waiting task also counts as downloading.
	 */
	public boolean isDownloading()
	{
		return (TaskStatus == ITEM_STATUS_DOWNLOADING || TaskStatus == ITEM_STATUS_WAITTING);
	}

	/**
	 * True for every status except downloading, finished and installed, including waiting and
	 * unknown.
	 */
	public boolean isNeedReDownload()
	{
		return (TaskStatus != ITEM_STATUS_DOWNLOADING && TaskStatus != ITEM_STATUS_FINISHED && TaskStatus != ITEM_STATUS_INSTALLED);
	}

	/**
	 * Needs a nonzero id, plus a title and a task key that are not blank.
	 */
	public boolean isItemValid()
	{
		return (id!=0) &&  (!(title == null || title.trim().isEmpty())) && (!(taskKey == null || taskKey.trim().isEmpty()));
	}

	/**
	 * Returns false on any null key. A match needs the keys equal ignoring case, with only the
	 * argument's key trimmed, and equal ids. A match also posts a CodeEvent whose extra is the id
	 * narrowed to int.
	 */
	public boolean isItemExist(DownloadTask task)
	{

		if(task == null ||  task.getTaskKey() == null || taskKey == null)
			return false;

		if(task.getTaskKey().trim().compareToIgnoreCase(taskKey) == 0 && task.getId() == this.getId()) {
			Log.e(TAG, "gameId和包名相同的任务");
			EventBus.getDefault().post(new CodeEvent((int)task.getId()));
			return true
					;
		}

		return false;
	}

	/**
	 * Downloading tasks sort before all others; among the rest, lower status values come first, so
	 * unknown (-1) precedes waiting (1), then finished (4), then error (16).
	 */
	@Override
	public int compareTo(DownloadTask task) {
		if (TaskStatus == ITEM_STATUS_DOWNLOADING && task.getTaskStatus() == ITEM_STATUS_DOWNLOADING) {
			return 0;
		} else if (TaskStatus == ITEM_STATUS_DOWNLOADING && task.getTaskStatus() != ITEM_STATUS_DOWNLOADING) {
			return -1;
		} else if (TaskStatus == ITEM_STATUS_DOWNLOADING || task.getTaskStatus() == ITEM_STATUS_DOWNLOADING) {
			return 1;
		}
		if (this.TaskStatus == task.getTaskStatus()) {
			return 0;
		} else if (this.TaskStatus > task.getTaskStatus()) {
			return 1;
		}
		return -1;
	}

	public String getTitle() {
		return title;
	}

	public String getDes() {
		return des;
	}

	/**
	 * @return the objUrl
	 */
	public String getObjUrl() {
		return objUrl;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {

		// With type 3 the text is the percent, spaces, then the rate, e.g. 45% followed by 120
		// KB/s.
		if (DownloadType == 3) {
			status = String.format("%d KB/s", getRate());
			status = getDownloadPercent() + "%          " + status;
		} else {
			// Bytes are divided by 1024 twice in float: 5,242,880 of 10,485,760 at rate 200 gives
			// 5.0M/10.0M, then 200 KB/s.
			float progressMb = 1.0f * DownloadProgress / 1024 / 1024;
			float totalMb = 1.0f * totalLen / 1024 / 1024;
			status = String.format("%2.1fM/%2.1fM            %d KB/s", progressMb, totalMb, getRate());
		}
		Log.d(TAG, "getStatus, totle:" + totalLen + " progress:" + DownloadProgress + " status:" + status + " downloadObj:" + this.downloadObj);
		return status;
	}

	public String getStrLocalFile() {
		return strLocalFile;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public long getTotalLen() {
		return totalLen;
	}

	public long getCurLen() {
		return curLen;
	}

	public long getId() {
		return id;
	}

	/**
	 * @return the isNeedDel
	 */
	public boolean isNeedDel() {
		return isNeedDel;
	}

	/**
	 * @return the isChecked
	 */
	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * @return the taskType
	 */
	public int getTaskType() {
		return TaskType;
	}

	/**
	 * @return the itemStatus
	 */
	public int getItemDelStatus() {
		return ItemDelStatus;
	}

	/**
	 * @param isNeedDel the isNeedDel to set
	 */
	public void setNeedDel(boolean isNeedDel) {
		this.isNeedDel = isNeedDel;
	}

	/**
	 * @param isChecked the isChecked to set
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * @param TaskType the taskType to set
	 */
	public void setTaskType(int TaskType) {
		this.TaskType = TaskType;
	}

	/**
	 * @param ItemDelStatus the itemStatus to set
	 */
	public void setItemDelStatus(int ItemDelStatus) {
		this.ItemDelStatus = ItemDelStatus;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setStatus(String status) {
		this.status = status;
	}


	public void setCurLen(long curLen) {
		this.curLen = curLen;
	}

	/**
	 * @param localFile the localFile to set
	 */
	public void setStrLocalFile(String localFile) {
		this.strLocalFile = localFile;
	}

	/**
	 * @param icon the icon to set
	 */
	public void setIconUrl(String icon) {
		this.iconUrl = icon;
	}

	/**
	 * @param url the url to set
	 */
	public void setObjUrl(String url) {
		this.objUrl = url;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {

		// Zero or negative ids are ignored, so the creation-time id is kept.
		if (id > 0)
			this.id = id;
	}

	/**
	 * @param totalLen the totalLen to set
	 */
	public void setTotalLen(long totalLen) {
		this.totalLen = totalLen;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param taskStatus the TaskStatus to set
	 */
	public void setTaskStatus(int taskStatus) {

		TaskStatus = taskStatus;
	}

	/**
	 * @return the TaskStatus
	 */
	public int getTaskStatus() {
		return TaskStatus;
	}

	/**
	 * @return the DownloadProgress
	 */
	public long getDownloadProgress() {
		return DownloadProgress;
	}

	/**
	 * @param DownloadProgress the DownloadProgress to set
	 */
	public void setDownloadProgress(long DownloadProgress) {
		this.DownloadProgress = DownloadProgress;
	}

	/**
	 * @return the DownloadType
	 */
	public int getDownloadType() {
		return DownloadType;
	}

	/**
	 * @param DownloadType the DownloadType to set
	 */
	public void setDownloadType(int DownloadType) {
		this.DownloadType = DownloadType;
	}

	/**
	 * get file download percent
	 *
	 * @return the Downloadprogess percent
	 */
	public int getDownloadPercent() {

		// A zero total returns 0 instead of dividing by zero.
		if (this.totalLen == 0)
			return 0;

		// Integer math truncates, so 999 of 1000 bytes gives 99.
		return (int) (this.DownloadProgress * 100 / this.totalLen);
	}

	public float getFloatDownloadPercent() {

		if (this.totalLen == 0)
			return 0;

		// Multiplying by 1000 before the long division keeps one decimal: 1234 of 10000 gives 123,
		// divided by 10 to 12.3.
		return (float) (this.DownloadProgress * 1000 / this.totalLen) / 10;
	}

	/**
	 * @return the isSupportRangeDown
	 */
	public boolean isSupportRangeDown() {
		return isSupportRangeDown;
	}

	/**
	 * @param isSupportRangeDown the isSupportRangeDown to set
	 */
	public void setSupportRangeDown(boolean isSupportRangeDown) {
		this.isSupportRangeDown = isSupportRangeDown;
	}

	/**
	 * @return the rate
	 */
	public long getRate() {
		return rate;
	}

	/**
	 * @param rate the rate to set
	 */
	public void setRate(long rate) {
		this.rate = rate;
	}

	/**
	 * @return the taskKey
	 */
	public String getTaskKey() {
		return taskKey;
	}

	/**
	 * @param taskKey the taskKey to set
	 */
	public void setTaskKey(String taskKey) {
		this.taskKey = taskKey;
	}

	/**
	 * @return the localVideoUrl
	 */
	public String getLocalVideoUrl() {
		return localVideoUrl;
	}

	/**
	 * @param localVideoUrl the localVideoUrl to set
	 */
	public void setLocalVideoUrl(String localVideoUrl) {
		this.localVideoUrl = localVideoUrl;
	}

	/**
	 * Handle to the running download; both constructors start it as null.
	 */
	private DownloadHandle downloadObj;

	/**
	 * @return the downloadObj
	 */
	public DownloadHandle getDownloadObj() {
		return this.downloadObj;
	}

	/**
	 * @param obj the downloadObj to set
	 */
	public void setDownloadObj(DownloadHandle obj) {
		this.downloadObj = obj;
	}

	/**
	 * 根据任务类型返回本地缓存文件路径
	 */
	public String getLocalCacheFilePath(boolean bCheckFileExist) {

		// Video tasks whose lowercased URL contains /m3u8? use the playlist path, and other videos
		// use the MP4 path. Every non-video type, type 4 included, uses the APK path.
		if (getTaskType() == ITEM_TYPE_VIDEO) {
			Log.d(TAG, "objUrl:" + this.objUrl);

			if (this.objUrl != null && this.objUrl.toLowerCase().trim().contains(M3U8_FLAG)) {
                return getLocalVideoCacheFilePath(bCheckFileExist);
            }

            return getLocalMp4SavedFile(bCheckFileExist);

		} else {
			
			return getLocalApkSavedFile(bCheckFileExist);
		}
	}

	private int CDNType;

	public int getCDNType() {
		return CDNType;
	}

	public void setCDNType(int cdnType) {
		// Negative values are clamped to 0.
		this.CDNType = Math.max(0, cdnType);
	}

	@Override
	public String toString() {
		return "DownloadTask [id=" + id + ",title=" + title + ", objUrl=" + objUrl + ", totalLen=" + totalLen + ", curLen=" + curLen + ", TaskType=" + TaskType + ", TaskStatus=" + TaskStatus + ", DownloadProgress=" + DownloadProgress + ", DownloadType=" + DownloadType
				+ "]";
	}

	public boolean isNoMoreStorageSpace() {
		return noMoreStorageSpace;
	}

	public void setNoMoreStorageSpace(boolean noMoreStorageSpace) {
		this.noMoreStorageSpace = noMoreStorageSpace;
	}

	private boolean noMoreStorageSpace;

	/**
	 * 当前任务下载完成的时候是否显示在我的下载界面
	 */
	public boolean isShowInMyDownWhileFinished() {
		return showInMyDownWhileFinished;
	}

	public void setShowInMyDownWhileFinished(boolean showInMyDownWhileFinished) {
		this.showInMyDownWhileFinished = showInMyDownWhileFinished;
	}

	private boolean showInMyDownWhileFinished = true;
	
	@Override
	protected void OnInitMap() {
		// Maps each row view id to its content: text for title, description and status, the icon
		// URL for the icon, and empty strings for the other views, in insertion order.
		super.OnInitMap();
		LinkedHashMap<Integer, Object> map = new LinkedHashMap<Integer, Object>();
		map.put(R.id.id_downloaditen_progressbar, "");
		map.put(R.id.id_downloaditem_title, title);
		map.put(R.id.id_downloaditem_des, des);
		map.put(R.id.id_downloaditem_status, status);
		map.put(R.id.id_downloaditem_btn, "");
		map.put(R.id.id_downloaditem_icon, iconUrl);
		map.put(R.id.id_downloaditem_check, "");
		map.put(R.id.download_item_layout, "");
		if (map != null)
			setmMap(map);
	}

	@Override
	public void updateData() {
		// Rebuilds the map after the base update so the row shows the current title, description,
		// status and icon.
		super.updateData();
		OnInitMap();
	}
}
