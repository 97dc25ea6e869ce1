package com.pelronor.hybird.md.engine.bridge;

/**
 * 方向设置回调接口类
 * 
 */
public interface  OrientationSubmit {

	/**
	 * 设置方向之后回调接口类
	 * @param orientationInt
	 */
	public void submit(int orientationInt);
}
