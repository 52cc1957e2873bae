/*
 * Refreshes the owning TabIndicatorView on every message, whatever it carries: lines in drawable
 * mode, otherwise the selection.
 */
package net.ralrivel.project.megrezlib.widget.tabindicator;

import android.os.Handler;
import android.os.Message;

/**
 * @Description: (处理Handler,初始化指示器) 指定owner.isDrawableMode()确保模式以及两种刷新头部方法
 * @see     owner.refreshLines();//用于刷新线条
            owner.refreshSelection();//用于刷新选定状态
 * @Class: 1.IndicatorHandler.java
 */
class IndicatorHandler extends Handler {

	/**
	 * 给指示器类定义一个变量方便指定引用
	 */
	private TabIndicatorView owner;

	public IndicatorHandler(TabIndicatorView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A null owner makes every message a no-op.
		if (owner != null) {
			if (owner.isDrawableMode()) {
				owner.refreshLines();
			} else {
				owner.refreshSelection();
			}
		}
	}
}
