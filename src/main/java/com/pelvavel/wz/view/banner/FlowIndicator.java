/*
 * Contract for an indicator attached to a ViewFlow, receiving its view switches and scroll
 * offsets.
 */
package com.pelvavel.wz.view.banner;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	
	//View流对象设置指示器
	public void setViewFlow(ViewFlow view);

	//滚动时调用
	public void onScrolled(int h, int v, int oldh, int oldv);
	
}
