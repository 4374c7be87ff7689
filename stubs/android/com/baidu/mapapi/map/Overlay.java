/* Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): only what the app calls. */
package com.baidu.mapapi.map;

/** An item drawn on the map; MapView draws each kind as a plain shape. */
public abstract class Overlay {
    int zIndex;
}
