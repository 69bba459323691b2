package server;

// Stand-in server calls: freight sources, grabbing and quoting, deliveries (dispatch
// orders), waybills, revokes, ratings of the shipper.

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.StandInServer.fail;
import static server.StandInServer.map;
import static server.StandInServer.pub;

class FreightCalls {

    static final Map<String, String> STATUS_DIS = Map.of("00", "已撤销", "10", "已接单", "20", "已提货",
            "30", "运输中", "90", "已完成");
    static final String[] TEXT_FILTERS = {"getOrderPlate", "startPlate", "endPlate"};

    static void add(StandInServer s) {
        s.on("catalog.list", r -> s.list("catalogs"));
        s.on("getMenuTab.list", r -> s.list("menuTabs").subList(0, Math.min(5, s.list("menuTabs").size())));
        s.on("resource.list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            String id = r.str("publishId"), pri = r.str("priPublishId");
            String docuType = r.str("docuType"), priSec = r.str("docuPriSec");
            for (JSONObject src : s.list("sources")) {
                boolean ok = !src.getBooleanValue("_closed")
                        && (docuType == null || "N".equals(docuType) || docuType.equals(src.getString("docuType")));
                if (id != null) {
                    ok &= id.equals(src.getString("publishId"));
                } else if (pri != null) {
                    ok &= pri.equals(src.getString("priPublishId")) && !pri.equals(src.getString("publishId"))
                            && (priSec == null || priSec.equals(src.getString("docuPriSec")));
                } else {
                    ok &= (priSec == null ? "1" : priSec).equals(src.getString("docuPriSec"))
                            && (r.str("qbType") == null || r.str("qbType").equals(src.getString("qbType")))
                            && (r.str("catlogId") == null || r.str("catlogId").equals(src.getString("_catalogId")));
                    for (String k : TEXT_FILTERS) {
                        ok &= r.str(k) == null || place(String.valueOf(src.get(k)), r.str(k));
                    }
                    ok &= r.str("goodTypeDesc") == null
                            || (src.getString("goodTypeDesc") + src.getString("prodDesc")).contains(r.str("goodTypeDesc"));
                    ok &= r.dbl("kmNum") == null || src.getDoubleValue("estimateKM") <= r.dbl("kmNum");
                    ok &= r.str("goodOrderId") == null || src.getString("publishId").contains(r.str("goodOrderId"));
                }
                if (ok) {
                    rows.add(src);
                }
            }
            StandInServer.Page p = StandInServer.page(r, rows, "fromRow", "toRow", 20);
            for (JSONObject o : p.rows) {
                o.put("ifQuote", quoted(s.find("sources", "publishId", o.get("publishId")), r.driver) ? "1" : "0");
            }
            return p;
        });
        s.on("delivery.count", r -> {
            int n = 0;
            for (JSONObject d : s.mine("deliveries", r)) {
                n += unfinished(d) && (r.str("publishId") == null || r.str("publishId").equals(d.getString("publishId"))) ? 1 : 0;
            }
            return new StandInServer.Page(new ArrayList<>(), n);
        });
        s.on("confirmResource.do", r -> confirm(s, r));
        s.on("delivery.list", r -> {
            StandInServer.Page p = StandInServer.page(r, s.mine("deliveries", r), "fromRow", "toRow", 20);
            for (JSONObject o : p.rows) {
                o.put("nowTime", System.currentTimeMillis());
            }
            return p;
        });
        s.on("delivery.plate", r -> {
            JSONObject d = delivery(s, r);
            return map("startPlace", d.getString("startPlate"), "endPlace", d.getString("endPlate"));
        });
        s.on("delivery.updateStatus", r -> {
            JSONObject d = delivery(s, r);
            String next = Map.of("10", "20", "20", "30", "30", "90").get(d.getString("status"));
            if (next == null || (r.str("status") != null && !r.str("status").equals(next))) {
                throw fail(0, "调度单当前状态为" + d.getString("statusDis") + "，不能变更");
            }
            setStatus(s, d, next);
            r.message = "调度单已更新为" + d.getString("statusDis");
            return delivery(d);
        });
        s.on("delivery.queryPayBill", r -> delivery(s, r).getJSONObject("_payBill"));
        s.on("upload.receipt", r -> {
            JSONObject d = delivery(s, r);
            String pic = r.str("comfirmPicLocal");
            if (pic == null || !s.files.containsKey(pic)) {
                throw fail(0, "请先上传回单图片");
            }
            d.put("comfirmPicLocal", pic);
            d.put("comfirmPicRemote", r.str("comfirmPicRemote") == null ? "" : r.str("comfirmPicRemote"));
            r.message = "回单已上传";
            return delivery(d);
        });
        s.on("transport.list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : s.mine("transports", r)) {
                if (r.str("transId") == null || r.str("transId").equals(t.getString("transId"))) {
                    rows.add(t);
                }
            }
            return StandInServer.page(r, rows, "fromRow", "toRow", 20);
        });
        s.on("revoke.frequency", r -> r.driver.getIntValue("revokesLeft"));
        s.on("applyfor.revoke", r -> {
            JSONObject d = delivery(s, r);
            if (!"10".equals(d.getString("status")) || d.getLongValue("endDate") < System.currentTimeMillis()) {
                throw fail(0, "该调度单已不能撤销");
            }
            if (r.driver.getIntValue("revokesLeft") <= 0) {
                throw fail(0, "您的撤销次数已用完");
            }
            r.driver.put("revokesLeft", r.driver.getIntValue("revokesLeft") - 1);
            setStatus(s, d, "00");
            JSONObject src = s.find("sources", "publishId", d.get("publishId"));
            if (src != null) {
                if (src.getJSONObject("_quotes") != null) {
                    src.getJSONObject("_quotes").remove(r.driver.getString("driverId"));
                }
                if (!"1".equals(d.getString("_quote"))) {
                    src.put("weight", src.getDoubleValue("weight") + d.getDoubleValue("weight"));
                    src.put("qty", src.getDoubleValue("qty") + d.getDoubleValue("qty"));
                    src.put("_closed", false);
                }
            }
            s.list("revokes").add(0, map("_driverId", r.driver.get("driverId"), "deliveryCancelId", s.nextId(),
                    "auditRemark", "系统自动审核", "auditDate", System.currentTimeMillis(),
                    "publishId", d.get("publishId"), "deliveryId", d.get("deliveryId"),
                    "modifyPersonName", r.driver.getString("name"), "deliveryCancelType", "20",
                    "remark", "司机申请撤销", "docuType", "2"));
            r.message = "撤销成功，剩余撤销次数" + r.driver.getIntValue("revokesLeft");
            return null;
        });
        s.on("revoke.list", r -> StandInServer.page(r, s.mine("revokes", r), "fromRow", "toRow", 20));
        s.on("integralItem.list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : s.list("ratingItems")) {
                if (r.str("type") == null || r.str("type").equals(o.getString("type"))) {
                    rows.add(o);
                }
            }
            return rows;
        });
        s.on("integral.save", r -> {
            if (r.postArray == null || r.postArray.isEmpty()) {
                throw fail(0, "请为每一项打分");
            }
            JSONObject d = s.find("deliveries", "deliveryId", r.postArray.getJSONObject(0).get("deliveryId"));
            if (d == null || !r.driver.get("driverId").equals(d.get("_driverId"))) {
                throw fail(0, "调度单不存在");
            }
            if (!"90".equals(d.getString("status")) || "Y".equals(d.getString("ifCyJudge"))) {
                throw fail(0, "该调度单不能评价");
            }
            for (int i = 0; i < r.postArray.size(); i++) {
                JSONObject it = r.postArray.getJSONObject(i);
                s.list("ratings").add(map("_driverId", r.driver.get("driverId"), "deliveryId", d.get("deliveryId"),
                        "publishId", d.get("publishId"), "itemId", it.get("itemId"),
                        "itemName", it.getString("itemName"), "value", it.getIntValue("intergValue")));
            }
            d.put("ifCyJudge", "Y");
            r.message = "评价成功";
            return null;
        });
    }

    /** A place filter matches text it is part of, or names the text's city (the picker sends province + city, e.g. "广东广州"). */
    static boolean place(String text, String filter) {
        String city = text.indexOf('市') > 0 ? text.substring(0, text.indexOf('市')) : text;
        return text.contains(filter) || filter.endsWith(city);
    }

    static boolean quoted(JSONObject src, JSONObject driver) {
        return src != null && src.getJSONObject("_quotes") != null
                && src.getJSONObject("_quotes").containsKey(driver.getString("driverId"));
    }

    static boolean unfinished(JSONObject d) {
        return "10".equals(d.getString("status")) || "20".equals(d.getString("status")) || "30".equals(d.getString("status"));
    }

    static JSONObject delivery(StandInServer s, StandInServer.Req r) {
        JSONObject d = s.find("deliveries", "deliveryId", r.str("deliveryId"));
        if (d == null || !r.driver.get("driverId").equals(d.get("_driverId"))) {
            throw fail(0, "调度单不存在");
        }
        return d;
    }

    static JSONObject delivery(JSONObject d) {
        JSONObject o = pub(d);
        o.put("nowTime", System.currentTimeMillis());
        return o;
    }

    static void setStatus(StandInServer s, JSONObject d, String status) {
        d.put("status", status);
        d.put("statusDis", STATUS_DIS.get(status));
        JSONObject t = s.find("transports", "transId", d.get("transId"));
        if (t != null) {
            t.put("status", "90".equals(status) ? "30" : status);
            t.put("statusDis", "90".equals(status) ? "已完成" : STATUS_DIS.get(status));
            if ("90".equals(status)) {
                t.put("completeDate", System.currentTimeMillis());
            }
        }
    }

    /** Grab (qbType 0) or quote (qbType 1) a source: checks 120/130/140, then makes the waybill and delivery. */
    static Object confirm(StandInServer s, StandInServer.Req r) {
        JSONObject dr = r.driver;
        if (!"20".equals(dr.getString("auditStatus"))) {
            throw fail(120, "30".equals(dr.getString("auditStatus")) ? "您的账号已冻结，不能抢单"
                    : "您的基础信息还未认证，请先完善个人信息");
        }
        if (dr.getString("carNum") == null || dr.getJSONObject("bank").getString("bank_num") == null) {
            throw fail(130, "请先完善车辆信息和银行卡信息");
        }
        JSONObject src = s.find("sources", "publishId", r.str("publishId"));
        if (src == null || src.getBooleanValue("_closed") || !"1".equals(src.getString("docuPriSec"))) {
            throw fail(140, "该货源已被抢完或已关闭");
        }
        for (JSONObject d : s.mine("deliveries", r)) {
            if (unfinished(d) && src.get("publishId").equals(d.get("publishId"))) {
                throw fail(140, "您已抢过该货源，调度单尚未完成");
            }
        }
        boolean quote = "1".equals(src.getString("qbType"));
        if (quote && quoted(src, dr)) {
            throw fail(140, "您已对该货源报过价");
        }
        Double price = quote ? r.dbl("price") : src.getDouble("price");
        Double weight = r.dbl("weight") == null ? src.getDouble("weight") : r.dbl("weight");
        Double qty = r.dbl("qty") == null ? src.getDouble("qty") : r.dbl("qty");
        if (price == null || price <= 0) {
            throw fail(0, "请输入正确的单价");
        }
        if (weight == null || weight <= 0 || weight > src.getDoubleValue("weight") + 1e-9) {
            throw fail(140, "货源剩余量不足，请刷新后重试");
        }
        double amount = Math.round(weight * price * 100) / 100.0;
        if (!quote && "Y".equals(src.getString("ifGrabMoney"))) {
            if (dr.getDoubleValue("balance") < src.getDoubleValue("grabMoney")) {
                throw fail(130, "账户余额不足以支付抢单保证金，请先充值");
            }
            s.trade(dr, "OUT", src.getDoubleValue("grabMoney"), "10", "抢单保证金");
        }
        int transId = s.nextId(), deliveryId = s.nextId();
        s.list("transports").add(0, map("_driverId", dr.get("driverId"), "transId", transId,
                "publishId", src.get("publishId"), "startPlate", src.get("startPlate"), "endPlate", src.get("endPlate"),
                "getOrderPlate", src.get("getOrderPlate"), "goodTypeDesc", src.get("goodTypeDesc"),
                "prodDesc", src.get("prodDesc"), "price", price, "initWeight", weight, "initQty", qty,
                "initAmount", amount, "completeDate", null, "billSender", src.get("billSender"),
                "billSenderMobile", src.get("billSenderMobile"), "statusDis", quote ? "已报价" : "已接单",
                "status", "10", "remark", src.getString("remark") == null ? "" : src.getString("remark")));
        s.list("deliveries").add(0, map("_driverId", dr.get("driverId"), "_quote", quote ? "1" : "0",
                "deliveryId", deliveryId, "publishId", src.get("publishId"), "transId", transId,
                "vehicleId", AccountCalls.vehicle(dr).get("vehicleId"), "driverId", dr.get("driverId"),
                "publicCompanyId", src.get("_companyId"), "publishCompanyName", src.get("_companyName"),
                "startPlate", src.get("startPlate"), "endPlate", src.get("endPlate"),
                "goodTypeDesc", src.get("goodTypeDesc"), "dependNum", "TH" + deliveryId,
                "verifyCode", String.valueOf(100000 + s.random.nextInt(900000)), "docuSource", "1",
                "price", price, "weight", weight, "qty", qty, "amount", amount, "fromType", "APP",
                "settleWeight", "", "statusDis", quote ? "已报价" : "已接单", "status", "10", "ifCyJudge", "N",
                "endDate", System.currentTimeMillis() + 30 * 60000L, "comfirmPicRemote", "", "comfirmPicLocal", ""));
        if (quote) {
            if (src.getJSONObject("_quotes") == null) {
                src.put("_quotes", new JSONObject());
            }
            src.getJSONObject("_quotes").put(dr.getString("driverId"), price);
            r.message = "报价成功";
        } else {
            src.put("weight", Math.round((src.getDoubleValue("weight") - weight) * 1000) / 1000.0);
            src.put("qty", Math.max(0, src.getDoubleValue("qty") - (qty == null ? 0 : qty)));
            src.put("_closed", !"1".equals(src.getString("detachable")) || src.getDoubleValue("weight") <= 1e-9);
            r.message = "抢单成功";
        }
        return null;
    }
}
