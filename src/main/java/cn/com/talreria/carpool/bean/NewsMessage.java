/*
 * Message record whose fields are all strings that default to empty, except scope, which starts as
 * "1". IntervalService passes it as an Intent extra, which requires Serializable.
 */
package cn.com.talreria.carpool.bean;

import java.io.Serializable;

/**
 * 消息: 对话列表项、对话内容、交易信息及新消息通知共用
 */
public final class NewsMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 对方用户ID */
	public String userId = "";

	/** 对方昵称 */
	public String userName = "";

	/** "0" 聊天, "1" 拼车交易 */
	public String scope = "1";

	/** "1" 我发出的, "2" 对方发来的 */
	public String messageType = "";

	/** 交易状态 */
	public String status = "";

	public String content = "";

	/** yyyy-MM-dd HH:mm */
	public String time = "";

	public String tradeId = "";

	/** 我的拼车ID */
	public String mrid = "";

	/** 对方的拼车ID */
	public String frid = "";

	/** "1" 对方是车主, "2" 对方是乘客 */
	public String tradeType = "";

	/** 消息条数 */
	public String count = "";

	/** 头像加载完成时为"ok" */
	public String avatarStatus = "";
}
