/*
 * Callbacks for RequestClient.requst: complete on success, and the two hooks on failure.
 */
package com.belvonix.xhb.lib.async;

/**
 * 请求回调，全部在主线程执行
 */
public abstract class OnProcessComplete<T> {

	public abstract void complete(T rsp);

	/** 网络错误、超时，或非 2xx 的返回(在 onHttpCode 之后) */
	public void onError(Throwable e) {
	}

	/** 非 2xx 的返回：状态码和返回的文本 */
	public void onHttpCode(int code, String msg) {
	}
}
