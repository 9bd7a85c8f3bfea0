/*
 * Reacts to connectivity-change broadcasts by comparing the active network with the one stored at
 * the previous broadcast, and tells a registered listener whether a connection is up. It reads the
 * connectivity service through the application context held by DownloadUtils, and drops the
 * broadcast when that context is null. lastNetworkInfo belongs to each receiver instance, while
 * lastNetworkType is static and so shared by every instance.
 */
package com.jz11.myapplication.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import com.jz11.myapplication.util.DownloadUtils;

public class ClientNetBroadCastReceiver extends BroadcastReceiver{

	// 0: no network, 1: mobile, 2: wifi
	private static int lastNetworkType;
	private ConnectivityManager connectivityManager;
	private NetworkInfo lastNetworkInfo = null;
	private NetStateListener listener = null;
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
			if(null == DownloadUtils.getAppContext()) return ;
			connectivityManager = (ConnectivityManager) DownloadUtils.getAppContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			boolean isnet = false;
			boolean needNotify = true;
			// The first broadcast, or any where the stored or active info is null, stores the
			// active info and notifies; it reports true only when that info's state is CONNECTED,
			// and false when there is no active network.
			if(null != lastNetworkInfo && null != activeNetInfo)
			{
				if(null != activeNetInfo)
				{
					if(activeNetInfo.isAvailable())
					{
						if(activeNetInfo.getState() == NetworkInfo.State.CONNECTED)
						{
							// A connected network of the same type as before means no change, so
							// nothing is sent. For example, a switch from wifi to mobile stores
							// the new info, sets lastNetworkType to 1 and reports true.
							if(activeNetInfo.getType() == lastNetworkInfo.getType())
							{
								needNotify = false;
							}else{
								isnet = true;
								lastNetworkInfo = activeNetInfo;
								lastNetworkType = activeNetInfo.getType() ==ConnectivityManager.TYPE_WIFI?2:1;
							}
						}else{
							needNotify = false;
						}
					}else{
						// An unavailable network reports false once and sets the type code to 0;
						// later unavailable broadcasts stay silent while the code remains 0.
						if(lastNetworkType != 0)
						{
							lastNetworkInfo = activeNetInfo;
							lastNetworkType = 0;
						}else{
							needNotify = false;
						}
					}
				}else{
					needNotify = false;
				}
			}else{
				if(null != activeNetInfo)
				{
					isnet = activeNetInfo.getState() == NetworkInfo.State.CONNECTED;
				}
				lastNetworkInfo = activeNetInfo;
			}
			
			if(null != listener && needNotify)
			{
				String networkTypeName = lastNetworkInfo != null ? lastNetworkInfo.getTypeName() : "";
				Log.d("NetBroadCastReciver","通知监听器,是否有连接  "+isnet + " name: "+networkTypeName);
				listener.onNetStateChanged(isnet);
			}
		}
	}
	@Override
	public IBinder peekService(Context myContext, Intent service) {
		return super.peekService(myContext, service);
	}
	public void setListener(NetStateListener listener) {
		this.listener = listener;
	}
	public interface NetStateListener{
		public void onNetStateChanged(boolean isnetconnected);
	}
}
