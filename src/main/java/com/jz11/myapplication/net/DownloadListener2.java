package com.jz11.myapplication.net;

/**
 * Every method is given the task's type with its id. onTaskUpdated carries the id as an untyped
 * object that the implementer must cast.
 */
public interface DownloadListener2 {


    /**
     * 开始下载
     *
     * @param taskType 任务类型
     * @param taskId   任务id
     */
    void onTaskStarted(int taskType, long taskId);

    //下载完成或出错
    void onTaskEnded(int taskType, long taskId);

    boolean handlesTaskType(int taskType);

    void onTaskUpdated(int taskType,int reserved,Object taskId);
}
