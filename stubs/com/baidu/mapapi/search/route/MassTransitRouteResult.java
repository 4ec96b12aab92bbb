/* Stand-in for the Baidu search SDK (not served): a result type that the stand-in never produces. */
package com.baidu.mapapi.search.route;

public class MassTransitRouteResult {
}
