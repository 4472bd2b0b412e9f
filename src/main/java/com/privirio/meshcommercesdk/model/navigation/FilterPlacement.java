/*
 * Thirteen placement constants, each naming an edge first and then a position along that edge,
 * plus none.
 */
package com.privirio.meshcommercesdk.model.navigation;

public enum FilterPlacement {
    topLeft,
    topCenter,
    topRight,
    bottomLeft,
    bottomCenter,
    bottomRight,
    leftTop,
    leftMiddle,
    leftBottom,
    rightTop,
    rightMiddle,
    rightBottom,
    none;
}
