/*
 * Response model holding one promoted game id nested inside data, read through
 * getData().getGame_id().
 */
package com.jz11.myapplication.module;

/**
 * Response of api/getPromoteGame. game_id stays 0 when the server names no game.
 */
public class PromoteGameInfo extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int game_id;

        public int getGame_id() {
            return game_id;
        }
    }
}
