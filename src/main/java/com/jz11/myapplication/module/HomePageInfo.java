/*
 * Extends BaseModel with two independent lists, TopBarInfo bars and GameBlockInfo blocks. The
 * fields are package-private, so code in the same package can bypass the accessors.
 */
package com.jz11.myapplication.module;

import java.util.List;

public class HomePageInfo extends BaseModel {
    List<TopBarInfo> bars;
    List<GameBlockInfo> datas;

    public List<TopBarInfo> getBars() {
        return bars;
    }

    public List<GameBlockInfo> getDatas() {
        return datas;
    }

    public void setBars(List<TopBarInfo> bars) {
        this.bars = bars;
    }

    public void setDatas(List<GameBlockInfo> datas) {
        this.datas = datas;
    }
}
