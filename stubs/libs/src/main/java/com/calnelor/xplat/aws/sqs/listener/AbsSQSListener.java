package com.calnelor.xplat.aws.sqs.listener;

import com.calnelor.xplat.aws.SqsData;

/**
 * Stand-in for the xplat AWS library's listener base (the maker's library, not served).
 */
public abstract class AbsSQSListener {

    /**
     * @return true: handled, the message is deleted; false: it comes again after its visibility timeout
     */
    public abstract boolean cusListener(SqsData sqsData);
}
