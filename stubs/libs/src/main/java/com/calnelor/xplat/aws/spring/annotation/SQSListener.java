package com.calnelor.xplat.aws.spring.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Stand-in for the xplat AWS library's @SQSListener (the maker's library, not served):
 * makes the AbsSQSListener a bean that SqsListenerContainer polls on its queue.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface SQSListener {

    String queueName();

    /**
     * every message attribute goes into SqsData.properties
     */
    boolean attributeAll() default false;
}
