/* Stand-in for the Baidu map SDK (not served): a tapped point of interest; the stand-in has none. */
package com.baidu.mapapi.map;

public final class MapPoi {
}
