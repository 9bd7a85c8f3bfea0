package com.jz11.myapplication.callback;

public interface ProgressCallback {
    /**
     * Receives the state (0 running, -1 finished, -2 failed) together with the percent.
     */
    public void onProgress(int state, int progress);
}
