/*
 * Receives verification results pushed through the message client set up in MCFactoryConfig. It
 * reads the header's extra fields and parses the payload object as JSON into RemoteResponse, then
 * parses that object's result into InvoiceMainInfo. Both are passed to
 * GoodsVerifyService.handleInvoiceVerifyResult. The boolean returned acknowledges the message or
 * asks for redelivery.
 */
package com.calnelor.preposition.janus;

import com.alibaba.fastjson.JSON;
import com.calnelor.apollo.client.netty.IMessageListener;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.preposition.exception.BusinessRetryException;
import com.calnelor.preposition.exception.ParamException;
import com.calnelor.preposition.remote.model.InvoiceMainInfo;
import com.calnelor.preposition.remote.model.RemoteResponse;
import com.calnelor.preposition.service.GoodsVerifyService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * janus消息监听器
 *
 */
@Component
public class InvoiceVerifyListener implements IMessageListener {
	
	private static final Logger log = LoggerFactory.getLogger(InvoiceVerifyListener.class);
	
	@Autowired
	private GoodsVerifyService goodsVerifyService;

	/**
	 * 接收发票验证结果
	 */
	@Override
	public boolean onMessage(SealedMessage sealedMessage) {
		/**
		 * 返回true提示接收成功，false为失败（server将根据实际情况重试）
		 * 抛出ParamException时返回true，避免无限重试
		 */
		try{

			log.info("fetchVerifyResult.sealedMessage:{}",sealedMessage);
			SealedMessage.Header header = sealedMessage.getHeader();
			SealedMessage.Payload payload = sealedMessage.getPayload();

			if(header == null) {
				throw new ParamException("集成平台下发header为空");
			}
			Map<String, String> headers = header.getOthers();

			if(payload == null) {
				throw new ParamException("集成平台下发payload为空");
			}

			// A null payload object or result throws NullPointerException here or below, which the
			// last catch turns into false, so the message is redelivered.
			String json = payload.getObj().toString();
			RemoteResponse verifyResult = JSON.parseObject(json, RemoteResponse.class);

			String resultJson = verifyResult.getResult().toString();

			InvoiceMainInfo result = JSON.parseObject(resultJson, InvoiceMainInfo.class);
			// Parsing the text "null" yields null, and that case is treated as a bad message
			// rather than retried.
			if(result == null){
				throw new ParamException("接受验真结果异常");
			}

			log.info("fetchVerifyResult.headers:{},payload:{}",headers,result);
			goodsVerifyService.handleInvoiceVerifyResult(headers, result);

			return true;
		} catch (BusinessRetryException e) {
			log.error(e.getMessage(),e);
		} catch (ParamException e){
			log.error(e.getMessage(),e);
			return true;
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		return false;
	}


}
