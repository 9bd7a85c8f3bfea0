/*
 * Wraps each server endpoint used by the app in a method that posts a map of string parameters
 * through HttpUtils.post, turns the JSON reply into a model with Gson, and reports to a
 * ResultCallback. A reply counts as success only when its parsed code is 200; otherwise its msg
 * goes to onError, and a body that fails to parse yields a fixed error text. The static methods
 * capture their callback per call, while getGameDetails and getMoreGames deliver through the
 * single shared listener field, which clearListener empties. Callbacks run on the main thread,
 * except when the device is offline, when HttpUtils reports at once on the calling thread.
 */
package com.jz11.myapplication.net;

import android.util.Log;

import com.google.gson.Gson;
import com.jz11.myapplication.config.MyConstants;
import com.jz11.myapplication.module.DiscountDownInfo;
import com.jz11.myapplication.module.GameBlockNewInfo;
import com.jz11.myapplication.module.GameDetailsInfo;
import com.jz11.myapplication.module.GameSentimentInfo;
import com.jz11.myapplication.module.PromoteGameInfo;
import com.jz11.myapplication.module.VersionUpdateInfo;
import com.jz11.myapplication.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiClient {
    /**
     * Created eagerly at class load, so every getInstance call returns the same object and thus
     * the same listener field.
     */
    private  static ApiClient instance = new ApiClient();
    /**
     * Holds the callback of the latest getGameDetails or getMoreGames call; a second call before
     * the first reply arrives replaces it, so the first reply is delivered to the second caller's
     * callback.
     */
    ResultCallback listener;
    /**
     * All instance methods share this one object's listener field.
     */
    public static ApiClient getInstance() {
        return instance;
    }


    /**
     * Posts a usage event and ignores both the reply and any failure. Flag 1 sends only the spot
     * INIT with no game_id; flags 2 to 4 send game_id plus START_DOWN, STOP_DOWN or COMPLETE_DOWN.
     * For example saveLog(3, "42") sends game_id 42 and spot STOP_DOWN, while a flag such as 5
     * sends game_id with no spot.
     */
    public static void saveLog(int flag, String gameId){
        Map<String, String> ctx = new HashMap<>();
        if(flag != 1){
            ctx.put("game_id", gameId);
        }
        switch (flag){
            case 1:
                ctx.put("spot", "INIT");
                break;
            case 2:
                ctx.put("spot", "START_DOWN");
                break;
            case 3:
                ctx.put("spot", "STOP_DOWN");
                break;
            case 4:
                ctx.put("spot", "COMPLETE_DOWN");
                break;
        }
        HttpUtils.post(MyConstants.getBaseUrl().concat("api/saveLog"),ctx,new HttpUtils.ResponseCallback(){


            @Override
            public void onResponse(String content) {

            }

            @Override
            public void onFailure(int responseCode, Exception exc, String errMsg) {

            }
        });
    }

    //获取首页数据接口
    public static void getHomeData(ResultCallback callback){
        // The map starts empty; HttpUtils.post adds the common device fields and the sign before
        // sending.
        HashMap<String, String> ctx = new HashMap<>();
        HttpUtils.post(MyConstants.getBaseUrl().concat("api/appIndex"), ctx, new HttpUtils.ResponseCallback() {
            @Override
            public void onFailure(int responseCode, Exception exc, String errMsg) {
                // Failures raised inside HttpUtils arrive with an empty errMsg, so the exception's
                // message is used; the offline case passes a non-empty errMsg. If both are empty,
                // the callback is never called.
                if(!StringUtils.isEmpty(errMsg)){
                    callback.onError(errMsg);
                }else{
                    if(!StringUtils.isEmpty(exc.getMessage())){
                        callback.onError(exc.getMessage());
                    }
                }
            }
            @Override
            public void onResponse(String content) {

                try {
                    // An empty body makes Gson return null, so reading code throws and the catch
                    // reports the fixed parse-error text instead.
                    GameBlockNewInfo data = new Gson().fromJson(content, GameBlockNewInfo.class);

                    // code and msg are inherited from BaseModel; any code other than 200 sends msg
                    // to onError.
                    if(data.code == 200){
                        callback.onSuccess(data);
                    }else{
                        callback.onError(data.msg);
                    }
                }catch (Exception e){
                    // Exceptions thrown by onSuccess itself are caught here too, so an error in
                    // the caller's handler shows up as a parse error.
                    callback.onError("返回数据异常");
                    // The log keeps the raw body and error text for diagnosing malformed replies.
                    Log.e("getHomeData","返回："+content+"  "+e.getMessage());
                }
            }
        });
    }

    //获取首页特价专区
    public static void getDiscounts(List<String> ids,ResultCallback callback){
        Map<String, String> ctx = new HashMap<>();
        // The list is sent as its toString form, so a list of "3" and "7" goes out as the single
        // value [3, 7] under game_ids.
        ctx.put("game_ids",ids.toString());
        HttpUtils.post(MyConstants.getBaseUrl().concat("api/getDisCount"), ctx, new HttpUtils.ResponseCallback() {
            @Override
            public void onFailure(int responseCode, Exception exc, String errMsg) {
                if(!StringUtils.isEmpty(errMsg)){
                    callback.onError(errMsg);
                }else{
                    if(!StringUtils.isEmpty(exc.getMessage())){
                        callback.onError(exc.getMessage());
                    }
                }
            }

            @Override
            public void onResponse(String content) {
                try {
                    DiscountDownInfo data = new Gson().fromJson(content, DiscountDownInfo.class);

                    if(data.code == 200){
                        callback.onSuccess(data);
                    }else{
                        callback.onError(data.msg);
                    }
                }catch (Exception e){
                    callback.onError("返回数据异常");
                    Log.e("getDiscounts","返回："+content+"  "+e.getMessage());
                }
            }
        });
    }

    //获取游戏专区，获取下载列表接口体
    public static void getDownLists( ResultCallback callback){
        HashMap<String, String> ctx = new HashMap<>();
        HttpUtils.post(MyConstants.getBaseUrl().concat("api/getDownLists"), ctx, new HttpUtils.ResponseCallback() {
            @Override
            public void onFailure(int responseCode, Exception exc, String errMsg) {
                if(!StringUtils.isEmpty(errMsg)){
                    callback.onError(errMsg);
                }else{
                    if(!StringUtils.isEmpty(exc.getMessage())){
                        callback.onError(exc.getMessage());
                    }
                }
            }

            @Override
            public void onResponse(String content) {
                try {
                    // Both list endpoints and getMoreGames share this reply model.
                    GameSentimentInfo data = new Gson().fromJson(content, GameSentimentInfo.class);

                    if(data.code == 200){
                        callback.onSuccess(data);
                    }else{
                        callback.onError(data.msg);
                    }
                }catch (Exception e){
                    callback.onError("返回数据异常");
                    Log.e("getSentimentData","返回："+content+"  "+e.getMessage());
                }
            }
        });
    }

    //获取游戏专区，获取排行列表接口体
    public static void getRankLists( ResultCallback callback){
        HashMap<String, String> ctx = new HashMap<>();
        // Same request and reply handling as getDownLists, against the rank endpoint.
        HttpUtils.post(MyConstants.getBaseUrl().concat("api/getRankLists"), ctx, new HttpUtils.ResponseCallback() {
            @Override
            public void onFailure(int responseCode, Exception exc, String errMsg) {
                if(!StringUtils.isEmpty(errMsg)){
                    callback.onError(errMsg);
                }else{
                    if(!StringUtils.isEmpty(exc.getMessage())){
                        callback.onError(exc.getMessage());
                    }
                }
            }

            @Override
            public void onResponse(String content) {
                try {
                    GameSentimentInfo data = new Gson().fromJson(content, GameSentimentInfo.class);

                    if(data.code == 200){
                        callback.onSuccess(data);
                    }else{
                        callback.onError(data.msg);
                    }
                }catch (Exception e){
                    callback.onError("返回数据异常");
                    Log.e("getHomeData","返回："+content+"  "+e.getMessage());
                }
            }
        });
    }

    //检查当前版本
    public static void getNowVersion(ResultCallback callback){
        HashMap<String, String> ctx = new HashMap<>();
        HttpUtils.post(MyConstants.getBaseUrl().concat("api/getNowVer"), ctx, new HttpUtils.ResponseCallback() {
            @Override
            public void onFailure(int responseCode, Exception exc, String errMsg) {
                if(!StringUtils.isEmpty(errMsg)){
                    callback.onError(errMsg);
                }else{
                    if(!StringUtils.isEmpty(exc.getMessage())){
                        callback.onError(exc.getMessage());
                    }
                }
            }
            @Override
            public void onResponse(String content) {
                try {
                    // The update record is in getData(); it stays null if the reply has no data
                    // key.
                    VersionUpdateInfo data = new Gson().fromJson(content, VersionUpdateInfo.class);

                    if(data.code == 200){
                        callback.onSuccess(data);
                    }else{
                        callback.onError(data.msg);
                    }
                }catch (Exception e){
                    callback.onError("返回数据异常");
                    Log.e("getHomeData","返回："+content+"  "+e.getMessage());
                }
            }
        });
    }

    /**
     * Transport failures are not passed on, so the callback hears only about replies that arrived;
     * an offline device gives no onError here.
     */
    public static void getPromoteGame(ResultCallback callback){
        HashMap<String, String> ctx = new HashMap<>();
        HttpUtils.post(MyConstants.getBaseUrl().concat("api/getPromoteGame"), ctx, new HttpUtils.ResponseCallback() {
            @Override
            public void onFailure(int responseCode, Exception exc, String errMsg) {
            }
            @Override
            public void onResponse(String content) {
                try {
                    PromoteGameInfo data = new Gson().fromJson(content, PromoteGameInfo.class);

                    if(data.code == 200){
                        callback.onSuccess(data);
                    }else{
                        callback.onError(data.msg);
                    }
                }catch (Exception e){
                    callback.onError("返回数据异常");
                    Log.e("getPromoteGame","返回："+content+"  "+e.getMessage());
                }
            }
        });
    }

    /**
     * Stores the callback in the shared listener instead of capturing it, so a later clearListener
     * call stops this reply from being delivered, and a later getMoreGames call redirects it.
     */
    public void getGameDetails(String game_id,ResultCallback callback){
        listener = callback;
        Map<String, String> ctx = new HashMap<>();
        // game_id is put into the map before post adds the common fields, so it is covered by the
        // sign.
        ctx.put("game_id",game_id);
        HttpUtils.post(MyConstants.getBaseUrl().concat("api/showGameInfo"), ctx, new HttpUtils.ResponseCallback() {
            @Override
            public void onFailure(int responseCode, Exception exc, String errMsg) {
                // Each delivery checks listener at run time, since clearListener may have emptied
                // it between the request and the reply.
                if(!StringUtils.isEmpty(errMsg)){
                    if(listener!=null){
                        listener.onError(errMsg);
                    }
                }else{
                    if(!StringUtils.isEmpty(exc.getMessage())){
                        if(listener!=null){
                            listener.onError(exc.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onResponse(String content) {
                try {
                    GameDetailsInfo data = new Gson().fromJson(content, GameDetailsInfo.class);

                    if(data.code == 200){
                        if(listener!=null){
                            listener.onSuccess(data);
                        }
                    }else{
                        listener.onError(data.msg);
                    }
                }catch (Exception e){
                    if(listener!=null){
                        listener.onError("返回数据异常");
                    }
                    Log.e("getHomeData","返回："+content+"  "+e.getMessage());
                }
            }
        });

    }
    /**
     * Drops the pending callback for both getGameDetails and getMoreGames; replies still in flight
     * then reach no one.
     */
    public void clearListener(){
        listener = null;
    }


    //按标签获取更多游戏
    public void getMoreGames(String tag_id,ResultCallback callback){
        // Same shared-listener flow as getGameDetails, keyed by tag_id.
        listener = callback;
        Map<String, String> ctx = new HashMap<>();
        ctx.put("tag_id",tag_id);
        HttpUtils.post(MyConstants.getBaseUrl().concat("api/getMoreGames"), ctx, new HttpUtils.ResponseCallback() {

            @Override
            public void onFailure(int responseCode, Exception exc, String errMsg) {
                if(!StringUtils.isEmpty(errMsg)){
                    if(listener!=null){
                        listener.onError(errMsg);
                    }
                }else{
                    if(!StringUtils.isEmpty(exc.getMessage())){
                        if(listener!=null){
                            listener.onError(exc.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onResponse(String content) {
                try {
                    GameSentimentInfo data = new Gson().fromJson(content, GameSentimentInfo.class);

                    if(data.code == 200){
                        if(listener!=null){
                            listener.onSuccess(data);
                        }
                    }else{
                        listener.onError(data.msg);
                    }
                }catch (Exception e){
                    if(listener!=null){
                        listener.onError("返回数据异常");
                    }
                    Log.e("getMoreGameData", "返回："+content+"  "+e.getMessage());
                }
            }
        });
    }

}
