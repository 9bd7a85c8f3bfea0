/*
 * Keeps one shared in-memory map of per-game discount and download-count values, stored as
 * strings, filled from three kinds of server lists and read back by key. Every cache method writes
 * two keys per game: "discount" and "down_count", each followed by the game id. A later list
 * therefore overwrites values from an earlier one for the same id, and entries are never removed.
 */
package com.jz11.myapplication.util;

import com.jz11.myapplication.module.DiscountDownInfo;
import com.jz11.myapplication.module.GameBlockInfo;
import com.jz11.myapplication.module.GameInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscountCache {

    private static DiscountCache instance;

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both passed the first check from each creating an instance.
     */
    public static DiscountCache getInstance() {
        if (instance == null) {
            synchronized (DiscountCache.class) {
                if (instance == null) {
                    instance = new DiscountCache();
                }
            }
        }
        return instance;
    }

    /**
     * Keys look like "discount42" and "down_count42" for game id 42. Values are String.valueOf of
     * whatever the source held.
     */
    private Map<String, String> discountMap = new HashMap<>();

    /**
     * HashMap.get returns null for a key that was never cached, e.g. a game id that no list has
     * held yet.
     */
    public String getValue(String key) {
        if (discountMap != null) {
            return discountMap.get(key);
        }
        return "";
    }

    /**
     * A null or empty list leaves the map unchanged. Games whose getGame() is null are skipped,
     * but the list elements themselves are dereferenced, so they must not be null.
     */
    public void cacheGameDiscounts(List<GameInfo> gameInfoList) {
        if (gameInfoList != null && gameInfoList.size() > 0) {
            for (GameInfo gameInfo : gameInfoList) {
                if (gameInfo.getGame() != null) {
                    discountMap.put("discount" + gameInfo.getGame_id(), String.valueOf(gameInfo.getGame().discount));
                    discountMap.put("down_count" + gameInfo.getGame_id(), String.valueOf(gameInfo.getGame().down_count));
                }
            }
        }
    }


    /**
     * Same key scheme as above, but discount and down count come straight from the bean's getters;
     * null beans are skipped.
     */
    public void cacheDiscountDownInfos(List<DiscountDownInfo.DataBean> dataBeans) {
        if (dataBeans != null && dataBeans.size() > 0) {
            for (DiscountDownInfo.DataBean dataBean : dataBeans) {
                if (dataBean != null) {
                    discountMap.put("discount" + dataBean.getGame_id(), String.valueOf(dataBean.getDiscount()));
                    discountMap.put("down_count" + dataBean.getGame_id(), String.valueOf(dataBean.getDown_count()));
                }
            }
        }
    }

    /**
     * Flattens blocks into their game lists and caches each game. Null games and games without
     * getGame() are skipped, but each block must itself be non-null.
     */
    public void cacheBlockGames(List<GameBlockInfo> gameBlockInfoList) {
        if(gameBlockInfoList != null && gameBlockInfoList.size()>0) {
            for (GameBlockInfo gameBlockInfo : gameBlockInfoList) {
                if (gameBlockInfo.getGames() != null) {
                    List<GameInfo> games = gameBlockInfo.getGames();
                    if(games != null && games.size()>0){
                        for (GameInfo gameInfo : games) {
                            if(gameInfo != null && gameInfo.getGame() != null){
                                discountMap.put("discount" + gameInfo.getGame_id(), String.valueOf(gameInfo.getGame().discount));
                                discountMap.put("down_count" + gameInfo.getGame_id(), String.valueOf(gameInfo.getGame().down_count));
                            }
                        }

                    }
                }
            }
        }
    }


}
