package com.calnelor.xplat.aws.spring.boot;

import com.alibaba.fastjson.JSON;
import com.calnelor.xplat.aws.SqsData;
import com.calnelor.xplat.aws.spring.annotation.SQSListener;
import com.calnelor.xplat.aws.sqs.SqsService;
import com.calnelor.xplat.aws.sqs.listener.AbsSQSListener;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.SmartLifecycle;
import org.springframework.core.annotation.AnnotationUtils;

import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.Message;

/**
 * Stand-in for the xplat AWS library's listener polling (the maker's library, not served):
 * each @SQSListener bean gets a thread that long-polls its queue, feeds it each message,
 * and deletes the message when the listener answers true.
 */
public class SqsListenerContainer implements SmartLifecycle {

    private static final Logger log = LoggerFactory.getLogger(SqsListenerContainer.class);

    private final ApplicationContext applicationContext;
    private final SqsClient sqsClient;
    private final SqsService sqsService;
    private ExecutorService executor;
    private volatile boolean running;

    public SqsListenerContainer(ApplicationContext applicationContext, SqsClient sqsClient, SqsService sqsService) {
        this.applicationContext = applicationContext;
        this.sqsClient = sqsClient;
        this.sqsService = sqsService;
    }

    @Override
    public void start() {
        running = true;
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "sqs-listener");
            thread.setDaemon(true);
            return thread;
        });
        applicationContext.getBeansWithAnnotation(SQSListener.class).values().forEach(bean -> {
            SQSListener annotation = AnnotationUtils.findAnnotation(AopUtils.getTargetClass(bean), SQSListener.class);
            if (bean instanceof AbsSQSListener && annotation != null) {
                executor.submit(() -> poll((AbsSQSListener) bean, annotation));
            }
        });
    }

    private void poll(AbsSQSListener listener, SQSListener annotation) {
        String queueName = annotation.queueName();
        while (running) {
            try {
                // the URL is looked up again only after a failure, e.g. when the SQS server was restarted
                String queueUrl = sqsService.queueUrl(queueName);
                while (running) {
                    for (Message message : sqsClient.receiveMessage(b -> b.queueUrl(queueUrl).waitTimeSeconds(1)
                            .maxNumberOfMessages(10).messageAttributeNames("All")).messages()) {
                        if (deliver(listener, annotation, message)) {
                            sqsClient.deleteMessage(b -> b.queueUrl(queueUrl).receiptHandle(message.receiptHandle()));
                        }
                    }
                }
            } catch (RuntimeException e) {
                log.warn("SQS queue {} unavailable: {}", queueName, e.getMessage());
                sleep();
            }
        }
    }

    private boolean deliver(AbsSQSListener listener, SQSListener annotation, Message message) {
        SqsData sqsData = new SqsData();
        sqsData.setQueueName(annotation.queueName());
        sqsData.setMessageId(message.messageId());
        sqsData.setMsg(message.body());
        if (annotation.attributeAll()) {
            Map<String, String> properties = new LinkedHashMap<>();
            message.messageAttributes().forEach((name, value) -> properties.put(name, value.stringValue()));
            sqsData.setProperties(JSON.toJSONString(properties));
        }
        try {
            return listener.cusListener(sqsData);
        } catch (RuntimeException e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void stop() {
        running = false;
        executor.shutdown();
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
