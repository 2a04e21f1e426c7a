/*
 * Contract for a task: start begins the work and end finishes it.
 */
package com.ch.sys.sdk.task;

/**
 * 异步任务
 */
public interface BaseTask {
	void start();

	void end();
}
