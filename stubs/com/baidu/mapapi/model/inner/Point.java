// Stand-in for the Baidu map SDK (not served by a registry): an integer map point (here micro-degrees: x longitude, y latitude).
package com.baidu.mapapi.model.inner;

public class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
