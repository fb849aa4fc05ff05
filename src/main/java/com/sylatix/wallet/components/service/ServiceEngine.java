/*
 * Runs a ServiceTask on the calling thread: prepare, a retry loop around execute, then
 * processResult, all against one ServiceContext shared by every task. The singleton instance, the
 * name registry and the context are state seen by all callers. The context is fixed by the first
 * initialize call or, failing that, created on the first execute. Cancellation is checked before
 * preparing, before each attempt and before processing the result.
 */
package com.sylatix.wallet.components.service;

import android.os.Handler;
import android.os.Message;

import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.error.ServiceException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Singleton engine that executes service tasks.
 * <p>
 * Asynchronous tasks are registered by their service name while they run, so that only one task
 * per service name runs at a time. A task is prepared, executed according to its retry policy,
 * and its result is processed. Cancelled tasks are unregistered and their handler is notified.
 */
public final class ServiceEngine {

    //--------------------------------------------------------------------------
    // Static
    //--------------------------------------------------------------------------
    private static final String LOG_TAG = "com.sylatix.wallet.components.a.b.\u04cf";

    /**
     * Twice the processor count, e.g. 8 threads on a four-core device.
     */
    private static final int POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2;

    /**
     * volatile makes a fully built instance visible to threads that skip the lock in getInstance.
     */
    private static volatile ServiceEngine instance;

    //--------------------------------
    // Variables
    //--------------------------------
    private Map<String, ServiceTask> runningTasks;
    private volatile ServiceContext serviceContext;
    private Executor executor;

    //--------------------------------
    // Constructor(s)
    //--------------------------------
    private ServiceEngine() {
        this.runningTasks = Collections.synchronizedMap(new HashMap<String, ServiceTask>());
        // The pool has POOL_SIZE fixed threads.
        this.executor = Executors.newFixedThreadPool(ServiceEngine.POOL_SIZE);
    }

    //--------------------------------
    // Methods
    //--------------------------------
    public static ServiceEngine getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check stops two threads that both saw null from building two engines.
        if (ServiceEngine.instance == null) {
            synchronized (ServiceEngine.class) {
                if (ServiceEngine.instance == null) {
                    ServiceEngine.instance = new ServiceEngine();
                }
            }
        }
        return ServiceEngine.instance;
    }

    public synchronized void initialize(ServiceContext serviceContext) throws CodedException {
        // Only the first non-null context is kept. Later calls are ignored, including calls with
        // null, and null is rejected only while no context exists yet.
        if (this.serviceContext == null) {
            if (serviceContext == null) {
                throw new CodedException("SERVICE_ENGINE_ERROR", "IServiceContext is null.");
            }
            this.serviceContext = serviceContext;
        }
    }

    public ServiceContext getServiceContext() {
        return serviceContext;
    }

    public Object execute(ServiceTask task) throws CodedException {
        Object result = null;

        if (task == null) {
            throw new CodedException("SERVICE_ENGINE_ERROR", "Service object is null.");
        }

        synchronized (this) {
            if (serviceContext == null) {
                // Default context when initialize was never called; once this is set, initialize can
                // no longer replace it.
                serviceContext = new ConcurrentServiceContext();
            }
        }

        boolean synchro = task.isSynchronous();
        if (!synchro)
            // Register the asynchronous service in the engine for further managing
            register(task);

        try {
            if (task.isCancelled()) {
                cancel(task);
                return null;
            }

            // Prepare the service
            task.prepare(this.serviceContext);

            RetryPolicy retryPolicy = task.getRetryPolicy();
            int maxAttempts = 0;
            int delay = 0;
            if (retryPolicy != null) {
                // Zero or negative values from the policy become 0; with no policy, exactly one
                // call is made.
                maxAttempts = (retryPolicy.getMaxAttempts() > 0 ? retryPolicy.getMaxAttempts() : 0);
                delay = (retryPolicy.getDelay() > 0 ? retryPolicy.getDelay() : 0);
            }

            do {
                // maxAttempts counts retries and drops before each call. A policy returning 3
                // gives four calls (count 2, 1, 0, -1), and the fourth failure goes to onError
                // because the count is then negative.
                maxAttempts--;
                try {
                    // Break if the service task is cancelled
                    if (task.isCancelled()) {
                        cancel(task);
                        return null;
                    }

                    // Execute the service; a successful execution ends the attempts
                    result = task.execute(this.serviceContext);
                    break;
                } catch (CodedException ce) {
                    // A failure goes to onError when retries are used up, there is no policy, or
                    // the policy declines this exception. If onError returns instead of throwing
                    // while retries remain, execute runs again without notifyRetry or delay.
                    // Otherwise the loop ends with result still null.
                    if (maxAttempts < 0 || retryPolicy == null || !retryPolicy.shouldRetry(ce)) {
                        // Treat the error that was just caught
                        task.onError(ce, this.serviceContext);
                    } else {
                        // Notify a new retry is being performed
                        task.notifyRetry();
                        // The delay is in milliseconds. An interrupt ends the wait early and the
                        // next attempt starts at once.
                        sleep(delay);
                    }
                }
            } while (maxAttempts >= 0);

            // Break if the service task is cancelled
            if (task.isCancelled()) {
                cancel(task);
                return null;
            }

            // Process the service result
            result = task.processResult(this.serviceContext, result);
        } finally {
            // Runs on every exit from the try, including the cancelled returns, so an asynchronous
            // task's name is always freed.
            if (!synchro)
                // Unregister the asynchronous service
                unregister(task);
        }

        return result;

    }

    private void cancel(ServiceTask task) {
        task.onCancelled();
        // This and the finally both unregister the task; the second removal finds no entry and
        // does nothing.
        if (!task.isSynchronous())
            unregister(task);

        if (task.getHandler() != null) {
            // The handler receives a message whose obj is null.
            sendMessage(8195, null, task.getHandler());
        }
    }

    private void sendMessage(int notifyCode, Object message, Handler handler) {
        if (handler != null) {
            Message m = handler.obtainMessage(notifyCode);
            m.obj = message;
            m.sendToTarget();
        }
    }

    private void register(ServiceTask service) throws ServiceException {
        // Looked up by service name, so only one asynchronous task per name runs at a time, and a
        // second one gets a ServiceException.
        synchronized (runningTasks) {
            ServiceTask previous = runningTasks.get(service.getServiceName());
            if (previous != null) {
                throw new ServiceException("SERVICE_ENGINE_ERROR", service.getServiceName() + " service is already running.");
            }
            runningTasks.put(service.getServiceName(), service);
        }
    }

    private void unregister(ServiceTask service) {
        // Removes by name alone, so whatever task is registered under that name is removed.
        runningTasks.remove(service.getServiceName());
    }

    private void sleep(int delay) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException ie) {
            // Keep the interrupt status for the caller
            Thread.currentThread().interrupt();
        }
    }

}
