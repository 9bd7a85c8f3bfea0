/*
 * Tracks whether the device is on WiFi, mobile data or offline and fans changes out to registered
 * listeners. register computes the current type and, once, registers a connectivity broadcast
 * receiver with this class's singleton as its callback; each broadcast makes every listener
 * receive a freshly computed type. All state is static, so listeners and the receiver are shared
 * app-wide until release clears them.
 */
package com.jz11.myapplication.net;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.jz11.myapplication.receiver.ClientNetBroadCastReceiver;
import com.jz11.myapplication.util.DownloadUtils;

import java.util.ArrayList;

public class NetworkStatusManager implements ClientNetBroadCastReceiver.NetStateListener{

    private static NetworkStatusManager instance;
    /**
     * Listeners are held strongly until unregistered or release is called.
     */
    private static ArrayList<NetStatusListener> listeners = new ArrayList<NetStatusListener>();

//广播接受者
    private static ClientNetBroadCastReceiver receiver;
    /**
     * Written only in register, which returns it.
     */
    private static int networkType;


    public interface NetStatusListener{
        public void onNetStatusChanged(int networkType);
    }

    /**
     * Duplicates are detected by equals, so registering the same listener twice keeps one entry
     * and logs a warning; null is ignored.
     */
    public static void RegisiterListener(NetStatusListener l) {
        if(l == null )
            return;
        for( NetStatusListener e : listeners ){
            if( e.equals(l) ){
                Log.w("ClientNetStatus", "RegisiterListener 已经存在" + l.getClass());
                return;
            }
        }
        listeners.add(l);
    }

    public static void UnRegisiterListener(NetStatusListener l){
        if( l==null )
            return;
        for( NetStatusListener e : listeners ){
            if( e.equals(l) ){
                listeners.remove(l);
                break;
            }
        }
    }

    /**
     * Clearing the receiver reference lets a later register create and register a fresh one; an
     * unregister failure is swallowed, leaving the field set.
     */
    public static void release(){
        listeners.clear();
        try {
            if( receiver != null && DownloadUtils.getAppContext() != null ){
                DownloadUtils.getAppContext().unregisterReceiver(receiver);
                receiver = null;
            }
        }catch( Exception e ){

        }
    }


    public static void notifyAllListeners(){
        int type = getNetworkType();
        for( NetStatusListener e : listeners ){
            if( e != null ){
                Log.d("ClientNetStatus", "NotifyAllListener: " + e.getClass());
                e.onNetStatusChanged(type);
            }
        }
    }

    public static NetworkStatusManager getInstance() {
        if( instance == null )
            instance = new NetworkStatusManager();
        return instance;
    }


    public static int register(){
        networkType = getNetworkType();
        // Guarding on receiver keeps repeated register calls from adding a second receiver, though
        // each call still refreshes networkType.
        if(receiver == null) {
            receiver = new ClientNetBroadCastReceiver();
            receiver.setListener(getInstance());
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            DownloadUtils.getAppContext().registerReceiver(receiver, filter);
        }
        return networkType;
    }

    //if  networkType,   0 没有联网   1 移动数据   2 WIFI
    public static int getNetworkType(){
        try {
            Context ctx = DownloadUtils.getAppContext();
            if( ctx == null )
                return 0;
            ConnectivityManager cm =  (ConnectivityManager)ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
            if(cm == null )
                return 0;
            // WiFi is checked first, so a device with both WiFi and mobile up reports 2;
            // CONNECTING counts as connected. Any exception is treated as no network.
            NetworkInfo net_info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if( net_info !=null ){
                NetworkInfo.State s = net_info.getState();
                if( s!=null && (s == NetworkInfo.State.CONNECTED || s == NetworkInfo.State.CONNECTING)) {
                    Log.d("ClientNetStatus", "wifi");
                    return 2;
                }
            }

            net_info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if( net_info !=null ){
                NetworkInfo.State s = net_info.getState();
                if( s!=null && (s == NetworkInfo.State.CONNECTED || s == NetworkInfo.State.CONNECTING)) {
                    Log.d("ClientNetStatus", "mobile");
                    return 1;
                }
            }
        }catch (Exception e){
        }
        Log.d("ClientNetStatus", "Current net status: there is no net");
        return 0;
    }



    @Override
    public void onNetStateChanged(boolean has_net) {
        notifyAllListeners();
    }
}
