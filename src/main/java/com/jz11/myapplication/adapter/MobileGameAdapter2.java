/*
 * Binds a list of MobileGameInfo to list rows in one of two layouts: viewType 1 gives a detailed
 * row (size, type, tips, rating), and any other value gives a compact row (name, icon, gift
 * label). In each row, getView sets the ProgressButton's label, colour and progress. It uses
 * whether the package is installed and, if not, the DownloadManager status of the game's GAMEAPK
 * task. onItemButtonClick then reads that label back and compares it with string resources to
 * decide what a tap does, so the two methods must keep using the same resource strings. Starting a
 * download depends on two DownloadUtils flags: it is refused with a toast when auto download is
 * off, or routed through a ConfirmDialog when mobile confirmation is on.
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
import com.jz11.myapplication.module.MobileGameInfo;
import com.jz11.myapplication.util.CustomToastUtils;
import com.jz11.myapplication.util.DownloadUtils;
import com.jz11.myapplication.util.StringUtils;
import com.jz11.myapplication.view.ProgressButton;
import com.jz11.myapplication.view.dialog.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MobileGameAdapter2 extends BaseAdapter {

    /**
     * Caches the child views of one row. Only the fields for the adapter's viewType are filled,
     * and the others stay null.
     */
    private class MobileGameViewHolder {
        ImageView icon;
        ImageView giftBadge;
        protected TextView name;
        protected TextView size;
        protected TextView downCount;
        protected TextView title;
        RatingBar rating;


        /**
         * These four fields are used only by the compact layout, when viewType is not 1.
         */
        ImageView mygameIcon;
        ImageView mygameGiftBar;
        protected TextView mygameName;
        protected TextView mygameGiftLabel;
    }

    /**
     * Fixed at construction. Every row of one adapter uses the same layout, so a recycled view's
     * holder always has the fields getView reads.
     */
    protected int viewType=0;
    private LayoutInflater inflater;
    protected Context context;
    /**
     * Starts empty. setGames swaps in the caller's list object, so later edits to that list show
     * up on the next redraw.
     */
    private List<MobileGameInfo> games=new ArrayList<MobileGameInfo>();

    public MobileGameAdapter2(Context context,int viewType) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.viewType=viewType;
    }

    /**
     * Chooses the action by matching the button's trimmed text to the download, install or open
     * strings. Any other label, such as a percentage, waiting, continue or error text, falls to
     * the last branch, which resumes or pauses the task.
     */
    public void onItemButtonClick(View view, final MobileGameInfo game) {
        final ProgressButton button = (ProgressButton) view;

        // A download tap is refused with a toast when auto download is disabled. When mobile
        // confirmation is required it goes to the dialog. Otherwise it starts at once.
        if (button.getText().toString().trim().equals(context.getString(R.string.download_game)) && game != null) {
            if(!DownloadUtils.enableAutoDownload){
                CustomToastUtils.showAsync(context,context.getString(R.string.no_network));
                return;
            }else if(DownloadUtils.confirmMobileDownload){
                showDownloadDialog(game);
                return;
            }
            // Arguments are passed in this order: URL, icon, name, description, game id, package.
            // showDownloadDialog uses the same order.
            DownloadManager.getInstance().startApkDownload(
                    game.getDownloadurl(),
                    game.getGameicon(),
                    game.getGamename(),
                    game.getAppdesc(),
                    game.getGameid(),
                    game.getGamepackage());
        } else if (button.getText().toString().trim().equals(context.getString(R.string.install_game))) {
            // The APK to install is the cached file of this game's GAMEAPK task.
            String path = DownloadManager.getInstance().getLocalCachePath(
                    DownloadTask.ITEM_TYPE_GAMEAPK,
                    game.getGameid()
            );
            DownloadUtils.installApk(context, path, game.getGameid());
        } else if (button.getText().toString().trim().equals(context.getString(R.string.open_game)) && game != null) {
            DownloadUtils.openApp(context, game.getGamepackage());
        } else {
            // A canceled or failed task is restarted, so tapping the continue or error label
            // resumes it. Any other status pauses the task, which is how tapping a percentage
            // label stops the download.
            int status = DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK,game.getGameid());
            // 32: paused, 16: failed
            if (status == DownloadTask.ITEM_STATUS_CANCELED ||
                    status == DownloadTask.ITEM_STATUS_ERR) {
                DownloadManager.getInstance().startTask(DownloadTask.ITEM_TYPE_GAMEAPK,game.getGameid());
            }else{
                // The task is paused only if one exists for this id. If none exists, the tap does
                // nothing.
                if(DownloadManager.getInstance().findTaskById(DownloadTask.ITEM_TYPE_GAMEAPK,game.getGameid())!=null){
                    DownloadTask task = DownloadManager.getInstance().findTaskById(DownloadTask.ITEM_TYPE_GAMEAPK,game.getGameid());
                    DownloadManager.getInstance().pauseTask(task);
                }
            }

        }
    }

    /**
     * Asks for confirmation before a download. The OK listener starts the same download as the
     * direct path in onItemButtonClick. The No listener adds no action of its own.
     */
    private void showDownloadDialog(final MobileGameInfo info){
        final ConfirmDialog dialog = new ConfirmDialog(
                this.context
        );

        dialog.setNoButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.setOkButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(info!=null) {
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
        dialog.show();

    }

    /**
     * A null argument is ignored and the current list is kept. Otherwise the list is kept by
     * reference and the view is told to redraw.
     */
    public void setGames(List<MobileGameInfo> games) {
        if (games != null) {
            this.games = games;
            this.notifyDataSetChanged();;
        }

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (games == null) {
            return 0;
        } else {
            return games.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // position must lie between 0 and getCount() - 1.
        return this.games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    /**
     * Inflates the layout chosen by viewType the first time and stores the holder in the view's
     * tag. A recycled view gets its holder back from the tag, so findViewById runs only once per
     * row for the holder fields.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MobileGameViewHolder holder = null;
        if (convertView == null) {
            if(viewType==1){
                convertView=inflater.inflate(R.layout.fragment_mobilegame_item_size_one, null);
                holder = new MobileGameViewHolder();
                holder.icon = convertView.findViewById(R.id.id_mobile_game_detail_game_icon);
                holder.giftBadge = convertView.findViewById(R.id.id_mobile_game_detail_has_gift);
                holder.name = convertView.findViewById(R.id.id_mobile_game_detail_game_name);
                holder.size = convertView.findViewById(R.id.id_mobile_game_detail_game_size);
                holder.downCount = convertView.findViewById(R.id.id_mobile_game_detail_game_down_count);
                holder.title = convertView.findViewById(R.id.id_mobile_game_detail_game_title);
                holder.rating = convertView.findViewById(R.id.id_mobile_game_detail_game_rating);
            }else {
                convertView=inflater.inflate(R.layout.fragment_mobilegame_mygame_item, null);
                holder = new MobileGameViewHolder();
                holder.mygameIcon = convertView.findViewById(R.id.id_fragment_mobilegame_iv_gameicon);
                holder.mygameGiftBar = convertView.findViewById(R.id.id_fragment_mobilegame_iv_has_gift_bar);
                holder.mygameGiftLabel = convertView.findViewById(R.id.id_fragment_mobilegame_iv_has_gift);
                holder.mygameName = convertView.findViewById(R.id.id_fragment_mobilegame_tv_gamename);
            }
            convertView.setTag(holder);
        } else {
            holder = (MobileGameViewHolder)convertView.getTag();
        }

        // Looked up on every bind rather than kept in the holder. Both layouts must contain a
        // ProgressButton with this id.
        ProgressButton button=convertView.findViewById(R.id.id_mobile_game_item_download);

        final MobileGameInfo game = this.games.get(position);
        // If the entry is null, the row keeps the texts, images, button state and click listener
        // from its last use.
        if(game!=null) {
            if(viewType==1){
                // Concatenating with "" turns a null name into the text "null". The downCount view
                // shows the game type value.
                holder.name.setText("" + game.getGamename());
                holder.size.setText("" + game.getGamepackagesize());
                holder.downCount.setText("" + game.getGametype());
                holder.title.setText("" + game.getApptips());
                // An ishasGift value of 1 shows the badge. Any other value removes it with GONE,
                // so the badge takes no space.
                if(game.getIshasGift()==1){
                    holder.giftBadge.setVisibility(View.VISIBLE);
                }else{
                    holder.giftBadge.setVisibility(View.GONE);
                }
                // The icon is loaded only for a non-empty URL. Otherwise a recycled row keeps the
                // image it last showed.
                if(!StringUtils.isEmpty(game.getGameicon())) {
                    Glide.with(context).load(game.getGameicon()).into(holder.icon);
                }
                holder.rating.setRating(game.getStars());
            }else {
                holder.mygameName.setText("" + game.getGamename());
                // In the compact row the gift label uses INVISIBLE, which keeps its space. The
                // gift bar is always hidden.
                if(game.getIshasGift()==1){
                    holder.mygameGiftLabel.setVisibility(View.VISIBLE);
                }else{
                    holder.mygameGiftLabel.setVisibility(View.INVISIBLE);
                }
                holder.mygameGiftBar.setVisibility(View.INVISIBLE);
                if(!StringUtils.isEmpty(game.getGameicon())) {
                    Glide.with(context).load(game.getGameicon()).into(holder.mygameIcon);
                }
            }



            // An installed package takes priority over any download status. It shows the open
            // label, white text and a full bar.
            if(!StringUtils.isBlank(game.getGamepackage())
                    &&DownloadUtils.isPackageInstalled(
                    this.context,
                    game.getGamepackage()
            )){
                button.setTextColor(0xffffffff);
                button.setText(this.context.getString(R.string.open_game));
                button.setProgressRation(1);
            } else {
                String progressText = this.context.getString(R.string.download_game);
                // Each else-if branch asks DownloadManager for the status again instead of reusing
                // one value.
                if (DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK,game.getGameid()) ==
                        DownloadTask.ITEM_STATUS_FINISHED) {
                    DownloadTask task = DownloadManager.getInstance().findTaskById(DownloadTask.ITEM_TYPE_GAMEAPK,game.getGameid());
                    if(task!=null) {
                        // A finished task shows the install label only while its cached file is
                        // still on disk. If the file is gone, the task record is deleted and the
                        // row goes back to the download label.
                        File file = new File(task.getLocalCacheFilePath(false));
                        if(file.exists()) {
                            progressText = this.context.getString(R.string.install_game);
                            button.setText(progressText);
                            button.setProgressRation(1);
                            button.setTextColor(0xffffffff);
                        }else{
                            // The stored task record is deleted first, then the in-memory task
                            // with the same id is removed.
                            DownloadTaskDao.getInstance().deleteTask(context,task);
                            DownloadManager.getInstance().removeTaskById(task.getId());
                            progressText =this.context.getString(R.string.download_game) ;
                            button.setText(progressText);
                            button.setProgressRation(0);
                            button.setUnReachedAreaColor(0);
                            button.setTextColor(0xffFD6800);
                        }

                    }

                }else if (DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK,game.getGameid()) ==
                        DownloadTask.ITEM_STATUS_INSTALLED) {
                    // This status only reaches here when the package check above failed or the
                    // package name is blank. The button still shows the open label.
                    progressText = this.context.getString(R.string.open_game);
                    button.setTextColor(0xffffffff);
                    button.setText(progressText);
                    button.setProgressRation(1);
                }else if (DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK,game.getGameid()) ==
                        DownloadTask.ITEM_STATUS_UNKOWN ||
                        DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK,game.getGameid()) ==
                                DownloadTask.ITEM_STATUS_NEEDDOWNLOAD) {
                    // An unknown status and a needs-download status get the same look: download
                    // label, empty bar, orange text.
                    progressText = this.context.getString(R.string.download_game);
                    button.setText(progressText);
                    button.setProgressRation(0);
                    button.setUnReachedAreaColor(0);
                    button.setTextColor(0xffFD6800);
                } else if (DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK,game.getGameid())
                        == DownloadTask.ITEM_STATUS_WAITTING) {
                    // A queued task shows the waiting label with an empty bar. A tap on it goes to
                    // the pause branch of onItemButtonClick.
                    progressText = this.context.getString(R.string.download_status_waitting);
                    button.setText(progressText);
                    button.setProgressRation(0);
                    button.setUnReachedAreaColor(0);
                    button.setTextColor(0xffFD6800);
                } else if (DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK,game.getGameid())
                        == DownloadTask.ITEM_STATUS_CANCELED) {
                    // A canceled (paused) task shows the continue label, grey text and a bar
                    // filled to the percentage already downloaded.
                    Log.i("http_info", "继续");
                    if (DownloadManager.getInstance().findTaskById(DownloadTask.ITEM_TYPE_GAMEAPK,game.getGameid()) != null) {
                        DownloadTask task = DownloadManager.getInstance().findTaskById(DownloadTask.ITEM_TYPE_GAMEAPK,game.getGameid());
                        if (task != null) {
                            button.setText(this.context.getString(R.string.download_status_goon));
                            button.setTextColor(Color.parseColor("#646464"));
                            // The factor 0.01 turns a 0 to 100 percentage into the 0 to 1 ratio
                            // the button uses. For example, 37.5 percent becomes 0.375.
                            button.setProgressRation(0.01f * task.getFloatDownloadPercent());
                        }
                    }
                }else if(DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK,game.getGameid())
                        == DownloadTask.ITEM_STATUS_ERR){
                    // A failed task shows the error label with an empty bar. Tapping it restarts
                    // the task through startTask.
                    button.setText(this.context.getString(R.string.download_status_err));
                    button.setProgressRation(0);
                    button.setUnReachedAreaColor(0);
                    button.setTextColor(0xffFD6800);
                } else {
                    // Every other status is treated as downloading. The label is the float
                    // percentage, so 42.0 shows as "42.0%". If no task is found, the label is the
                    // downloading text and the bar is empty.
                    Log.i("http_info", "正在下载");
                    DownloadTask task = DownloadManager.getInstance().findTaskById(DownloadTask.ITEM_TYPE_GAMEAPK,game.getGameid());

                    if (task == null) {
                        progressText = this.context.getString(R.string.downloading_game);
                    }else{
                        progressText = task.getFloatDownloadPercent()+"%";
                    }

                    button.setText(progressText);
                    button.setTextColor(Color.parseColor("#646464"));
                    button.setProgressRation(task == null ? 0 : 0.01f * task.getFloatDownloadPercent());
                }
            }

            // The listener is set again on every bind, so a recycled button always acts on the
            // game now shown in its row.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemButtonClick(view, game);
                }
            });
        }

        return convertView;
    }
}
