package com.calnelor.preposition.constant;

/**
 * janus请求名称（推送／接收）
 *
 */
public class JanusRequestName {

	/** 查验结果返回 */
	public static final String VERIFY_RESULT_BACK = "verifyResultBack";

}
