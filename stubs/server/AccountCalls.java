package server;

// Stand-in server calls: login, SMS codes, sign-up, passwords, the driver's own data,
// vehicle, bank card, pay password, specialities, version.

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

import static server.StandInServer.fail;
import static server.StandInServer.map;

class AccountCalls {

    static final String[] DRIVER_KEYS = {"name", "idNum", "taxNum", "userType", "carNum", "carFrameNum",
            "ocNum", "rfNum", "catalogId", "idcardName", "carName", "taxName"};
    static final String[] VEHICLE_KEYS = {"vehicleType", "vehicleTypeName", "vehicleLicenseCode",
            "vehicleLicenseName", "loadWeight", "vehicleLength"};

    static void add(StandInServer s) {
        s.on("login", r -> {
            String phone = r.str("loginName");
            JSONObject d = s.driverByPhone(phone);
            if (d == null || !Objects.equals(d.getString("password"), r.str("password"))) {
                throw fail(0, "手机号或密码错误");
            }
            JSONObject v = s.st.getJSONObject("version");
            int verCode = 0;
            try {
                verCode = JSON.parseObject(r.str("deviceInfo")).getIntValue("verCode");
            } catch (RuntimeException e) {
                // no device info: treated as an unknown version
            }
            if (verCode > 0 && verCode < v.getIntValue("minVersion")) {
                throw new StandInServer.Fail(150, "当前版本过低，请更新后使用", apkUrl(s) + "@@" + updateUrl(s));
            }
            if (d.getBooleanValue("_needSms")) {
                Object back = map("loginName", phone, "password", r.str("password"));
                if (r.str("verifyCode") == null) {
                    throw new StandInServer.Fail(160, "您在新设备上登录，请先进行短信验证", back);
                }
                if (!r.str("verifyCode").equals(s.sms.get(phone))) {
                    throw new StandInServer.Fail(160, "验证码错误，请重新验证", back);
                }
                d.put("_needSms", false);
            }
            r.newSession = Long.toHexString(s.random.nextLong()) + Long.toHexString(s.random.nextLong());
            s.sessions.put(r.newSession, d.getInteger("driverId"));
            r.message = "登录成功";
            boolean newer = verCode > 0 && verCode < v.getIntValue("versionNum");
            boolean forced = v.getBooleanValue("forced");
            return map("auditStatus", d.getString("auditStatus"), "versionUpdate", newer && !forced ? "Y" : "N",
                    "versionTsUpdate", newer && forced ? "Y" : "N", "versionUrl", apkUrl(s),
                    "loginInfo", v.getString("loginInfo"), "app_ver_code", v.getIntValue("versionNum"));
        });
        s.on("getui_client_id.update", r -> {
            r.driver.put("_clientId", r.str("clientId"));
            return null;
        });
        s.on("gainVerifyCode", r -> {
            String phone = r.str("loginName");
            if (phone == null || !phone.matches("1\\d{10}")) {
                throw fail(140, "请输入正确的手机号");
            }
            if (s.driverByPhone(phone) != null) {
                throw fail(140, "该手机号已注册，请直接登录");
            }
            s.sendSms(phone);
            r.message = "验证码已发送，请注意查收";
            return map("seqId", s.nextId());
        });
        s.on("register", r -> {
            if (r.str("loginName") != null) {
                String phone = r.str("loginName");
                if (s.driverByPhone(phone) != null) {
                    throw fail(140, "该手机号已注册，请直接登录");
                }
                s.checkSms(phone, r.str("verifyCode"), 140);
                if (r.str("password") == null || r.str("password").length() < 6) {
                    throw fail(140, "密码至少6位");
                }
                JSONObject d = map("driverId", s.nextId(), "phone", phone, "password", r.str("password"),
                        "name", r.str("userName"), "auditStatus", "10", "uncheck", "基础信息还未认证",
                        "platformId", "1", "companyId", 0, "companyNema", "", "userType", "GR",
                        "ifGetui", "1", "ifPassword", "0", "balance", 0, "revokesLeft", 3,
                        "_referrer", r.str("tuiguangren"), "vehicle", new JSONObject(), "bank", new JSONObject(),
                        "black", map("blackFlag", "N", "blackDriverTiem", 0, "vehicleFlag", "N", "blackVehicleTiem", 0));
                s.list("drivers").add(d);
            } else {
                JSONObject d = s.driverByPhone(r.str("phone"));
                if (d == null) {
                    throw fail(0, "该手机号未注册");
                }
                s.checkSms(r.str("phone"), r.str("verifyCode"), 0);
                d.put("name", r.str("userName"));
                for (String k : new String[] {"carNum", "idNum", "ocNum", "rfNum"}) {
                    d.put(k, r.str(k));
                }
                d.put("catalogId", r.integer("catalogId"));
                d.put("uncheck", "资料已提交，等待审核");
            }
            r.message = "注册成功";
            return null;
        });
        s.on("verifyCode.update", r -> {
            String phone = r.str("loginName");
            if (s.driverByPhone(phone) == null) {
                throw fail(0, "该手机号未注册");
            }
            s.sendSms(phone);
            r.message = "验证码已发送";
            return null;
        });
        s.on("bankVerifyCode.update", r -> {
            if (r.str("contactMobile") == null) {
                throw fail(0, "请填写手机号");
            }
            s.sendSms(r.str("contactMobile"));
            r.message = "验证码已发送";
            return null;
        });
        s.on("password.update", r -> {
            JSONObject d = s.driverByPhone(r.str("loginName"));
            if (d == null) {
                throw fail(0, "该手机号未注册");
            }
            s.checkSms(r.str("loginName"), r.str("verifyCode"), 0);
            if (r.str("password") == null) {
                throw fail(0, "请输入新密码");
            }
            d.put("password", r.str("password"));
            r.message = "密码重置成功";
            return null;
        });
        s.on("img_upload", r -> {
            if (r.file == null) {
                throw fail(0, "没有收到图片");
            }
            String ext = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : ".jpg";
            String name = "up" + s.nextId() + ext;
            s.files.put(name, r.file);
            JSONObject d = s.driverByPhone(r.str("phone"));
            if (d != null && (d == r.driver || Objects.equals(r.str("verifyCode"), s.sms.get(d.getString("phone"))))) {
                String type = r.str("type");
                d.put("IDCARD".equals(type) ? "idcardName" : "INFO".equals(type) ? "carName" : "taxName", name);
            }
            r.message = "上传成功";
            return name;
        });
        s.on("myinfo.get", r -> driverInfo(s, r.driver));
        s.on("csgoods.set", r -> {
            JSONObject d = r.driver;
            if (r.str("name") == null || r.str("idNum") == null) {
                throw fail(0, "请填写完整信息");
            }
            for (String k : new String[] {"name", "carNum", "idNum", "carFrameNum", "ocNum", "rfNum"}) {
                d.put(k, r.str(k));
            }
            d.put("catalogId", r.integer("catalogId"));
            d.put("userType", "GS".equals(r.str("type")) ? "GS" : "GR");
            if ("GS".equals(r.str("type"))) {
                d.put("taxNum", r.str("idNum"));
            }
            r.message = "信息已更新";
            return driverInfo(s, d);
        });
        s.on("driver.update", r -> {
            for (String k : DRIVER_KEYS) {
                if (r.get(k) != null) {
                    r.driver.put(k, "catalogId".equals(k) ? r.integer(k) : r.str(k));
                }
            }
            r.message = "信息已更新";
            return driverInfo(s, r.driver);
        });
        s.on("driver.query", r -> {
            JSONObject d = r.driver;
            return map("name", d.getString("name"), "phone", d.getString("phone"),
                    "platformId", d.getString("platformId"), "driverId", d.getInteger("driverId"),
                    "idNum", d.getString("idNum"), "vehicleNum", d.getString("carNum"), "companyId", d.getIntValue("companyId"),
                    "companyNema", d.getString("companyNema"), "auditStatus", d.getString("auditStatus"),
                    "uncheck", d.getString("uncheck"), "ifGetui", d.getString("ifGetui"),
                    "ifPassword", d.getString("ifPassword"));
        });
        s.on("driver.querys", r -> map("driverId", r.driver.getInteger("driverId"), "name", r.driver.getString("name"),
                "phone", r.driver.getString("phone"), "vehicleNum", r.driver.getString("carNum")));
        s.on("vehicle.query", r -> vehicle(r.driver));
        s.on("vehicle.update", r -> {
            JSONObject v = r.driver.getJSONObject("vehicle");
            for (String k : VEHICLE_KEYS) {
                if (r.get(k) != null) {
                    v.put(k, r.str(k));
                }
            }
            if (r.get("vehicleNum") != null) {
                r.driver.put("carNum", r.str("vehicleNum"));
            }
            if (r.get("carFrameNum") != null) {
                r.driver.put("carFrameNum", r.str("carFrameNum"));
            }
            r.message = "车辆信息已更新";
            return vehicle(r.driver);
        });
        s.on("vehicleStyle.list", r -> s.list("vehicleStyles"));
        s.on("PlateStyle.list", r -> s.list("plateStyles"));
        s.on("black.state", r -> r.driver.getJSONObject("black"));
        s.on("version.query", r -> map("versionNum", s.st.getJSONObject("version").getIntValue("versionNum"),
                "apkUrl", apkUrl(s), "updateUrl", updateUrl(s)));
        s.on("version.get", r -> map("verCode", s.st.getJSONObject("version").getString("versionNum"),
                "canLogin", "Y", "loginInfo", s.st.getJSONObject("version").getString("loginInfo"),
                "canUser", "Y", "apkUrl", apkUrl(s)));
        s.on("updateIfGetui", r -> flag(r, "ifGetui"));
        s.on("updateIfPassword", r -> {
            if ("1".equals(r.str("ifPassword")) && r.driver.getString("payPassword") == null) {
                throw fail(0, "请先设置支付密码");
            }
            return flag(r, "ifPassword");
        });
        s.on("company.querybankInfo", r -> {
            JSONObject b = StandInServer.pub(r.driver.getJSONObject("bank"));
            b.put("contact_mobile", r.driver.getString("phone"));
            return b;
        });
        s.on("company.bankInfo", r -> {
            s.checkSms(r.str("contactMobile"), r.str("verifyCode"), 140);
            if (r.str("bankCardNumber") == null || !r.str("bankCardNumber").matches("\\d{12,19}")) {
                throw fail(140, "银行卡号不正确");
            }
            r.driver.put("bank", map("bank_num", r.str("bankCardNumber"), "bank_name", r.str("bankName"),
                    "bank_province_city", r.str("bankProvinceCity"), "bank_owner", r.str("bankOwner")));
            r.message = "银行卡信息保存成功";
            return new JSONObject();
        });
        s.on("queryBankInfo.list", r -> s.list("banks"));
        s.on("query.pyaPassword", r -> {
            if (r.driver.getString("payPassword") != null) {
                throw fail(0, "您已设置过支付密码");
            }
            return null;
        });
        s.on("set.pay", r -> {
            if (r.driver.getString("payPassword") != null) {
                throw fail(0, "您已设置过支付密码，请使用重置支付密码");
            }
            return payPassword(r);
        });
        s.on("reset.pay", r -> {
            s.checkSms(r.driver.getString("phone"), r.str("verifyCode"), 0);
            return payPassword(r);
        });
        s.on("verify.code", r -> {
            s.checkSms(r.driver.getString("phone"), r.str("code"), 0);
            return null;
        });
        s.on("myCatalog.list", r -> {
            JSONObject c = s.find("catalogs", "id", r.driver.getString("specId"));
            return map("catalogId", c == null ? "" : c.getString("id"), "catalogName", c == null ? "" : c.getString("name"));
        });
        s.on("myCatalog.update", r -> {
            JSONObject c = s.find("catalogs", "id", r.str("catalogId"));
            if (c == null) {
                throw fail(0, "请选择主营货物");
            }
            r.driver.put("specId", c.getString("id"));
            r.message = "主营货物已修改为" + c.getString("name");
            return null;
        });
    }

