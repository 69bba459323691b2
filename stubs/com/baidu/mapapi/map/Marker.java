// Stand-in for the Baidu map SDK's Marker: only the type of OnMarkerClickListener's argument; no markers are drawn.
package com.baidu.mapapi.map;

public class Marker {
}
