/*
 * Data holder for one entry of a GameBlockInfo: ids, a tag name, sort and recommend values, and a
 * nested GameBean with the game's own fields. Only the outer class has accessors; GameBean exposes
 * public fields that callers read and write directly.
 */
package com.jz11.myapplication.module;

import java.util.List;

public class GameInfo {
    private int id;
    private int game_id;
    private int tag_id;
    private int sort;
    private String tag_name;
    private int recommend;
    /**
     * Null until setGame runs, so reads such as game.game_name need a null check first.
     */
    private GameBean game;

    /**
     * Set only through setItemType, so it stays 0 unless a caller assigns it; nothing here derives
     * it from tag_id or recommend.
     */
    private int itemType;

    public GameBean getGame() {
        return game;
    }

    public int getGame_id() {
        return game_id;
    }

    public int getId() {
        return id;
    }
    public int getItemType() {
        return itemType;
    }

    public int getRecommend() {
        return recommend;
    }

    public int getSort() {
        return sort;
    }

    public int getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setGame(GameBean game) {
        this.game = game;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public static class GameBean {

        public int bind_count;
        public int bind_phone;
        public String box_name;
        public int cp_divide;
        public String cp_game;
        public int discount;
        public String down_count;
        public String download_url;
        public String game_allow_system;
        public String game_banner;
        public String game_desc;
        public int game_divide;
        public String game_file_size;
        public String game_icon;
        /**
         * Unlike GameDetailsInfo.DataBean, image entries here are typed as strings.
         */
        public List<String> game_img;
        public String game_last_update;
        public String game_link;
        public String game_name;
        public String game_pay_callback;
        public String game_play_url;
        public String game_small_desc;
        public String game_tags;
        public String game_ver;
        public int id;
        public String index_img;
        public String md5_key;
        public String pinyin;
        public int promote_ratio;
        public int real_count;
        public int real_name;
        public int status;
        public String type;
    }
}
