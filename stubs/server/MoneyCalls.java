/*
 * Registers handlers on the StandInServer for balance, trade, withdrawal, oil-card and payment
 * calls. Each handler reads its params through Req and checks ownership by comparing the session
 * driver's driverId with a row's _driverId. It then returns data or throws a Fail. A withdrawal
 * stores the payee on the driver and books an OUT trade through trade, which lowers the balance at
 * once.
 */
package server;

// Stand-in server calls: balance, trade records, withdrawal, oil cards and stations.
// Billing is not rebuilt: pay.way only makes an unpaid order for the pay app (which never pays it);
// wxpay.php and driver.payByOilCard are refused.

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static server.StandInServer.fail;
import static server.StandInServer.map;

class MoneyCalls {

    static void add(StandInServer s) {
        s.on("trading.record", r -> StandInServer.page(r, s.mine("trades", r), "fromRow", "toRow", 10));
        s.on("selectBalance.list", r -> map("balance", r.driver.getDoubleValue("balance")));
        s.on("income_with_withdrawal_detail", r -> StandInServer.page(r, s.mine("trades", r), "fromRow", "toRow", 1000).rows);
        s.on("withdrawal.get", r -> r.driver.getJSONObject("payInfo") == null ? new JSONObject()
                : map("payInfo", r.driver.getJSONObject("payInfo").toJSONString()));
        s.on("withdrawal_amount.do", r -> {
            Double amount = r.dbl("takeAmount");
            JSONObject info;
            try {
                info = JSON.parseObject(r.str("payInfo"));
            } catch (RuntimeException e) {
                info = null;
            }
            if (info == null || info.getString("accountNum") == null) {
                throw fail(0, "请填写收款账户");
            }
            if (amount == null || amount <= 0) {
                throw fail(0, "请输入提现金额");
            }
            if (amount > r.driver.getDoubleValue("balance")) {
                throw fail(0, "余额不足");
            }
            r.driver.put("payInfo", map("accountNum", info.getString("accountNum"),
                    "accountName", info.getString("accountName"), "status", 0,
                    "depositBank", info.getString("depositBank"), "verifyMoney", info.getString("verifyMoney"),
                    "type", info.getInteger("type") == null ? 1 : info.getInteger("type")));
            s.trade(r.driver, "OUT", amount, "09", "提现");
            r.message = "提现申请已提交";
            return null;
        });
        s.on("oiz.data", r -> StandInServer.page(r, s.mine("oilCards", r), "fromRow", "toRow", 20));
        s.on("oiztitle.value", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject rec : s.list("oilRecords")) {
                JSONObject card = s.find("oilCards", "cardId", rec.get("_cardId"));
                if (card != null && r.driver.get("driverId").equals(card.get("_driverId"))
                        && (r.str("card_id") == null || r.str("card_id").equals(card.getString("cardId")))
                        && (r.str("oil_title_id") == null || r.str("oil_title_id").equals(card.getString("oilTitleId")))) {
                    rows.add(rec);
                }
            }
            return StandInServer.page(r, rows, "fromRow", "toRow", 20);
        });
        s.on("Oizstation.list", r -> StandInServer.page(r, s.list("oilStations"), "fromRow", "toRow", 20));
        s.on("service.query", r -> service(s, r));
        s.on("driver.payByOilCard", r -> {
            JSONObject q = service(s, r);
            if ("1".equals(q.getString("IfPayFlag"))
                    && !r.driver.getString("payPassword").equals(r.str("payPassword"))) {
                throw fail(0, "支付密码错误");
            }
            r.message = "油卡支付暂未开通";
            return map("status", "00");
        });
        s.on("pay.way", r -> {
            Double money = r.dbl("money");
            if (money == null || money <= 0) {
                throw fail(0, "请输入有效的充值金额");
            }
            String order = "T" + s.nextId();
            if ("1".equals(r.str("way"))) {
                return JSON.toJSONString("out_trade_no=" + order + "&total_amount=" + String.format("%.2f", money));
            }
            return map("appid", "wxstandin", "partnerid", "standin", "prepayid", order, "package", "Sign=WXPay",
                    "noncestr", Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        });
        s.on("wxpay.php", r -> {
            throw fail(0, "在线充值暂未开通");
        });
    }

    /** What a scanned station QR charges: the driver's card, the merchant and the goods type. */
    static JSONObject service(StandInServer s, StandInServer.Req r) {
        JSONObject card = s.find("oilCards", "cardId", r.str("cardId"));
        if (card == null || !r.driver.get("driverId").equals(card.get("_driverId"))) {
            throw fail(0, "您没有这张油卡");
        }
        JSONObject m = s.find("merchants", "zzUserId", r.integer("zzUserId"));
        String type = m == null ? null : m.getJSONObject("businessTypes").getString(String.valueOf(r.integer("businesstypeId")));
        if (type == null || r.dbl("amount") == null || r.dbl("amount") <= 0) {
            throw fail(0, "无效的收款二维码");
        }
        boolean pw = "1".equals(r.driver.getString("ifPassword")) && r.driver.getString("payPassword") != null;
        return map("businesstypeName", type, "companyName", m.getString("companyName"),
                "amount", r.dbl("amount"), "IfPayFlag", pw ? "1" : "0");
    }
}
