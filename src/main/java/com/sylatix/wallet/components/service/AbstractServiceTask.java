/*
 * A base for service tasks that supplies the name, handler, retry notification and cancellation
 * accessors, leaving preparation, execution, retry policy and result handling to subclasses. It
 * reports itself as asynchronous. ServiceEngine therefore registers it by name and rejects a
 * second task with the same name while it runs.
 */
package com.sylatix.wallet.components.service;

import android.os.Handler;

import com.sylatix.wallet.services.error.CodedException;

public abstract class AbstractServiceTask implements ServiceTask {

    private static final String TAG = "\u0399";

    //--------------------------------
    // Attributes
    //--------------------------------
    private String serviceName;
    private Handler handler;
    private boolean cancelled;

    //--------------------------------------------------------------------------
    // Constructor(s)
    //--------------------------------------------------------------------------
    public AbstractServiceTask(String serviceName) {
        // ServiceEngine uses this name as its registry key, so it decides which tasks may not run
        // at the same time.
        this.serviceName = serviceName;
    }

    //--------------------------------------------------------------------------
    // Implements ServiceTask
    //--------------------------------------------------------------------------
    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void notifyRetry() {
        // Notify a retry is being performed by sending a progress message
        if (handler != null) {
            // ServiceEngine calls this once for each failure it retries, before the delay. With no
            // handler, the retry is not reported.
            handler.obtainMessage(8194, -1, 0).sendToTarget();
        }
    }

    @Override
    public String getServiceName() {
        return this.serviceName;
    }

    @Override
    public boolean isSynchronous() {
        return false;
    }

    @Override
    public void onError(CodedException ce, ServiceContext serviceContext) throws CodedException {
        // By default the error that was just caught is rethrown
        throw ce;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
