/*
 * Keeps the running Application as a static singleton, plus a list of registered activities that
 * finishAll can close together.
 */
package com.ralvano.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用入口，保存注册流程的界面以便注册成功后一起关闭
 */
public class YdcyApplication extends Application {

	private static YdcyApplication instance;
	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this runs.
		instance = this;
	}

	public static YdcyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 关闭保存的界面，标签页里的除外 */
	public void finishAll() {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			// Activities hosted inside a TabActivity have a parent, so they stay open and stay in
			// the list. Removing through the iterator avoids ConcurrentModificationException.
			if (activity.getParent() == null) {
				activity.finish();
				it.remove();
			}
		}
	}
}
