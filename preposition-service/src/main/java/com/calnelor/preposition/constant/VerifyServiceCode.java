package com.calnelor.preposition.constant;

/**
 * 查验服务号常量
 *
 */
public class VerifyServiceCode {

	/**
	 * 查验成功
	 */
	public static final Integer SUCCESS_CODE = 1;
	
	/** 返回的taskId */
	public static final String TASK_ID = "verifyInvoiceId";
	
}
