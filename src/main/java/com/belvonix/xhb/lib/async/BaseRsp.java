/*
 * The result passed to OnProcessComplete.complete; RequestClient fills only qryMethod and
 * response.
 */
package com.belvonix.xhb.lib.async;

/**
 * 请求结果：response 为返回的文本
 */
public class BaseRsp {
	public QryMethod qryMethod;
	public String response;
	public int errcode;
	public String errmsg;
}
