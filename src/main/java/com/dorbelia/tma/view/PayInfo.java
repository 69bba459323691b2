/*
 * Holds payment account details. It can be parsed from a JSON string with fastjson, gives a label
 * for the account type, and builds a masked account number for display.
 */
package com.dorbelia.tma.view;

import com.alibaba.fastjson.JSON;

/**
 * 支付信息
 */

public class PayInfo {

    private String accountNum;  //支付账号
    private String accountName; //持卡人
    private Integer status;  //账户状态
    private String depositBank;
    private String verifyMoney;
    /**
     * A freshly created object has type 1, so it is given the type-1 label unless parsing or
     * setType changes the value.
     */
    private Integer type = 1;  //账户类型：0：银行卡，1：支付宝

    public String getPayInfoTypeName() {
        // null or any value above 1 gives "". 0 gives the bank card label. Both 1 and negative
        // values fail the type == 0 test and get the type-1 label.
        return (type == null || type > 1) ? "" : (type == 0 ? "银行卡" : "支付宝");
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getDepositBank() {
        return depositBank;
    }

    public void setDepositBank(String depositBank) {
        this.depositBank = depositBank;
    }

    public String getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public String getVerifyMoney() {
        return verifyMoney;
    }

    public void setVerifyMoney(String verifyMoney) {
        this.verifyMoney = verifyMoney;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * 将json字符串解析为payInfo对象
     * @return 解析成功的情况下返回PayInfo对象，解析失败的情况下返回null
     * */
    public static PayInfo getPayInfoByJSONStr(String jsonStr) {
        PayInfo result = null;
        // A null jsonStr throws a NullPointerException here. An empty string, or one starting with
        // anything other than '{' (including leading whitespace), returns null without being
        // parsed.
        if (!jsonStr.equals("") && jsonStr.charAt(0) == '{') {
            try {
                // Any exception from fastjson is swallowed, so malformed JSON also ends in a null
                // result.
                result = JSON.parseObject(jsonStr, PayInfo.class);
            } catch (Exception e) {
            }
        }
        return result;
    }
    
    /**
     * 根据账户号获取需要显示的账户号
     * @return 需要显示的账户号
     * */
    public String getDisplayAccountNum() {
        if (accountNum == null || accountNum.isEmpty()) {
            return "";
        } else {
            String num = accountNum;
            int len = num.length();
            StringBuilder builder = new StringBuilder();
            // The head is one character when the length is under 7, two characters for length 7 or
            // 8 because (len + 1) / 2 is 4, and three characters from length 9 upward.
            Object head = len < 7 ? num.charAt(0) : num.substring(0, (((len + 1) / 2) == 4 ? 0 : 1) + 2);
            // The tail is empty under length 3 and one character for lengths 3 to 5. It is two
            // characters for length 6 or 7 because len / 2 is 3, and three characters from length
            // 8. So "ab" becomes "a***", "abcdef" becomes "a***ef", and a 16-character
            // "ABCDEFGHIJKLMNOP" becomes "ABC***NOP".
            Object tail = len < 3 ? "" : (len < 6 ? num.charAt(len - 1) :
                    num.substring(len -2 - ((len / 2) == 3 ? 0 : 1)));
            return builder.append(head).append("***").append(tail).toString();
        }
    }

}
