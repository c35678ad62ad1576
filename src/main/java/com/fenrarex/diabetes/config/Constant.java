/*
 * Integer codes that tell client messages, server messages and server data requests apart.
 */
package com.fenrarex.diabetes.config;

/**
 * 项目开发配置常量
 *
 */
public class Constant {

    public static final int MSG_FROM_CLIENT = 0;// 客户端
    public static final int MSG_FROM_SERVER = 1;// 服务端
    public static final int REQUEST_SERVER = 2;// 服务器请求数据

}
