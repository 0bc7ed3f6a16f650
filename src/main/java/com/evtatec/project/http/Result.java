/*
 * Pairs a success flag with a payload: the body text on success, otherwise an error description.
 * Callers must check isSuccess before reading getObj.
 */
package com.evtatec.project.http;

/**
 * A request's outcome: whether the server answered, and its body or what went wrong.
 */
public class Result {
	private final boolean success;
	private final Object obj;

	public Result(boolean success, Object obj) {
		this.success = success;
		this.obj = obj;
	}

	public boolean isSuccess() { return success; }
	public Object getObj() { return obj; }
}
