/*
 * Menu entry holding a title, an icon resource id, a sub-menu type and a data id. It builds a map
 * from layout view ids to the icon and title for binding. The three-argument constructor builds
 * that map at once; after the no-argument constructor or any setter, updateData must be called to
 * rebuild it.
 */
package com.jz11.myapplication.module;

import com.jz11.client.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class TopMsgMenuItem extends BaseViewItem {
	private static final long serialVersionUID = 3412268549259137346L;

	//子菜单类型
	public static final int MSG_MENU_TYPE_SAO = 1;
	/**
	 * Together with MSG_MENU_TYPE_SAO these form codes 1 to 5 for subMenuType; the constructor and
	 * setter accept any int without checking it.
	 */
	public static final int MSG_MENU_TYPE_FEEDBACK = 2;
	public static final int MSG_MENU_TYPE_EDIT = 3;
	public static final int MSG_MENU_TYPE_STARTALL = 4;
	public static final int MSG_MENU_TYPE_PAUSEALL = 5;


	/**
	 * 子菜单标题
	 */
	private String title;

	/**
	 * 子菜单图标Id
	 */
	private int imgResId;

	private int subMenuType;
	private int id;//数据ID

	@Override
	protected void OnInitMap(){
		// A fresh LinkedHashMap replaces the old map on each call and keeps the icon entry ahead
		// of the title entry when iterated.
		Map<Integer,Object> map = new LinkedHashMap<Integer,Object>();
		if(map != null){
			map.put(R.id.id_iv_menuitem_icon, imgResId);
			map.put(R.id.id_iv_menuitem_text, title);

			setmMap(map);
		}
	}

	public int getId() {
		return id;
	}

	public int getImgResId() {
		return imgResId;
	}

	public int getSubMenuType() {
		return subMenuType;
	}

	public String getTitle() {
		return title;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}

	public void setSubMenuType(int subMenuType) {
		this.subMenuType = subMenuType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public TopMsgMenuItem() {
	}

	public TopMsgMenuItem(String title,int imgResId,int subMenuType) {
		this.title = title;
		this.imgResId = imgResId;
		this.subMenuType = subMenuType;
		
		// Builds the binding map right away, so a newly made item needs no separate updateData
		// call.
		OnInitMap();
	}

	@Override
	public String toString() {
		return "TopMsgMenuItem [title=" + title + ", imgResId=" + imgResId
				+ ", subMenuType=" + subMenuType + ", id=" + id + "]";
	}
}
