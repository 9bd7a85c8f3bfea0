/*
 * Builds a fixed list of three game entries from JSON embedded in the code, with no file or
 * network access. Each public method holds one literal response envelope (Code, Message, Value)
 * and reads only its Value array. It turns that array into text with org.json and then into
 * MobileGameInfo objects with Gson. The two methods share no state and can be called in any order.
 * Their entries name the same titles but carry different gameid values and download URLs.
 */
package com.jz11.myapplication.gamelist;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jz11.myapplication.util.StringUtils;
import com.jz11.myapplication.module.MobileGameInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds only static loaders, so callers use it without creating an instance.
 */
public class GameInfoLoader {
    /**
     * 加载内置的游戏数据（第三方下载地址）
     * */
    public static List<MobileGameInfo> loadDefaultGames(Context c){
        // Three entries with ids 1017, 1018 and 1019, whose downloadurl fields point at outside
        // hosts; Code and Message are present but never checked.
        String json = "{\"Code\":0,\"Message\":\"\",\"Value\":[{\"gameid\":1017,\"gameicon\":\"http://p16.qhimg.com/t014a4899d0a9a6b545.png\",\"gamename\":\"风云\",\"gametype\":\"角色扮演\",\"appapply\":\"乐赢\",\"stars\":3,\"apptips\":\"金麟岂是池中物 一遇风云变化龙\",\"appdesc\":\"首款电影级武侠MMO手游《风云》,由港漫教父马荣成正版授权,是畅游天龙八部3D团队打造最新力作。多种PK方式全景战斗模式,带来电影级武侠体验。\",\"gameurl\":\"http://static.gameportal.example/webGameFiles/web2/phone/myrecord.html?gameid=1027\",\"gamepackage\":\"com.cyou.cx.fy.yiyi\",\"gamepackagesize\":\"164MB\",\"downloadurl\":\"http://downali.game.uc.cn/s/1/9/201712011738562186f8_se-signed_uc_3002_V7.3.4.2_3.00.004_2010071006.apk\",\"version\":\"1.0.0.0\",\"isBooking\":false},{\"gameid\":1018,\"gameicon\":\"http://p4.qhimg.com/t01de3f35797d957381.png\",\"gamename\":\"功夫熊猫\",\"gametype\":\"动作RPG\",\"appapply\":\"益玩\",\"stars\":3,\"apptips\":\"引领好莱坞 动作新王者\",\"appdesc\":\"金翎奖2015最佳原创移动游戏！《功夫熊猫》官方手游是网易游戏自主研发，与东方梦工厂联手打造的正版ARPG手游！动作手游新王者、无锁定操作设定！闪避、背击、翻滚、KO， 精准攻击快感爆棚；无CD武器切换让击打动作更流畅带感！只有在这里，动作才是真正的动作！\",\"gameurl\":\"http://static.gameportal.example/webGameFiles/web2/phone/myrecord.html?gameid=1018\",\"gamepackage\":\"com.netease.kfpanda3.ewan.yy\",\"gamepackagesize\":\"193MB\",\"downloadurl\":\"http://ucdl.25pp.com/fs01/union_pack/Wandoujia_687401_leiz12.apk\",\"version\":\"1.0.0\",\"isBooking\":false},{\"gameid\":1019,\"gameicon\":\"http://p19.qhimg.com/t019be2a47cac184e4f.png\",\"gamename\":\"古剑奇谭壹之莫忘初心\",\"gametype\":\"角色扮演\",\"appapply\":\"龙图\",\"stars\":3,\"apptips\":\"掌中古剑 指尖奇谭\",\"appdesc\":\"游戏故事紧承《古剑奇谭》一代结局，恢弘剧情再度展开，百里屠苏、风晴雪、襄铃、方兰生等经典角色将悉数登场，影视级剧情表现带来超强代入感。本作采用全新竖版仙侠战斗模式，Unity 3D引擎打造震撼3D游戏画面。针对手机平台特别优化的点触技能释放系统，配合跳跃、飞行设定，让战斗节奏简洁明快； “御剑飞行”飘逸隽永，仙侠韵味再度升级，带来全方位的仙侠体验。\",\"gameurl\":\"http://static.gameportal.example/webGameFiles/web2/phone/myrecord.html?gameid=1028\",\"gamepackage\":\"com.longtugame.gjqt.yiyi\",\"gamepackagesize\":\"185MB\",\"downloadurl\":\"http://d4.gamersky.com/2018/01/gjqt_0.9.0.apk\",\"version\":\"2.3.0\",\"isBooking\":false}]}";
        // Starts empty so that a parse failure before the Gson call returns leaves no partial
        // result; games is replaced only when fromJson completes.
        List<MobileGameInfo> games = new ArrayList<>();
        try{
            if(!StringUtils.isEmpty(json)){
                JSONObject jo = new JSONObject(json);
                // Value holds a JSON array, and getString returns that array as JSON text, which
                // is the form Gson reads below.
                String gameInfoJson = jo.getString("Value");
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the element type, which erasure would
                // otherwise drop, so Gson builds MobileGameInfo objects rather than generic maps.
                Type type = new TypeToken<List<MobileGameInfo>>(){}.getType();
                games = gson.fromJson(gameInfoJson,type);
            }
        }catch (Exception ex){
            // Failures are only logged under the http_info tag, so callers cannot tell an error
            // from an empty catalogue except by the list's size.
            Log.e("http_info",ex.getMessage().toString());
        }
        // On success this is the list Gson created, with entries in the same order as the Value
        // array.
        return games;
    }

