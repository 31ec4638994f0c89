/*
 * Stand-in for the AMap search SDK (a map search server that can't be had): the exception type the
 * app declares; the stand-in reports failures through result codes and never throws it.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
}
