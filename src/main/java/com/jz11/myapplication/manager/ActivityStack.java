/*
 * Tracks live activities as a stack through application lifecycle callbacks once registerCallbacks
 * is called. Creation pushes an activity, destruction removes it, and the top is the newest
 * activity still held. finishAllActivities finishes and removes the top until the stack is empty.
 * pendingKeys holds string keys that are turned into integers, posted as CodeEvents on the next
 * resume of any activity, and then cleared.
 */
package com.jz11.myapplication.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jz11.myapplication.event.CodeEvent;
import com.jz11.myapplication.util.StringUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

public class ActivityStack implements Application.ActivityLifecycleCallbacks {

	private Stack<Activity> activities = new Stack<Activity>();
	private static ActivityStack instance;

	public HashSet<String> pendingKeys = new HashSet<String>();

	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void pushActivity(Activity a) {
		activities.add(a);
	}

	public void finishActivity(Activity a, boolean bFinish) {

		if (a != null) {
			activities.remove(a);

			if(bFinish){
				a.finish();
			}
		}
	}

	public void registerCallbacks(Application application) {
		application.registerActivityLifecycleCallbacks(this);
	}

	public Activity getTopActivity() {

		if (activities != null && activities.size() > 0) {
			return activities.lastElement();
		}

		return null;
	}

	public boolean removeActivity(Activity a) {
		return activities.remove(a);
	}

	public void finishAllActivities() {
		Activity a = getTopActivity();

		// Each pass removes the current top before reading the next, so the loop ends once the
		// stack is empty.
		while(a != null) {
			finishActivity(a, true);
			a = getTopActivity();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		pushActivity(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {

		if(pendingKeys != null && pendingKeys.size() > 0) {

			Iterator<String> it = pendingKeys.iterator();

			while(it.hasNext()) {

				String key = it.next();

				int gameId = StringUtils.toInt(key);

				// Keys that convert to 0 post nothing, but all keys are still cleared below.
				if(gameId != 0) {
					EventBus.getDefault().post(new CodeEvent(gameId));
				}
			}

			pendingKeys.clear();
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		removeActivity(activity);
	}
}
