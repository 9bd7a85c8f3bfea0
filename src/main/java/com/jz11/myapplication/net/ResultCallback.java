/*
 * Both hooks do nothing by default; subclasses override what they need.
 */
package com.jz11.myapplication.net;

public class ResultCallback<T> {
    private static final String TAG = "ResultCallback";

    public void onSuccess(T data){}
    public void onError(String error){}
}
