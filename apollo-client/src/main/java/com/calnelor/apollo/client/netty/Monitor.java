/*
 * Keeps a fixed-size table of method descriptions and reports calls to those methods through the
 * Netty TCP client. generateMethodId stores a description and returns its slot index. Both point
 * overloads use that index to look up the class and method name. On success, a timed receipt for
 * the SealedMessage passed as the first argument is sent. On failure, the stack trace is sent as a
 * log upload.
 */
package com.calnelor.apollo.client.netty;

import com.calnelor.apollo.client.reflection.MethodDescription;
import com.calnelor.apollo.client.utils.SealedMessageBuilder;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.apollo.utils.ErrorUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Monitor {
    private static final Logger log = LoggerFactory.getLogger(Monitor.class);
    public static final int MAX_NUM = 32768;
    /**
     * Next free slot, shared by all threads; getAndIncrement gives each caller a distinct id
     * without locking.
     */
    private static final AtomicInteger index = new AtomicInteger(0);
    private static final AtomicReferenceArray<MethodDescription> methodTagArr = new AtomicReferenceArray<MethodDescription>(MAX_NUM);

    // 记录相应业务点
    public static int generateMethodId(String clazzName, String methodName, List<String> parameterNameList,
                                       List<String> parameterTypeList, String returnType) {
        MethodDescription methodDescription = new MethodDescription();
        methodDescription.setClazzName(clazzName);
        methodDescription.setMethodName(methodName);
        methodDescription.setParameterNameList(parameterNameList);
        methodDescription.setParameterTypeList(parameterTypeList);
        methodDescription.setReturnType(returnType);
        // The counter is not rolled back when the table is full, so once 32768 ids are taken,
        // later calls also pass the limit and get -1 with nothing stored.
        int methodId = index.getAndIncrement();
        if (methodId >= MAX_NUM) {
            return -1;
        }
        methodTagArr.set(methodId, methodDescription);
        return methodId;
    }

    // 调用业务点
    public static void point(int methodId, long startNanos, Object[] parameterValues) {
        MethodDescription method = methodTagArr.get(methodId);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("方法：" + method.getClazzName() + "." + method.getMethodName());
        // Integer division truncates to whole milliseconds, so 2,700,000 ns elapsed is logged as
        // 2.
        stringBuilder.append("耗时：" + (System.nanoTime() - startNanos) / (1000000) + "(ms)");
        log.info(stringBuilder.toString());
        // The first argument is cast to SealedMessage. The builder returns null when no user id is
        // set or when the source is itself a receipt, and then nothing is sent.
        SealedMessage sealedMessage = SealedMessageBuilder.buildReceiptMessage((SealedMessage) parameterValues[0], true, stringBuilder.toString());
        if (null != sealedMessage) {
            // The elapsed time is read again here, so costs can be slightly later than the logged
            // value.
            sealedMessage.getHeader().getOthers().put("costs", (System.nanoTime() - startNanos) / (1000000) + "");
            NettyTCPClient.getInstance().sendMessage(sealedMessage);
        }
    }

    // 调用业务点发生异常
    public static void point(int methodId, Throwable throwable) {
        MethodDescription method = methodTagArr.get(methodId);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("方法：" + method.getClazzName() + "." + method.getMethodName());
        stringBuilder.append("异常：" + ErrorUtil.getStackMsg(throwable));
        SealedMessage sealedMessage = SealedMessageBuilder.buildLogUploadMessage(stringBuilder.toString());
        if (null == sealedMessage) {
            return;
        }
        // Marks the upload as a failure and uses the client's own user id as payLoadId.
        sealedMessage.getHeader().getOthers().put("zt", "false");
        sealedMessage.getHeader().getOthers().put("payLoadId", sealedMessage.getHeader().getUserId());
        NettyTCPClient.getInstance().sendMessage(sealedMessage);
    }
}
