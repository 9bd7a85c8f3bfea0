/*
 * Turns a list of game blocks into one flat row list and binds three kinds of row: block title
 * rows (item type 1) with a "more" link, single-game rows (item type -1) and regular game rows
 * with a download button. setBlocks rebuilds the shared games list and notifies the list view.
 * getItemViewType reads each row's item type, and getView uses it to inflate and fill the matching
 * layout. findPositionsByGameId and getBoxNameByGameId search the same list but match only rows of
 * item type 0, so they skip title and single-game rows.
 */
package com.jz11.myapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.jz11.client.R;
import com.jz11.myapplication.activity.MoreGameActivity;
import com.jz11.myapplication.util.DensityUtils;
import com.jz11.myapplication.util.DownloadUtils;
import com.jz11.myapplication.util.ListUtils;
import com.jz11.myapplication.util.StringUtils;
import com.jz11.myapplication.module.GameBlockInfo;
import com.jz11.myapplication.module.GameInfo;
import com.jz11.myapplication.view.DownloadProgressButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameListAdapter extends BaseAdapter {
	private Context context;
	private List<GameInfo> games;
	LayoutInflater inflater;

	public GameListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Collects every index whose game has this id and item type 0. Several blocks can hold the
	 * same game, so more than one position can come back. Returns an empty list, not null, when
	 * nothing matches or no blocks were set.
	 */
	public List<Integer> findPositionsByGameId(long gameId) {
		List<Integer> positons = new ArrayList<Integer>();
		if (null != this.games) {
			for (int i = 0; i < this.games.size(); i++) {
				if (null != this.games.get(i) && this.games.get(i).getGame_id() == gameId  &&this.games.get(i).getItemType() == 0) {
					positons.add(i);
				}
			}
		}
		return positons;
	}
	
	/**
	 * Rebuilds the rows in place. A type-1 block adds its games marked as item type -1, each
	 * carrying the block's tag name, with no title row. Any other block adds a title row holding
	 * its tag name and block id, then its games as they are. For example, a type-1 block with two
	 * games followed by another block with three games gives six rows: two single rows, one title
	 * and three games. A null blocks list leaves no rows.
	 */
	public void setBlocks(List<GameBlockInfo> blocks) {
		blockTitle = blockTitle;
		if (null == this.games) {
			games = new ArrayList<GameInfo>();
		} else {
			this.games.clear();
		}
		
		if (null != blocks) {
			for (int i = 0; i < blocks.size(); i++) {
				GameBlockInfo mItem = blocks.get(i);
				if (null != mItem) {
					List<GameInfo> tempGames = mItem.getGames();
					if (mItem.getType() == 1) {
						// 只有一个游戏单独显示
						if (null == tempGames || tempGames.size() <= 0) {
							// A type-1 block with no games adds nothing, not even a title.
							continue;
						}
						GameInfo onlyGame = null;
						for (int j = 0; j < tempGames.size(); j++) {
							onlyGame = tempGames.get(j);
							if (null != onlyGame) {
								onlyGame.setItemType(-1);
								onlyGame.setTag_name(mItem.getTag_name());
							}
						}
					}else {
						GameInfo title = new GameInfo();
						title.setItemType(1);
						title.setTag_name(mItem.getTag_name());
						title.setTag_id(mItem.getId());
						games.add(title);// title显示
					}
					if (null != tempGames) {
						games.addAll(tempGames);// 所有应用数据
					}
				}
			}
		}
		// A null game in a block has no row to show.
		games.removeAll(Collections.singleton(null));
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the box name of the first item-type-0 row with this game id that has game data, or
	 * an empty string when there is none.
	 */
	public String getBoxNameByGameId(long gameId) {
		if (null != this.games) {
			for (int i = 0; i < this.games.size(); i++) {
				if (null != this.games.get(i) && this.games.get(i).getGame_id() == gameId
						&& this.games.get(i).getItemType() == 0
						&& null != this.games.get(i).getGame()) {
					return this.games.get(i).getGame().box_name;
				}
			}
		}
		return "";
	}

	@Override
	public int getCount() {
		return ListUtils.isNullOrEmpty(games) ? 0 : games.size();
	}

	@Override
	public Object getItem(int i) {
		return games.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	/**
	 * 返回有几种不同的View
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * 获取View类型
	 */
	@Override
	public int getItemViewType(int position) {

		// A null row falls back to type 0, which getView binds with the regular game layout.
		if(games != null && games.get(position) != null){
			return games.get(position).getItemType();
		}
		return 0;
	}

	String blockTitle;
	String titleKey = "title";
	@Override
	public View getView(int postion, View view, ViewGroup viewGroup) {
		ViewHolder vh = null;
		// The type picks both the layout inflated here and the fields bound below. The code relies
		// on a recycled view carrying the ViewHolder built for the same type.
		int type = getItemViewType(postion);
		final GameInfo info = games.get(postion);
		if (null == view) {
			vh = new ViewHolder();
			switch (type){
				case 1: // 分类标题
					view = LayoutInflater.from(context).inflate(R.layout.item_home_list_game_title_layout,null);
					vh.blockTitle = view.findViewById(R.id.tv_block_title);
					vh.moreButton = view.findViewById(R.id.tv_block_title_more);

					break;
				case -1: // 单独显示的游戏
					view = inflater.inflate(R.layout.item_home_list_only_game,null);
					vh.oneDiscount = view.findViewById(R.id.tv_home_recom_one_discount);
					vh.oneLogo = view.findViewById(R.id.iv_home_recom_one_logo);
					vh.oneRecommend = view.findViewById(R.id.tv_home_recom_one_recommend_rebord);
					vh.oneDownCount = view.findViewById(R.id.tv_home_recom_one_down_count);
					vh.oneDesc = view.findViewById(R.id.tv_home_recom_one_desc);
					vh.oneTitle = view.findViewById(R.id.tv_home_recom_one_title);
					break;
				default:
					view = inflater.inflate(R.layout.item_home_list_game, null);
					vh.icon = view.findViewById(R.id.id_mobile_game_detail_game_icon);
					vh.downCount = view.findViewById(R.id.id_mobile_game_detail_game_down_count);
					vh.gameName = view.findViewById(R.id.id_mobile_game_detail_game_name);
					vh.giftIcon = view.findViewById(R.id.id_mobile_game_detail_has_gift);
					vh.ratingBar = view.findViewById(R.id.id_mobile_game_detail_game_rating);
					vh.gameSize = view.findViewById(R.id.id_mobile_game_detail_game_size);
					vh.gameTitle = view.findViewById(R.id.id_mobile_game_detail_game_title);
					vh.discount = view.findViewById(R.id.id_mobile_game_detail_game_discount);
					vh.downloadButton = view.findViewById(R.id.id_mobile_game_item_download);

					break;
			}
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		final GameInfo.GameBean game = info.getGame();
		// Icons are drawn with 10dp rounded corners and show a placeholder while they load.
		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().transform(new RoundedCorners(DensityUtils.dp2px(context, 10.0F)))
				.placeholder(R.drawable.mine_wdlb_bj_normal);
		float result = 0f;
		switch (type){
			case 1:
				vh.blockTitle.setText(info.getTag_name());
				// The listener is set on every bind, so a recycled title row opens the block it
				// now shows. The tag id goes out as a string, together with the tag name.
				vh.moreButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putString("tag_id", String.valueOf(info.getTag_id()));
						b.putString("tag_name",info.getTag_name());
						Intent intent = new Intent(context,MoreGameActivity.class);
						intent.putExtras(b);
						context.startActivity(intent);

					}
				});
				break;
			case -1:
				// The cast comes before the division so the tenth is kept: a discount of 85
				// becomes 8.5 and shows as "8.5折". A discount of zero or less hides the label.
				result = (float) game.discount / 10;
				DecimalFormat df = new DecimalFormat("0.0");
				String bResult =  df.format(result);

				if (game.discount <= 0){
					vh.oneDiscount.setVisibility(View.GONE);
				}else {
					vh.oneDiscount.setVisibility(View.VISIBLE);
					vh.oneDiscount.setText(bResult + "折");
				}
				vh.oneRecommend.setText(info.getTag_name());
				// An empty download count shows as 0.
				if (StringUtils.isEmpty(game.down_count)){
					vh.oneDownCount.setText("0");
				}else {
					vh.oneDownCount.setText(String.valueOf(game.down_count));
				}
				vh.oneDesc.setText(game.game_small_desc);
				vh.oneTitle.setText(game.game_name);
				Glide.with(context).load(game.game_icon).apply(options).into(vh.oneLogo);
				break;
			default:
				result = (float) game.discount / 10;
				DecimalFormat decimalFormat = new DecimalFormat("0.0");
				String discount =  decimalFormat.format(result);

				if (game.discount <= 0){
					vh.discount.setVisibility(View.GONE);
				}else {
					vh.discount.setVisibility(View.VISIBLE);
					vh.discount.setText(discount + "折");
				}

				vh.gameSize.setText(game.game_file_size);
				// An empty download count shows as "0人下载"; any other value gets the same suffix.
				if (StringUtils.isEmpty(game.down_count)){
					vh.downCount.setText("0人下载");
				}else {
					vh.downCount.setText(game.down_count + "人下载");
				}
				vh.gameTitle.setText(game.game_small_desc);
				vh.gameName.setText(game.game_name);
				Glide.with(context).load(game.game_icon).apply(options).into(vh.icon);

				// The button state is looked up by game id and box name. Clicks are handed to
				// DownloadUtils with the game of the row as it is now bound.
				DownloadUtils.updateDownloadButton(game.id, game.box_name, vh.downloadButton);
				vh.downloadButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DownloadUtils.onDownloadButtonClick(game, v, context);
					}
				});

				break;
		}

        return view;

	}

	/**
	 * 列表项控件缓存
	 */
	private class ViewHolder {
		ImageView icon;
		TextView discount;
		TextView downCount;
		TextView gameName;
		TextView gameSize;
		ImageView giftIcon;//是否有礼包

		RatingBar ratingBar;
		TextView gameTitle;

		//title
		TextView blockTitle;
		TextView moreButton;
		//only_game
		ImageView oneLogo;
		TextView oneRecommend;
		TextView oneTitle;
		TextView oneDownCount;
		TextView oneDesc;
		TextView oneDiscount;

		/**
		 * Filled only for regular game rows; each row kind sets just its own subset of these
		 * fields and leaves the rest null.
		 */
		DownloadProgressButton downloadButton;
	}
}
