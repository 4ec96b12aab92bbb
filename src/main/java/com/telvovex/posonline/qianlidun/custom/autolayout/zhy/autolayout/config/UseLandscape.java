/*
 * Empty interface declaring no methods, so implementing it adds only a type.
 */
package com.telvovex.posonline.qianlidun.custom.autolayout.zhy.autolayout.config;

public interface UseLandscape
{
}
