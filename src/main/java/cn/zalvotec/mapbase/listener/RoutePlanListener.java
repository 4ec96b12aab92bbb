/*
 * Route planning callback giving a success flag and the planned distance.
 */
package cn.zalvotec.mapbase.listener;

/**规划路线回调的结果监听。*/
public interface RoutePlanListener {

    void routePlanResult(boolean isSuccess,double distance);

}
