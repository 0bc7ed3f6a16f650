/*
 * ApiAsyncTask hands a finished request's Result to this on the main thread.
 */
package com.evtatec.project.http;

/**
 * Receives the answer of an ApiAsyncTask request on the main thread.
 */
public interface AjaxCallBack {
	void receive(Result result);
}
