/*
 * Describes one request for RequestClient. getUrl builds the address, and body, params or
 * multiPartResPath decide what is sent. getParamsUrl turns the request into the key of the
 * response cache. All fields are public and are filled in by the caller before the request is
 * sent.
 */
package com.belvonix.xhb.lib.async;

import org.apache.http.message.BasicHeader;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;

/**
 * 一次请求的描述
 */
public class QryMethod {

	/** 接口地址前缀 */
	public static String BASE_URl;

	/** 接口号或完整地址(isLoadBaseUrl 为 false 时) */
	public String url;
	public String name;
	/** JSON 请求体，multiPartResPath 为 null 时发送 */
	public String body;
	/** 文本参数：multipart 的文本段，或 GET 的查询串 */
	public Hashtable<String, String> params;
	/** 非 null 时以 multipart 发送：段名 → 本地文件路径 */
	public Hashtable<String, String> multiPartResPath;
	public List<BasicHeader> headers;
	/** 1 POST，0 GET */
	public int httpMethod;
	public boolean isLoadBaseUrl = true;
	public boolean showDlg;

	public String getUrl() {
		// With BASE_URl "A/" and url "b" the request goes to "A/b"; when isLoadBaseUrl is false,
		// url is the whole address.
		return isLoadBaseUrl ? BASE_URl + url : url;
	}

	/**
	 * The cache key: the URL plus the body, or the params in key order.
	 */
	public String getParamsUrl() {
		// The TreeMap orders params by key, so {b=2, a=1} and {a=1, b=2} both give "?{a=1, b=2}"
		// and share one cache entry. A body, when set, is used instead of the params.
		return getUrl() + "?" + (body != null ? body : params != null ? new TreeMap<String, String>(params).toString() : "");
	}

	public void addHeaders(List<BasicHeader> list) {
		// The list is created on first use, and later calls append to it.
		if (headers == null) headers = new ArrayList<BasicHeader>();
		headers.addAll(list);
	}
}
