/*
 * Single no-argument callback, run when progress is cancelled.
 */
package com.privono.teacher.net;

/**
 * 取消进度的回调接口
 */
public interface ProgressCancelListener
{
    void onCancelProgress();
}
