// Stand-in for the Baidu map SDK (not served by a registry): what an overlay is built from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
