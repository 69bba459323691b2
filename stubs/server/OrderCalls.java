/*
 * Registers order, route, message and comment handlers that work directly on the server's
 * in-memory lists and match rows to the caller through _driverId. Orders carry a numeric status: 1
 * is open to rob, 2 to 4 is held by one driver, and a driver may hold only one such order.
 * rob_order.do moves 1 to 2, and step moves 3 to 4 and 4 to 5, but only on the caller's own order.
 */
package server;

// Stand-in server calls: rob orders (new orders, rob, current order, ship / receive),
// and the driver's usual routes, messages and the comments about him.

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static server.StandInServer.fail;
import static server.StandInServer.map;
import static server.StandInServer.pub;

class OrderCalls {

    static void add(StandInServer s) {
        s.on("new_rob_order.get", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : s.list("orders")) {
                if (o.getIntValue("status") == 1 && rows.size() < 20) {
                    rows.add(pub(o));
                }
            }
            return rows;
        });
        s.on("order_item.list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : s.mine("orders", r)) {
                if (r.str("catalogId") == null || r.str("catalogId").equals(o.getJSONObject("catalog").getString("id"))) {
                    rows.add(o);
                }
            }
            return StandInServer.page(r, rows, "offset", "size", 20);
        });
        s.on("order_detail.get", r -> detail(s, order(s, r, 1)));
        s.on("current_order.get", r -> {
            for (JSONObject o : s.mine("orders", r)) {
                if (o.getIntValue("status") >= 2 && o.getIntValue("status") <= 4) {
                    return detail(s, o);
                }
            }
            return null;
        });
        s.on("rob_order.do", r -> {
            JSONObject o = order(s, r, 0);
            if (o.getIntValue("status") != 1) {
                throw new StandInServer.Fail(15, o.get("_driverId") == null || !o.get("_driverId").equals(r.driver.get("driverId"))
                        ? "该订单已被其他司机抢走" : "您已抢过该订单", pub(o));
            }
            if (!"20".equals(r.driver.getString("auditStatus"))) {
                throw fail(120, "您的基础信息还未认证，不能抢单");
            }
            for (JSONObject m : s.mine("orders", r)) {
                if (m.getIntValue("status") >= 2 && m.getIntValue("status") <= 4) {
                    throw fail(0, "您还有未完成的订单");
                }
            }
            o.put("_driverId", r.driver.get("driverId"));
            o.put("status", 2);
            o.put("robTime", System.currentTimeMillis());
            r.message = "抢单成功";
            return detail(s, o);
        });
        s.on("delivery_goods.do", r -> step(s, r, 3, 4, "deliveryTime", "已确认发货"));
        s.on("confirm_goods.do", r -> step(s, r, 4, 5, "finishTime", "已确认收货"));

        s.on("driverRoute.list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : s.mine("routes", r)) {
                rows.add(pub(o));
            }
            return rows;
        });
        s.on("driverRoute.insert", r -> {
            String sp = r.str("startProvince"), ep = r.str("endProvince");
            if (sp == null || ep == null) {
                throw fail(0, "请选择起点和终点");
            }
            JSONObject route = map("_driverId", r.driver.get("driverId"), "routeId", s.nextId(), "startProvince", sp,
                    "startCity", r.str("startCity") == null ? "" : r.str("startCity"), "endProvince", ep,
                    "endCity", r.str("endCity") == null ? "" : r.str("endCity"));
            for (JSONObject o : s.mine("routes", r)) {
                if (pub(o).fluentPut("routeId", route.get("routeId")).equals(pub(route))) {
                    throw fail(0, "该路线已存在");
                }
            }
            s.list("routes").add(route);
            r.message = "常用路线已添加";
            return pub(route);
        });
        s.on("driverRoute.update", r -> {
            for (JSONObject o : s.mine("routes", r)) {
                if (o.getString("routeId").equals(r.str("routeId"))) {
                    s.list("routes").remove(o);
                    r.message = "路线已删除";
                    return null;
                }
            }
            throw fail(0, "路线不存在");
        });
        s.on("getMessage.do", r -> StandInServer.page(r, s.mine("messages", r), "fromRow", "toRow", 10));
        s.on("GtData.add", r -> {
            JSONObject m = s.find("messages", "seqId", r.str("mesId"));
            if (m == null || !r.driver.get("driverId").equals(m.get("_driverId"))) {
                throw fail(0, "消息不存在");
            }
            m.put("readFlag", "20");
            return null;
        });
        s.on("comment.list", r -> StandInServer.page(r, s.mine("comments", r), "offset", "size", 10));
    }

    /** The order of param orderId; mode 0: any, 1: published or mine, 2: mine only. */
    static JSONObject order(StandInServer s, StandInServer.Req r, int mode) {
        JSONObject o = s.find("orders", "id", r.str("orderId"));
        boolean mine = o != null && r.driver.get("driverId").equals(o.get("_driverId"));
        if (o == null || mode == 2 && !mine || mode == 1 && !mine && o.getIntValue("status") != 1) {
            throw fail(0, "订单不存在");
        }
        return o;
    }

    static JSONObject detail(StandInServer s, JSONObject o) {
        JSONObject d = pub(o);
        JSONObject dr = s.find("drivers", "driverId", o.get("_driverId"));
        d.put("driver", dr == null ? null : AccountCalls.driverInfo(s, dr));
        return d;
    }

    static Object step(StandInServer s, StandInServer.Req r, int from, int to, String timeKey, String message) {
        JSONObject o = order(s, r, 2);
        if (o.getIntValue("status") != from) {
            throw fail(0, "订单状态已变化，请刷新");
        }
        o.put("status", to);
        o.put(timeKey, System.currentTimeMillis());
        r.message = message;
        return detail(s, o);
    }
}
