// Stand-in for the Baidu map SDK's MapStatusUpdate: only the type of a new centre or zoom (no map is drawn).
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
