/*
 * Data holder for one game's detail record: the outer class extends BaseModel and carries a single
 * DataBean with counts, names, descriptions, URLs, file size, version, tags and status values.
 * Every member is a bare field with a getter and setter, so nothing is computed, validated or
 * defaulted beyond Java's null for objects and 0 for ints. Its fields match GameInfo.GameBean
 * almost name for name, with two differences. It adds created_at, deleted_at and updated_at, and
 * it types game_img as List<?> instead of List<String>. Copying between the two therefore needs
 * the image entries cast one by one.
 */
package com.jz11.myapplication.module;

import java.util.List;

public class GameDetailsInfo extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Unlike GameInfo.GameBean, whose fields are public, this bean keeps its fields private and
     * exposes them only through accessors.
     */
    public static class DataBean {

        private int bind_count;
        private int bind_phone;
        private String box_name;
        private int cp_divide;
        private String cp_game;
        /**
         * created_at, deleted_at and updated_at are plain strings; nothing here parses them as
         * times.
         */
        private String created_at;
        private String deleted_at;
        private int discount;
        /**
         * down_count is a String while bind_count and real_count are ints. Callers must parse it
         * before doing arithmetic, and a non-numeric value fails at that parse, not here.
         */
        private String down_count;
        private String download_url;
        private String game_allow_system;
        private String game_banner;
        private String game_desc;
        private int game_divide;
        /**
         * game_file_size is text, not a byte count, so it is shown or parsed as given.
         */
        private String game_file_size;
        private String game_icon;
        /**
         * The element type is left open, so reading an item yields Object and needs a cast. The
         * getter hands back the same list reference that setGame_img stored.
         */
        private List<?> game_img;
        private String game_last_update;
        private String game_link;
        private String game_name;
        private String game_pay_callback;
        private String game_play_url;
        private String game_small_desc;
        /**
         * game_tags is one string rather than a list, so any splitting into separate tags happens
         * outside this class.
         */
        private String game_tags;
        private String game_ver;
        /**
         * id and status read 0 when never set, so 0 cannot be told apart from a missing value.
         */
        private int id;
        private String index_img;
        private String md5_key;
        private String pinyin;
        /**
         * promote_ratio, together with discount, cp_divide and game_divide, is stored as a whole
         * int with no scaling or range check applied.
         */
        private int promote_ratio;
        private int real_count;
        private int real_name;
        private int status;
        /**
         * type is a String here, while BannersBean and GameBlockInfo hold their type as an int.
         * Values from these classes need converting before they can be compared.
         */
        private String type;
        private String updated_at;

        public int getBind_count() {
            return bind_count;
        }

        public int getBind_phone() {
            return bind_phone;
        }

        public String getBox_name() {
            return box_name;
        }

        public int getCp_divide() {
            return cp_divide;
        }

        public String getCp_game() {
            return cp_game;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getDeleted_at() {
            return deleted_at;
        }

        public int getDiscount() {
            return discount;
        }

        public String getDown_count() {
            return down_count;
        }

        public String getDownload_url() {
            return download_url;
        }

        public String getGame_allow_system() {
            return game_allow_system;
        }

        public String getGame_banner() {
            return game_banner;
        }

        public String getGame_desc() {
            return game_desc;
        }

        public int getGame_divide() {
            return game_divide;
        }

        public String getGame_file_size() {
            return game_file_size;
        }

        public String getGame_icon() {
            return game_icon;
        }

        public List<?> getGame_img() {
            return game_img;
        }

        public String getGame_last_update() {
            return game_last_update;
        }

        public String getGame_link() {
            return game_link;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getGame_pay_callback() {
            return game_pay_callback;
        }

        public String getGame_play_url() {
            return game_play_url;
        }

        public String getGame_small_desc() {
            return game_small_desc;
        }

        public String getGame_tags() {
            return game_tags;
        }

        public String getGame_ver() {
            return game_ver;
        }

        public int getId() {
            return id;
        }

        public String getIndex_img() {
            return index_img;
        }

        public String getMd5_key() {
            return md5_key;
        }

        public String getPinyin() {
            return pinyin;
        }

        public int getPromote_ratio() {
            return promote_ratio;
        }

        public int getReal_count() {
            return real_count;
        }

        public int getReal_name() {
            return real_name;
        }

        public int getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setBind_count(int bind_count) {
            this.bind_count = bind_count;
        }

        public void setBind_phone(int bind_phone) {
            this.bind_phone = bind_phone;
        }

        public void setBox_name(String box_name) {
            this.box_name = box_name;
        }

        public void setCp_divide(int cp_divide) {
            this.cp_divide = cp_divide;
        }

        public void setCp_game(String cp_game) {
            this.cp_game = cp_game;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setDeleted_at(String deleted_at) {
            this.deleted_at = deleted_at;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public void setDown_count(String down_count) {
            this.down_count = down_count;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public void setGame_allow_system(String game_allow_system) {
            this.game_allow_system = game_allow_system;
        }

        public void setGame_banner(String game_banner) {
            this.game_banner = game_banner;
        }

        public void setGame_desc(String game_desc) {
            this.game_desc = game_desc;
        }

        public void setGame_divide(int game_divide) {
            this.game_divide = game_divide;
        }

        public void setGame_file_size(String game_file_size) {
            this.game_file_size = game_file_size;
        }

        public void setGame_icon(String game_icon) {
            this.game_icon = game_icon;
        }

        public void setGame_img(List<?> game_img) {
            this.game_img = game_img;
        }

        public void setGame_last_update(String game_last_update) {
            this.game_last_update = game_last_update;
        }

        public void setGame_link(String game_link) {
            this.game_link = game_link;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public void setGame_pay_callback(String game_pay_callback) {
            this.game_pay_callback = game_pay_callback;
        }

        public void setGame_play_url(String game_play_url) {
            this.game_play_url = game_play_url;
        }

        public void setGame_small_desc(String game_small_desc) {
            this.game_small_desc = game_small_desc;
        }

        public void setGame_tags(String game_tags) {
            this.game_tags = game_tags;
        }

        public void setGame_ver(String game_ver) {
            this.game_ver = game_ver;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIndex_img(String index_img) {
            this.index_img = index_img;
        }

        public void setMd5_key(String md5_key) {
            this.md5_key = md5_key;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setPromote_ratio(int promote_ratio) {
            this.promote_ratio = promote_ratio;
        }

        public void setReal_count(int real_count) {
            this.real_count = real_count;
        }

        public void setReal_name(int real_name) {
            this.real_name = real_name;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }
    }
}
