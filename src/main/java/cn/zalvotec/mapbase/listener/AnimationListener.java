/*
 * Callback fired when track playback ends; it carries no data.
 */
package cn.zalvotec.mapbase.listener;

/**
 * Description:轨迹播放结束回调接口
 */
public interface AnimationListener {

    void animationEnd();

}
