package com.calsalio.common.callback;

/**
 * The percent argument is -1 when no progress value applies.
 */
public interface ICallback<T> {
	/***
	 * 成功时回调的函数
	 * @param arg 传回去的数据
	 * @param percent 百分比 如果为-1 说明没有设置相对应的百分比
	 */
	void onSuccess(T arg, int percent);

	/***
	 * 失败时回调函数
	 * @param errorId 错误ID
	 * @param msg 错误的字符串信息
	 * @param percent 百分比 如果为-1 说明没有设置相对应的百分比
	 */
	void onFailure(int errorId, String msg, int percent);
}
