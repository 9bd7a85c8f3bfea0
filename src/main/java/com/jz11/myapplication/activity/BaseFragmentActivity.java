/*
 * Base for FragmentActivity screens that tints the status bar when created and routes Handler
 * messages to an overridable hook. onCreate records the subclass name for pause and resume
 * logging, applies the KitKat translucent flag and a SystemBarTintManager tint in the top-bar
 * colour, then calls initData last so subclasses load data after the window is styled. Exceptions
 * thrown while saving or restoring instance state are printed instead of propagating.
 */
package com.jz11.myapplication.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.jz11.client.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public abstract class BaseFragmentActivity extends FragmentActivity 
{
	protected String className = BaseFragmentActivity.class.getSimpleName();
	private Context appContext;
	private boolean tintEnabled = true;
    private int topBarColor = R.color.top_common_bar_bg_color;

	/**
	 * Bound to the looper of the thread that builds the activity; each message goes to
	 * dispatchMessage, which does nothing unless a subclass overrides it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() 
	{
		@Override
		public void handleMessage(android.os.Message msg) 
		{
			BaseFragmentActivity.this.dispatchMessage(msg);
		}
	};

	/**
	 * Sets or clears only FLAG_TRANSLUCENT_STATUS; the attributes must be written back for the
	 * change to apply.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentFlag(boolean on)
	{
		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if(on)
		{
			params.flags |= flag;
		}
		else
		{
			params.flags &= ~flag;
		}

		window.setAttributes(params);
	}

	// 初始化数据
	protected void initData() 
	{


	}

	protected void dispatchMessage(Message msg) {}


	@Override
	public void finish() 
	{
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Replaces the base class name with the runtime subclass name used in the pause and resume
		// logs.
		className = this.getClass().getSimpleName();
		appContext = this;
		super.onCreate(savedInstanceState);
		if (tintEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				setTranslucentFlag(true);
			}

			// The tint manager is built even below KitKat, where the translucent flag above is
			// skipped.
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(topBarColor);

		}
		initData();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		android.util.Log.d("BaseFragmentActivity", "onPause:" + className);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		// A failed restore is printed and dropped, so creation goes on with whatever state was
		// applied.
		try 
		{
			super.onRestoreInstanceState(savedInstanceState);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		android.util.Log.d("BaseFragmentActivity", "onResume:" + className);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		// A failure while saving is printed and dropped as well.
		try 
		{
			super.onSaveInstanceState(new Bundle());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void startActivity(Intent intent) 
	{
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) 
	{
		super.startActivityForResult(intent, requestCode);
	}
}
