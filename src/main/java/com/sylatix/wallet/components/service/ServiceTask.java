/*
 * The contract ServiceEngine drives: prepare once, execute once per attempt, notifyRetry before
 * each retry, onError on a final failure, then processResult. isCancelled is polled between these
 * steps, and a true value leads to onCancelled.
 */
package com.sylatix.wallet.components.service;

import android.os.Handler;

import com.sylatix.wallet.services.error.CodedException;

public interface ServiceTask {

    void prepare(ServiceContext context) throws CodedException;

    Object execute(ServiceContext context) throws CodedException;

    String getServiceName();

    boolean isSynchronous();

    Handler getHandler();

    RetryPolicy getRetryPolicy();

    void notifyRetry();

    Object processResult(ServiceContext context, Object result) throws CodedException;

    void onCancelled();

    void onError(CodedException codedException, ServiceContext context) throws CodedException;

    boolean isCancelled();

}
