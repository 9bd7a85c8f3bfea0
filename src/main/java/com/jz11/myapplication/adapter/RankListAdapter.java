/*
 * Shows a ranked list of GameInfo entries, each drawn from its GameBean. The first three positions
 * get medal images, and every row shows a discount label, size, download count, description, name
 * and a rounded icon. DownloadUtils sets each row's download button state and handles its clicks.
 * findPositionsByGameId and getBoxNameByGameId let callers map a game id back to rows, counting
 * only entries of item type 0.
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

public class RankListAdapter extends BaseAdapter {
    /**
     * Child views of one rank row, found once at inflation and kept in the row's tag.
     */
    private class RankGameViewHolder {
        ImageView rankIcon;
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
    /**
     * The adapter's own list. setGames fills it by copying the caller's entries, so later changes
     * to the caller's list do not show here.
     */
    private List<GameInfo> games;

    public RankListAdapter(Context context
    ) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns every position, in ascending order, whose entry is non-null, has this game id and
     * has item type 0. The result is empty when nothing matches or no list has been set.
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

    String titleCache;

    /**
     * Creates the list on first use and clears it afterwards, then copies all the given entries.
     * games must not be null.
     */
    public void setGames(List<GameInfo> games) {
        titleCache = titleCache;
        if (this.games == null) {
            this.games = new ArrayList<>();
        } else {
            this.games.clear();
        }
        this.games.addAll(games);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the box name of the first item-type-0 entry with this id that has a GameBean.
     * Returns "" when no entry matches.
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
        RankGameViewHolder holder = null;
        if (convertView == null) {
            holder = new RankGameViewHolder();
            convertView = inflater.inflate(R.layout.item_rank_list_game, null);
            holder.icon = convertView.findViewById(R.id.id_mobile_game_detail_game_icon);
            holder.giftBadge = convertView.findViewById(R.id.id_mobile_game_detail_has_gift);
            holder.rankIcon = convertView.findViewById(R.id.iv_rank_icon_num);
            holder.name = convertView.findViewById(R.id.id_mobile_game_detail_game_name);
            holder.size = convertView.findViewById(R.id.id_mobile_game_detail_game_size);
            holder.downCount = convertView.findViewById(R.id.id_mobile_game_detail_game_down_count);
            holder.discount = convertView.findViewById(R.id.id_mobile_game_detail_game_discount);
            holder.title = convertView.findViewById(R.id.id_mobile_game_detail_game_title);
            holder.rating = convertView.findViewById(R.id.id_mobile_game_detail_game_rating);
            holder.downloadButton =  convertView.findViewById(R.id.id_mobile_game_item_download);
            convertView.setTag(holder);
        } else {
            holder = (RankGameViewHolder) convertView.getTag();
        }



        // Every field shown in the row comes from the entry's GameBean.
        final GameInfo.GameBean game = this.games.get(position).getGame();

        //加载icon
        RequestOptions requestOptions = new RequestOptions();
        // Built on each bind: the corner radius is 10dp converted to pixels, and a placeholder
        // shows while the image loads.
        requestOptions = requestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(context,10.0F
        )))
                .placeholder(R.drawable.mine_wdlb_bj_normal);

        // Positions 0, 1 and 2 get medals 1, 2 and 3. For example, position 1 shows ic_rank_num2.
        // From position 3 on the medal is hidden. Visibility is set in both branches because rows
        // are recycled.
        if (position > 2) {
            holder.rankIcon.setVisibility(View.GONE);
        }else {
            int drawableId = R.color.trans;
            if(position==0){
                drawableId=R.drawable.ic_rank_num1;
            }else if(position==1){
                drawableId=R.drawable.ic_rank_num2;
            }else if(position==2){
                drawableId=R.drawable.ic_rank_num3;
            }
            holder.rankIcon.setImageResource(drawableId);
            holder.rankIcon.setVisibility(View.VISIBLE);
        }

        // discount is divided by 10 and shown with one decimal place. For example, 85 shows as
        // "8.5折". Zero or a negative value hides the label.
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
        Glide.with(context).load(game.game_icon).apply(requestOptions).into(holder.icon);

        // DownloadUtils sets the button's appearance from the game id and box name.
        DownloadUtils.updateDownloadButton(
                game.id,
                game.box_name,
                holder.downloadButton
        );

        // Rebound on every bind so a recycled button acts on the game now in its row.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                DownloadUtils.onDownloadButtonClick(game,clickView,context);
            }
        });

        return convertView;
    }
}
