/*
 * Runs one HTTPTask either on the calling thread through execute or in the background through
 * enqueue, which submits a FutureTask to NetworkExcutor. In the background case, the task's
 * RequestContext is handed to TaskEndRunnable and posted to a Handler, which passes it to the
 * callback.
 */
package com.garbelix.sdk.service.network.http;

import android.os.Handler;
import android.os.Looper;

import com.garbelix.sdk.service.network.NetworkExcutor;
import com.garbelix.sdk.service.network.http.HTTPClientImpl.RequestContext;
import com.garbelix.util.LogUtils;

import java.util.concurrent.FutureTask;

public class HTTPCallImpl implements HTTPCall {
	public static final String TAG = "HTTPCallImpl";
	private HTTPTask task;
	private Handler handler;
	private FutureTask futureTask;
	public HTTPCallImpl(HTTPTask task){
		this.task = task;
		// Callbacks are posted to the looper of the thread that built the call. A thread without a
		// looper falls back to the main looper.
		if(Looper.myLooper() != null){
			handler = new Handler(Looper.myLooper());
		}else{
			handler = new Handler(Looper.getMainLooper());
		}
	}
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// Before enqueue there is nothing to stop, so this reports success. A FutureTask cancelled
		// before it starts never runs, so no callback is posted.
		if(futureTask == null){
			return true;
		}
		LogUtils.d(TAG,"task cancel,mayInterruptIfRunning:"+mayInterruptIfRunning);
		LogUtils.d(TAG,"HTTPCallImpl:"+this.hashCode()+", cancel futureTask:"+futureTask.hashCode());
		return futureTask.cancel(mayInterruptIfRunning);
	}

	@Override
	public void enqueue(final HTTPCallback callback) {
		LogUtils.d(TAG,"task enqueue");
		futureTask = new FutureTask(new Runnable() {
			@Override
			public void run() {
				task.run();
				RequestContext result = task.getResult();
				TaskEndRunnable taksEnd = new TaskEndRunnable(result,callback);
				handler.post(taksEnd);
			}
		}, null);
		LogUtils.d(TAG,"HTTPCallImpl:"+this.hashCode()+", futureTask:"+futureTask.hashCode());
		NetworkExcutor.instance().execute(futureTask);
	}

	@Override
	public HTTPResult execute() {
		LogUtils.d(TAG,"task execute");
			// Runs on the caller's thread and invokes no callback.
			task.run();
			RequestContext requestContext = task.getResult();
			return requestContext.toHTTPResult();
	}

	public static class TaskEndRunnable implements Runnable{
		public RequestContext result;
		public HTTPCallback callback;
		public TaskEndRunnable(RequestContext result, HTTPCallback callback) {
			this.result = result;
			this.callback = callback;
		}
		@Override
		public void run() {
			// Exceptions thrown by the callback are caught and logged, so they do not reach the
			// handler's looper.
			try {
				if(result.runtimeError){
					LogUtils.e(TAG,"Runtime exception in network thread!!!");
					if(callback != null){
						callback.onConnectionError(result.originalRequest, result.exception);
					}
					return;
				}
				if (result.exception == null) {
					if (callback != null) {
						callback.onResponse(result.originalRequest, result.response);
					}
				} else {
					if (callback != null) {
						callback.onConnectionError(result.originalRequest,result.exception);
					}
				}
			}catch (Exception e){
				LogUtils.e(TAG,"[Exception Catching]",e);
			}
		}
	};
}
