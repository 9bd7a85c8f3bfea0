/*
 * Serializable data holder for a game entry: descriptions, package name and size, icon, type,
 * grade, download and shortcut links, and flags for booking, ownership and gifts. Accessors store
 * and return values unchanged, and toString summarises only the identity and display fields.
 */
package com.jz11.myapplication.module;

import java.io.Serializable;

public class MobileGameInfo implements Serializable {

	/**
	 * Fixed stream version id. Java serialization refuses to read a stored instance whose class
	 * declares a different value, so keep it unchanged while stored forms must stay readable.
	 */
	private static final long serialVersionUID = -3920012839129442835L;

	/**
	 * 手游简介
	 */
	private String appdesc;
	
	/**
	 * 手游亮点
	 */
	private String appapply;
	
	/**
	 * 开服提示
	 */
	private String apptips;
	
	
	/**
	 * 游戏包的大小
	 */
	private String gamepackagesize;
	
	/**
	 * Stored as a boolean, while ismyflag and ishasGift are ints starting at 0. The flags are
	 * therefore read differently: isBooking() for this one, and an int comparison for the others.
	 */
	private boolean isBooking;  //是否预约过

	/**
	 * 游戏id
	 */
	private int gameid;
	/**
	 * 图标地址
	 */
	private String gameicon = "";
	/**
	 * 游戏名称
	 */
	private String gamename;
	/**
	 * 游戏类型
	 */
	private String gametype;
	/**
	 * 游戏评分
	 */
	private int gamesgrade;
	/**
	 * 游戏下载地址
	 */
	private String downloadurl;
	/**
	 * 游戏包名
	 */
	private String gamepackage;
	/**
	 * 开服状态
	 */
	private int stars;
	/**
	 * 是否为我的游戏标志
	 */
	private  int ismyflag = 0;
	/**
	 * 游戏链接
	 */
	private String gamelink;
	private	String gameurl;  //游戏快捷方式链接地址

	private int ishasGift = 0;    //是否有礼包
	
	public String getAppapply() {
		return appapply;
	}
	public String getAppdesc() {
		return appdesc;
	}
	public String getApptips() {
		return apptips;
	}
	public String getDownloadurl() {
		return downloadurl;
	}
	/**
	 * A fresh instance returns "" rather than null, because the field is initialised that way; it
	 * becomes null only if setGameicon is given null.
	 */
	public String getGameicon() {
		return gameicon;
	}
	public int getGameid() {
		return gameid;
	}
	public String getGamelink() {
		return gamelink;
	}
	public String getGamename() {
		return gamename;
	}
	public String getGamepackage() {
		return gamepackage;
	}
	public String getGamepackagesize() {
		return gamepackagesize;
	}
	public int getGamesgrade() {
		return gamesgrade;
	}
	public String getGametype() {
		return gametype;
	}
	public String getGameurl() {
		return gameurl;
	}
	public int getIshasGift() {
		return ishasGift;
	}

	public int getIsmyflag() {
		return ismyflag;
	}
	public int getStars() {
		return stars;
	}
	public boolean isBooking() {
		return isBooking;
	}
	public void setAppapply(String appapply) {
		this.appapply = appapply;
	}

	public void setAppdesc(String appdesc) {
		this.appdesc = appdesc;
	}
	public void setApptips(String apptips) {
		this.apptips = apptips;
	}
	/**
	 * The boolean accessors follow the bean pattern isBooking()/setBooking() rather than repeating
	 * the field name.
	 */
	public void setBooking(boolean isBooking) {
		this.isBooking = isBooking;
	}
	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}
	public void setGameicon(String gameicon) {
		this.gameicon = gameicon;
	}
	public void setGameid(int gameid) {
		this.gameid = gameid;
	}
	public void setGamelink(String gamelink) {
		this.gamelink = gamelink;
	}
	public void setGamename(String gamename) {
		this.gamename = gamename;
	}
	public void setGamepackage(String gamepackage) {
		this.gamepackage = gamepackage;
	}
	public void setGamepackagesize(String gamepackagesize) {
		this.gamepackagesize = gamepackagesize;
	}
	public void setGamesgrade(int gamesgrade) {
		this.gamesgrade = gamesgrade;
	}
	public void setGametype(String gametype) {
		this.gametype = gametype;
	}
	public void setGameurl(String gameurl) {
		this.gameurl = gameurl;
	}

	public void setIshasGift(int ishasGift) {
		this.ishasGift = ishasGift;
	}

	public void setIsmyflag(int ismyflag) {
		this.ismyflag = ismyflag;
	}
	public void setStars(int stars) {
		this.stars = stars;
	}
	@Override
	public String toString() {
		// Includes only gameid, gameicon, gamename, gametype, gamesgrade and ismyflag. Links,
		// descriptions, package details and the booking and gift flags stay out of log output.
		return "WarGameInfo [gameid=" + gameid + ", gameicon=" + gameicon
				+ ", gamename=" + gamename + ", gametype=" + gametype
				+ ", gamesgrade=" + gamesgrade + ", ismyflag=" + ismyflag + "]";
	}

}
