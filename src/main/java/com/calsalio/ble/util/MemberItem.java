package com.calsalio.ble.util;

import java.io.Serializable;

/**
 * Holds a name with its pinyin initials and a region, and is used as a serializable list item.
 */
public class MemberItem extends BaseItem implements Serializable{

	/**
	 * 姓名
	 */
	public String name;
	
	/**
	 * 姓名拼音首字母
	 */
	public String nameEnglish;
	
	/**
	 * 地区编号
	 */
	public String number;
	
	/**
	 * 地区名称 珠海,北京,鞍山 等
	 */
	public String line;
	
	/**
	 * 姓名+城市拼音首字母
	 */
	public String picStr;
}
