package com.jz11.myapplication.net;

/**
 * Every method is given the current status code with its value. onEvent2 carries an untyped object
 * that the implementer must cast.
 */
public interface DownloadListener2 {


    /**
     * 下载进度和状态
     *
     * @param status   当前状态
     * @param progress 当前进度
     */
    void onProgress(int status, long progress);

    //总长度
    void onTotal(int status, long total);

    boolean applyTintColor(int status);

    void onEvent2(int completeSize,int status,Object object);
}
