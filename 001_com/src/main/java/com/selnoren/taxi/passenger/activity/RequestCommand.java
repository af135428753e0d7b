package com.selnoren.taxi.passenger.activity;

/**
 * 旧版账户请求的命令号; RequestManager 发出这些请求, 应答以同一命令号作为 Message.what 送回.
 */
public class RequestCommand {

	/** 用户登录(密码) */
	public static final int CMD_USER_LOGIN = 10001;
	/** 获取手机验证码 */
	public static final int CMD_SEND_MOBILE_AUTH_CODE = 10020;
	/** 用户注册 */
	public static final int CMD_USER_REGISTRATION = 10021;
	/** 验证码登录 */
	public static final int CMD_USER_LOGIN_WITH_VERIFY_CODE = 10022;
	/** 支付宝登录的链接 */
	public static final int CMD_SEND_ALIPAY_LOGIN = 10030;
	/** 设置昵称 */
	public static final int CMD_ACCOUNT_MANAGER_NICKNAME_SETTING = 20002;
	/** 修改密码 */
	public static final int CMD_ACCOUNT_UPDATE_PASSWORD = 20003;
	/** 重设密码 */
	public static final int CMD_ACCOUNT_RESETTING_PASSWORD = 20004;
}