    static String apkUrl(StandInServer s) {
        return s.baseUrl + "/app/" + s.st.getJSONObject("version").getString("apk");
    }

    static String updateUrl(StandInServer s) {
        return s.baseUrl + "/app/" + s.st.getJSONObject("version").getString("notesFile");
    }

    static JSONObject driverInfo(StandInServer s, JSONObject d) {
        JSONObject c = s.find("catalogs", "id", d.getInteger("catalogId"));
        return map("id", d.getIntValue("driverId"), "name", d.getString("name"), "phone", d.getString("phone"),
                "carNum", d.getString("carNum"), "idNum", d.getString("idNum"),
                "carFrameNum", d.getString("carFrameNum"), "ocNum", d.getString("ocNum"),
                "rfNum", d.getString("rfNum"), "catalogId", d.getInteger("catalogId"),
                "catalogName", c == null ? null : c.getString("name"), "balance", d.getDoubleValue("balance"),
                "idcardName", d.getString("idcardName"), "carName", d.getString("carName"),
                "taxName", d.getString("taxName"), "userType", d.getString("userType"), "taxNum", d.getString("taxNum"));
    }

    static JSONObject vehicle(JSONObject d) {
        JSONObject v = StandInServer.pub(d.getJSONObject("vehicle"));
        v.putIfAbsent("vehicleId", d.getInteger("driverId"));
        v.put("vehicleNum", d.getString("carNum"));
        v.put("carFrameNum", d.getString("carFrameNum"));
        return v;
    }

    static Object flag(StandInServer.Req r, String key) {
        if (!"0".equals(r.str(key)) && !"1".equals(r.str(key))) {
            throw fail(0, "参数错误");
        }
        r.driver.put(key, r.str(key));
        return null;
    }

    static Object payPassword(StandInServer.Req r) {
        if (r.str("password") == null) {
            throw fail(0, "请输入支付密码");
        }
        r.driver.put("payPassword", r.str("password"));
        r.driver.put("ifPassword", "1");
        r.message = "设置成功";
        return null;
    }
}
