/*
 * Data holder for one block: a tag name, a numeric type, an id, a sort value, tab_child_id and the
 * list of GameInfo entries in it. The same type fills HomePageInfo.datas,
 * GameBlockNewInfo.DataBean.lists and GameSentimentInfo.data.
 */
package com.jz11.myapplication.module;

import java.util.List;

public class GameBlockInfo {
	
	private String tag_name;
	private int type;
	private int id;
	/**
	 * Null until setGames runs, and kept in the order the setter was given, since nothing here
	 * sorts by sort.
	 */
	private List<GameInfo> games;
    private int tab_child_id;
    
    private int sort;

    public List<GameInfo> getGames() {
        return games;
    }

    public int getId() {
        return id;
    }

    public int getSort() {
        return sort;
    }

    public int getTab_child_id() {
        return tab_child_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public int getType() {
        return type;
    }

    public void setGames(List<GameInfo> games) {
        this.games = games;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTab_child_id(int tab_child_id) {
        this.tab_child_id = tab_child_id;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
