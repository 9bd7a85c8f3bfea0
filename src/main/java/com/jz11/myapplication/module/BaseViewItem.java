/*
 * Base for list items that carry an integer type and a map from integer keys to bound values.
 * Subclasses override OnInitMap to rebuild that map, and updateData reruns it.
 */
package com.jz11.myapplication.module;

import java.io.Serializable;
import java.util.Map;

public class BaseViewItem implements Serializable{
	protected void OnInitMap(){
		
	}
	
	public int getType() {
		return Type;
	}
	
	public Map<Integer, ?> getmMap() {
		return mMap;
	}

	public void setType(int type) {
		Type = type;
	}
	
	public void setmMap(Map<Integer, ?> mMap) {
		this.mMap = mMap;
	}
	
	/**
	 * Call after changing a subclass's fields, because setters do not refresh mMap themselves.
	 */
	public void updateData(){
		OnInitMap();
	}
	public int Type = 0;   //列表项类型
	public boolean hasReqData = false;
	public boolean isReqOk = false;
	
	public Map<Integer,?> mMap; //绑定数据映射表
}
