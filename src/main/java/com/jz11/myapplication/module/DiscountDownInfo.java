/*
 * Read-only response model. data holds one entry per game with its id, discount and download
 * count, reachable only through the getters.
 */
package com.jz11.myapplication.module;

import java.util.List;

/**
 * Response of api/getDisCount: the discount and download count of each game.
 */
public class DiscountDownInfo extends BaseModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Types as in GameInfo.GameBean: discount is an int, down_count the server's string.
     */
    public static class DataBean {

        private int game_id;
        private int discount;
        /**
         * Stored as text, not a number; StringUtils.toInt converts it and gives 0 for anything
         * that is not a whole number.
         */
        private String down_count;

        public int getGame_id() {
            return game_id;
        }

        public int getDiscount() {
            return discount;
        }

        public String getDown_count() {
            return down_count;
        }
    }
}
