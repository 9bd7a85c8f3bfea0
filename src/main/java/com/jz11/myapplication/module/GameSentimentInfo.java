/*
 * Extends BaseModel with a single GameBlockInfo payload under data and no logic of its own.
 */
package com.jz11.myapplication.module;

public class GameSentimentInfo extends BaseModel {

    private GameBlockInfo data;

    public GameBlockInfo getData() {
        return data;
    }

    public void setData(GameBlockInfo data) {
        this.data = data;
    }
}
