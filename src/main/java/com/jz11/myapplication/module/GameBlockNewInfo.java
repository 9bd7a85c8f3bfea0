/*
 * Data holder pairing two lists under one DataBean. The first is banners, each a BannersBean with
 * names, image URLs, schedule strings and ids. The second is lists, which reuses GameBlockInfo, so
 * each block nests GameInfo entries and their GameBean. The outer class extends BaseModel and adds
 * only the data field. No accessor converts or checks values, so a missing part reads as null for
 * objects and 0 for int fields.
 */
package com.jz11.myapplication.module;

import java.util.List;

public class GameBlockNewInfo extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The two lists are set separately and not kept in step, so either may be null while the
         * other is filled.
         */
        private List<BannersBean> banners;
        private List<GameBlockInfo> lists;


        public List<BannersBean> getBanners() {
            return banners;
        }

        public List<GameBlockInfo> getLists() {
            return lists;
        }

        public void setBanners(List<BannersBean> banners) {
            this.banners = banners;
        }

        public void setLists(List<GameBlockInfo> lists) {
            this.lists = lists;
        }

        public static class BannersBean {


            private String banner_name;
            /**
             * created_at, deleted_at and updated_at are typed Object, so the stored value comes
             * back unconverted. Callers must check its runtime type before treating it as text or
             * a number.
             */
            private Object created_at;
            private Object deleted_at;
            private String describeInfo;
            /**
             * start_time and end_time stay plain strings; nothing here parses them or checks that
             * the start precedes the end.
             */
            private String end_time;
            /**
             * game_id and h5_url are stored side by side and the getters do not choose between
             * them, so callers decide which one to use.
             */
            private int game_id;
            private String h5_url;
            private int id;
            private String img_url;
            private String img_url_txt;
            private int sort;
            private String start_time;
            /**
             * status, type, sort and tab_child_id are raw ints that read 0 when unset, so an unset
             * value cannot be told apart from a real 0.
             */
            private int status;
            private int tab_child_id;
            private int type;
            private Object updated_at;

            public String getBanner_name() {
                return banner_name;
            }

            public Object getCreated_at() {
                return created_at;
            }

            public Object getDeleted_at() {
                return deleted_at;
            }

            public String getDescribeInfo() {
                return describeInfo;
            }

            public String getEnd_time() {
                return end_time;
            }

            public int getGame_id() {
                return game_id;
            }

            public String getH5_url() {
                return h5_url;
            }

            public int getId() {
                return id;
            }

            public String getImg_url() {
                return img_url;
            }

            public String getImg_url_txt() {
                return img_url_txt;
            }

            public int getSort() {
                return sort;
            }

            public String getStart_time() {
                return start_time;
            }

            public int getStatus() {
                return status;
            }

            public int getTab_child_id() {
                return tab_child_id;
            }

            public int getType() {
                return type;
            }

            public Object getUpdated_at() {
                return updated_at;
            }

            public void setBanner_name(String banner_name) {
                this.banner_name = banner_name;
            }

            public void setCreated_at(Object created_at) {
                this.created_at = created_at;
            }

            public void setDeleted_at(Object deleted_at) {
                this.deleted_at = deleted_at;
            }

            public void setDescribeInfo(String describeInfo) {
                this.describeInfo = describeInfo;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public void setGame_id(int game_id) {
                this.game_id = game_id;
            }

            public void setH5_url(String h5_url) {
                this.h5_url = h5_url;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public void setImg_url_txt(String img_url_txt) {
                this.img_url_txt = img_url_txt;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setTab_child_id(int tab_child_id) {
                this.tab_child_id = tab_child_id;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUpdated_at(Object updated_at) {
                this.updated_at = updated_at;
            }
        }

    }
}
