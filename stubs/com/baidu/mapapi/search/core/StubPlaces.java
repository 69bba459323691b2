// Part of the Baidu search stand-ins (no SDK counterpart): an offline gazetteer of major cities, great-circle distances and addresses made from coordinates.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubPlaces {
    private static final String[] CITIES = ("北京 39.904 116.407;天津 39.125 117.190;上海 31.230 121.474;重庆 29.563 106.551;"
            + "石家庄 38.042 114.515;太原 37.871 112.549;呼和浩特 40.842 111.749;沈阳 41.805 123.431;长春 43.817 125.324;"
            + "哈尔滨 45.803 126.535;南京 32.060 118.797;杭州 30.274 120.155;合肥 31.821 117.227;福州 26.074 119.296;"
            + "南昌 28.683 115.858;济南 36.651 117.121;郑州 34.747 113.625;武汉 30.593 114.305;长沙 28.228 112.939;"
            + "广州 23.129 113.264;南宁 22.817 108.367;海口 20.044 110.199;成都 30.573 104.066;贵阳 26.647 106.630;"
            + "昆明 25.038 102.718;拉萨 29.650 91.132;西安 34.341 108.940;兰州 36.061 103.834;西宁 36.617 101.778;"
            + "银川 38.487 106.231;乌鲁木齐 43.826 87.617;深圳 22.543 114.058;苏州 31.299 120.585;宁波 29.868 121.544;"
            + "青岛 36.067 120.383;厦门 24.480 118.089;大连 38.914 121.615;无锡 31.491 120.312;温州 27.994 120.699").split(";");
    private static final Pattern COORDS = Pattern.compile("(-?\\d{1,2}\\.\\d+)\\s*,\\s*(-?\\d{1,3}\\.\\d+)");

    /** Metres along the great circle. */
    public static double distance(LatLng a, LatLng b) {
        double p1 = Math.toRadians(a.latitude), p2 = Math.toRadians(b.latitude);
        double dp = p2 - p1, dl = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** A point for a name: "lat, lng" written in it, else a known city it names; null if neither. */
    public static LatLng place(String name) {
        if (name == null) return null;
        Matcher m = COORDS.matcher(name);
        if (m.find()) return valid(new LatLng(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))));
        for (String c : CITIES) {
            String[] f = c.split(" ");
            if (name.contains(f[0])) return new LatLng(Double.parseDouble(f[1]), Double.parseDouble(f[2]));
        }
        return null;
    }

    public static LatLng valid(LatLng p) {
        return p != null && Math.abs(p.latitude) <= 90 && Math.abs(p.longitude) <= 180 ? p : null;
    }

    /** The known city within 150 km of the point ("杭州市"), or "". */
    public static String city(LatLng p) {
        String best = "";
        double bestD = 150000;
        for (String c : CITIES) {
            String[] f = c.split(" ");
            double d = distance(p, new LatLng(Double.parseDouble(f[1]), Double.parseDouble(f[2])));
            if (d < bestD) {
                bestD = d;
                best = f[0] + "市";
            }
        }
        return best;
    }

    /** An address made from the point, e.g. "杭州市(30.27412, 120.15510)"; place() reads it back. */
    public static String address(LatLng p) {
        return city(p) + String.format(Locale.US, "(%.5f, %.5f)", p.latitude, p.longitude);
    }

    /** The point at the given distance (metres) and bearing (degrees from north). */
    public static LatLng offset(LatLng p, double metres, double bearing) {
        double d = metres / 6371000, b = Math.toRadians(bearing);
        double lat = p.latitude + Math.toDegrees(d * Math.cos(b));
        double lng = p.longitude + Math.toDegrees(d * Math.sin(b) / Math.cos(Math.toRadians(p.latitude)));
        return new LatLng(lat, lng);
    }

    /** One of eight compass directions (北, 东北, ...) from a to b. */
    public static String direction(LatLng a, LatLng b) {
        double y = b.latitude - a.latitude, x = (b.longitude - a.longitude) * Math.cos(Math.toRadians(a.latitude));
        int i = (int) Math.round((Math.toDegrees(Math.atan2(x, y)) + 360) % 360 / 45) % 8;
        return new String[]{"北", "东北", "东", "东南", "南", "西南", "西", "西北"}[i];
    }
}
