package com.zentetro.common.view.alertview;

/**
 * Click callback for alert buttons.
 */
public interface OnItemClickListener
{
	/**
	 * @param o 调用时传入的对象，可用来区分是哪个。
	 * @param position 点击了从上到下第几个按钮，值为0,1,2...
	 */
	void onItemClick(Object o, int position);
}
