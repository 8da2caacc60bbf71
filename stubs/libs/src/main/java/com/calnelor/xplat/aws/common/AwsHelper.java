package com.calnelor.xplat.aws.common;

/**
 * Stand-in for the xplat AWS library's AwsHelper (the maker's library, not served).
 */
public class AwsHelper {

    /**
     * the SQS queue name for a logical name: the stand-in uses the logical name itself
     */
    public static String buildQueueName(String name) {
        return name;
    }
}