    /**
     * 加载内置的游戏数据（平台下载地址）
     * */
    public static List<MobileGameInfo> loadAlternateGames(Context c){
        // Same three titles as the default set, but with ids 107, 108 and 109, and downloadurl
        // values under download.gameportal.example, whose file names include each entry's version,
        // for example gjqt_2.3.0.apk.
        String json = "{\"Code\":0,\"Message\":\"\",\"Value\":[{\"gameid\":107,\"gameicon\":\"http://p16.qhimg.com/t014a4899d0a9a6b545.png\",\"gamename\":\"风云\",\"gametype\":\"角色扮演\",\"appapply\":\"乐赢\",\"stars\":3,\"apptips\":\"金麟岂是池中物 一遇风云变化龙\",\"appdesc\":\"首款电影级武侠MMO手游《风云》,由港漫教父马荣成正版授权,是畅游天龙八部3D团队打造最新力作。多种PK方式全景战斗模式,带来电影级武侠体验。\",\"gameurl\":\"http://static.gameportal.example/webGameFiles/web2/phone/myrecord.html?gameid=1027\",\"gamepackage\":\"com.cyou.cx.fy.yiyi\",\"gamepackagesize\":\"164MB\",\"downloadurl\":\"http://download.gameportal.example/download/apps/fy/fy_1.0.0.0.apk\",\"version\":\"1.0.0.0\",\"isBooking\":false},{\"gameid\":108,\"gameicon\":\"http://p4.qhimg.com/t01de3f35797d957381.png\",\"gamename\":\"功夫熊猫\",\"gametype\":\"动作RPG\",\"appapply\":\"益玩\",\"stars\":3,\"apptips\":\"引领好莱坞 动作新王者\",\"appdesc\":\"金翎奖2015最佳原创移动游戏！《功夫熊猫》官方手游是网易游戏自主研发，与东方梦工厂联手打造的正版ARPG手游！动作手游新王者、无锁定操作设定！闪避、背击、翻滚、KO， 精准攻击快感爆棚；无CD武器切换让击打动作更流畅带感！只有在这里，动作才是真正的动作！\",\"gameurl\":\"http://static.gameportal.example/webGameFiles/web2/phone/myrecord.html?gameid=1018\",\"gamepackage\":\"com.netease.kfpanda3.ewan.yy\",\"gamepackagesize\":\"193MB\",\"downloadurl\":\"http://download.gameportal.example/download/apps/gfxm/gfxm_1.0.0.apk\",\"version\":\"1.0.0\",\"isBooking\":false},{\"gameid\":109,\"gameicon\":\"http://p19.qhimg.com/t019be2a47cac184e4f.png\",\"gamename\":\"古剑奇谭壹之莫忘初心\",\"gametype\":\"角色扮演\",\"appapply\":\"龙图\",\"stars\":3,\"apptips\":\"掌中古剑 指尖奇谭\",\"appdesc\":\"游戏故事紧承《古剑奇谭》一代结局，恢弘剧情再度展开，百里屠苏、风晴雪、襄铃、方兰生等经典角色将悉数登场，影视级剧情表现带来超强代入感。本作采用全新竖版仙侠战斗模式，Unity 3D引擎打造震撼3D游戏画面。针对手机平台特别优化的点触技能释放系统，配合跳跃、飞行设定，让战斗节奏简洁明快； “御剑飞行”飘逸隽永，仙侠韵味再度升级，带来全方位的仙侠体验。\",\"gameurl\":\"http://static.gameportal.example/webGameFiles/web2/phone/myrecord.html?gameid=1028\",\"gamepackage\":\"com.longtugame.gjqt.yiyi\",\"gamepackagesize\":\"185MB\",\"downloadurl\":\"http://download.gameportal.example/download/apps/gjqt/gjqt_2.3.0.apk\",\"version\":\"2.3.0\",\"isBooking\":false}]}";
        List<MobileGameInfo> games = new ArrayList<>();
        try{
            if(!StringUtils.isEmpty(json)){
                JSONObject jo = new JSONObject(json);
                // As above, only Value is used, so the envelope's Code and Message never affect
                // the result.
                String gameInfoJson = jo.getString("Value");
                Gson gson = new Gson();
                Type type = new TypeToken<List<MobileGameInfo>>(){}.getType();
                // Gson fills each object from the matching JSON keys, such as gameid, gamename and
                // downloadurl.
                games = gson.fromJson(gameInfoJson,type);
            }
        }catch (Exception ex){
            // Same handling as the default loader: the error is logged and nothing is thrown to
            // the caller from this block.
            Log.e("http_info",ex.getMessage().toString());
        }
        // Callers switch between the two download sources only by choosing which method to call.
        return games;
    }
}
