/*
 * Wraps a server reply: a code where 1 means success, a message, the payload as raw JSON text left
 * for the caller to parse, and a total count. Unset ints read 0, so a blank Result counts as
 * failed.
 */
package com.dorbelia.tma.view;

public class Result {

    private int code;  //1 成功
    private String message;  //提示信息
    private String data;  //数据(JSON文本)
    private int itemCount;  //总条数

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
