/* Stand-in for the Baidu map SDK (not served): the type of a marker animation; none is played. */
package com.baidu.mapapi.animation;

public abstract class Animation {
}
