package com.calsalio.cbeauty.widget.sortlistview;

/**
 *拼音排序侧边栏设备类型
 */
public class SortModel {
	public String name;   //设备名称
	/**
	 * Must be non-null, since the comparator calls equals on it.
	 */
	public String sortLetter;  //设备名称所对应的拼音
	public long number;	//设备类型编号

}
