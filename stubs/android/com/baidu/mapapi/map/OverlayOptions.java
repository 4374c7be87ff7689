/* Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): only what the app calls. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
