/*
 * Shows a list of GameInfo entries as game rows with discount, size, download count, description,
 * name and a rounded icon. DownloadUtils sets and handles each row's download button. The
 * rounded-icon request is built once in the constructor, and setGames keeps the caller's list
 * object rather than copying it. findPositionsByGameId and getBoxNameByGameId map a game id back
 * to rows, counting only entries of item type 0. An entry with no GameBean yields its view
 * unchanged.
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
import com.jz11.myapplication.module.GameInfo;
import com.jz11.myapplication.util.DensityUtils;
import com.jz11.myapplication.util.DownloadUtils;
import com.jz11.myapplication.util.ListUtils;
import com.jz11.myapplication.util.StringUtils;
import com.jz11.myapplication.view.DownloadProgressButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SentimentListAdapter extends BaseAdapter {
    /**
     * Child views of one row, found once at inflation and kept in the row's tag.
     */
    private class SentimentGameViewHolder {
        ImageView icon;
        ImageView giftBadge;
        TextView name;
        TextView size;
        TextView downCount;
        TextView title;
        RatingBar rating;
        TextView discount;
        DownloadProgressButton downloadButton;
    }


    String titleKey = "title";
    LayoutInflater inflater;
    private Context context;
    private List<GameInfo> games;
    /**
     * Shared by every row so the options are not rebuilt on each bind.
     */
    RequestOptions iconRequest;

    public SentimentListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        //加载icon
        iconRequest = new RequestOptions();
        // The corner radius is 10dp converted to pixels for this context, and the placeholder
        // shows while the icon loads.
        iconRequest = iconRequest.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(context,10.0F)))
                .placeholder(R.drawable.mine_wdlb_bj_normal);
    }

    /**
     * Returns every position, in ascending order, whose entry is non-null, has this id and has
     * item type 0. The result is empty when nothing matches or no list is set.
     */
    public List<Integer> findPositionsByGameId(long id) {
        List<Integer> ret = new ArrayList<>();
        if (games != null) {
            for (int i = 0; i < games.size(); i++) {
                if (games.get(i) != null && games.get(i).getGame_id() == id && games.get(i).getItemType() == 0) {
                    ret.add(i);
                }
            }
        }
        return ret;
    }

    /**
     * Keeps the given list by reference. A null list makes getCount return 0.
     */
    public void setGames(List<GameInfo> games) {
        this.games = games;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the box name of the first item-type-0 entry with this id that has a GameBean, or ""
     * when none does.
     */
    public String getBoxNameByGameId(long id) {
        if (games != null) {
            for (int i = 0; i < games.size(); i++) {
                if (games.get(i) != null && games.get(i).getGame_id() == id
                        && games.get(i).getItemType() == 0
                        && games.get(i).getGame() != null) {
                    return games.get(i).getGame().box_name;
                }
            }
        }
        return "";
    }

    @Override
    public int getCount() {
        // A null or empty list both give zero rows.
        if (ListUtils.isNullOrEmpty(games)) {
            return 0;
        } else {
            return games.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return this.games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SentimentGameViewHolder holder = null;
        if (convertView == null) {
            holder = new SentimentGameViewHolder();
            convertView = inflater.inflate(R.layout.item_sentiment_list_game, null);
            holder.icon = convertView.findViewById(R.id.id_mobile_game_detail_game_icon);
            holder.giftBadge = convertView.findViewById(R.id.id_mobile_game_detail_has_gift);
            holder.name = convertView.findViewById(R.id.id_mobile_game_detail_game_name);
            holder.size = convertView.findViewById(R.id.id_mobile_game_detail_game_size);
            holder.downCount = convertView.findViewById(R.id.id_mobile_game_detail_game_down_count);
            holder.discount = convertView.findViewById(R.id.id_mobile_game_detail_game_discount);
            holder.title = convertView.findViewById(R.id.id_mobile_game_detail_game_title);
            holder.rating = convertView.findViewById(R.id.id_mobile_game_detail_game_rating);
            holder.downloadButton =  convertView.findViewById(R.id.id_mobile_game_item_download);
            convertView.setTag(holder);
        } else {
            holder = (SentimentGameViewHolder) convertView.getTag();
        }

        final GameInfo.GameBean game = this.games.get(position).getGame();
        // A recycled row returned here keeps the texts, icon and button listener of the game it
        // last showed.
        if (game == null) {
            // An entry without a game, such as a title, has nothing to show.
            return convertView;
        }
        // The value is shown in tenths with one decimal place. For example, 72 becomes "7.2折".
        // Zero or below hides the label.
        float gameDiscount = game.discount / 10.0f;
        String gameDiscountText = new DecimalFormat("0.0").format(gameDiscount);
        if(game.discount <= 0){
            holder.discount.setVisibility(View.GONE);
        }else{
            holder.discount.setVisibility(View.VISIBLE);
            holder.discount.setText(gameDiscountText + "折");
        }
        holder.size.setText(game.game_file_size);
        // An empty down_count shows as "0人下载".
        holder.downCount.setText(StringUtils.isEmpty(game.down_count) ? "0人下载" : game.down_count + "人下载");
        holder.title.setText(game.game_small_desc);
        holder.name.setText(game.game_name);
        Glide.with(context).load(game.game_icon).apply(iconRequest).into(holder.icon);

        // DownloadUtils sets the button's state from the game id and box name.
        DownloadUtils.updateDownloadButton(
                game.id,
                game.box_name,
                holder.downloadButton
        );

        // Rebound on every bind so a recycled button acts on the current row's game.
        holder.downloadButton.setOnClickListener((v) -> {
                DownloadUtils.onDownloadButtonClick(game,v,context);
        });

        return convertView;
    }
}
