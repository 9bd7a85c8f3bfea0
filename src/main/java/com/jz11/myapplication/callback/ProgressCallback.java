package com.jz11.myapplication.callback;

public interface ProgressCallback {
    /**
     * Receives the current progress together with its max.
     */
    public void onProgress(int progress, int max);
}
