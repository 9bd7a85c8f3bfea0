/*
 * Gives screens that extend it shared helpers: starting activities with an optional Bundle,
 * toasts, one reusable loading dialog and cancelling OkHttpUtils requests by tag. onCreate colours
 * the status bar through setStatusBarColor, which uses the native window colour on Lollipop and
 * later or a SystemBarTintManager tint on KitKat. getResources is overridden so every resource
 * lookup, the status bar colour included, runs against a default Configuration. onDestroy cancels
 * tracked requests and hides the loading dialog before the framework tears the activity down.
 */
package com.jz11.myapplication.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jz11.client.R;
import com.jz11.myapplication.net.okhttp.OkHttpHelper;
import com.jz11.myapplication.util.LogUtil;
import com.jz11.myapplication.util.StringUtils;
import com.jz11.myapplication.util.ToastUtils;
import com.jz11.myapplication.view.dialog.LoadingDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashSet;

/**
 * 公共Activity
 */
public abstract class BaseActivity extends RxAppCompatActivity 
{

    protected String activityTag = this.getClass().getSimpleName(); //当前activity的tag名
    /**
     * Read in onCreate to pick the theme colour or the transparent colour resource, so a subclass
     * must change it before super.onCreate runs.
     */
    protected boolean themeStatusBar = true;

    /**
     * Created on the first KitKat tint call and reused by later calls.
     */
    private SystemBarTintManager tintManager = null;
    private LoadingDialog loadingDialog;
    /**
     * Tags of outstanding requests; cancelRequest drops one tag, and cancelAllRequests walks the
     * set from onDestroy.
     */
    private HashSet<Integer> requestIds = new HashSet<>();

    protected OkHttpHelper httpHelper = null;

    /**
     * Lollipop path: clears the translucent flags the KitKat path sets, lays content out behind
     * the status bar and lets the window paint the bar itself; color is a colour resource id,
     * resolved through the overridden getResources.
     */
    private void applyStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // 设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(color));
        }
    }

    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS and leaves the other flags alone; the change
     * takes effect only once the attributes are written back with setAttributes.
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

    /**
     * KitKat path: the status bar is made translucent so the tint view from SystemBarTintManager
     * shows through it.
     */
    private void applyTintColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentFlag(true);
        }

        if (tintManager == null) {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
        }

        tintManager.setStatusBarTintResource(color);
    }

	/**
	 * activity跳转
	 * 
	 * @param cls
	 */
	public void openActivity(Class<?> cls) 
	{
		openActivity(cls, null);
	}

	/**
	 * activity跳转传递参数
	 * 
	 * @param cls
	 * @param bundle
	 */
	public void openActivity(Class<?> cls, Bundle bundle) 
	{
		// The target class is bound through the application context; extras are copied only for a
		// non-null bundle, so openActivity(cls) starts the screen with none.
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), cls);
		if (bundle != null)
		{
			intent.putExtras(bundle);
			LogUtil.infoWithTag("BaseActivity--startAc传递参数：", bundle.toString());
		}
		startActivity(intent);
	}

	/**
	 * 统一Toast提示语句
	 * 
	 * @param msg
	 */
	public void showToast(String msg)
	{
		// Messages that StringUtils.isNotEmpty rejects are dropped rather than shown as a blank
		// toast.
		if (StringUtils.isNotEmpty(msg))
		{
			ToastUtils.show(msg);
		}
	}

	/**
	 * Below KitKat neither branch runs and the status bar keeps the system colour.
	 */
	public void setStatusBarColor(int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			applyStatusBarColor(color);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			applyTintColor(color);
		}
	}

	/**
	 * The tag is cancelled in OkHttpUtils even if requestIds never held it.
	 */
	public void cancelRequest(int tag) {
		if (requestIds != null) {
			requestIds.remove(tag);
		}	
		OkHttpUtils.getInstance().cancelTag(tag);
	}
	
	public void showLoading() {
		// Only one dialog is created per activity, and show is skipped while it is visible, so
		// repeated calls never stack dialogs.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	
	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.hideDialog();
		}
	}
	
	public void cancelAllRequests() {
		if (requestIds != null) {
			for (int requestId:requestIds) {
				cancelRequest(requestId);
			}
		}
	}
	
	/** 
	 * 禁止app字体大小跟随系统字体大小调节
	 */
	@Override
	public Resources getResources() {
		
		Resources resources = super.getResources();
		// On every call a fresh Configuration reset to defaults replaces the current one, so the
		// system font scale never reaches this activity's text.
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return resources;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setStatusBarColor(themeStatusBar ? R.color.color_theme_new : R.color.trans);
	}

	@Override
	protected void onDestroy() 
	{
		// Requests and the dialog are released before super.onDestroy runs.
		cancelAllRequests();
		hideLoading();
		super.onDestroy();
	}

}
