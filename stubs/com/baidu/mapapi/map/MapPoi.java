// Stand-in for the Baidu map SDK's MapPoi: only the type of onMapPoiClick's argument.
package com.baidu.mapapi.map;

public class MapPoi {
}
