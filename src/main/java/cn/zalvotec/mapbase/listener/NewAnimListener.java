/*
 * Track playback callback that reports progress as a distance count, and reports the end.
 */
package cn.zalvotec.mapbase.listener;

/**
 * Description:轨迹播放进度或结束回调接口
 */
public interface NewAnimListener {

    void animationEnd();

    void progress(int distanceCount);

}
