/*
 * Binder that keeps the IntervalService it was created with and returns that same instance from
 * getService, giving bound clients direct access to it.
 */
package cn.com.talreria.carpool.services;

import android.os.Binder;

/**
 * 绑定IntervalService时返回, 用于取得服务
 */
public class IntervalBinder extends Binder {

	private final IntervalService service;

	IntervalBinder(IntervalService service) {
		this.service = service;
	}

	public IntervalService getService() {
		return service;
	}
}
