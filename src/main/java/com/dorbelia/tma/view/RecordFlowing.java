/*
 * Holds one account-flow entry: its time, its direction, an amount kept as text, and an operation
 * type with its display name. The direction comment names IN or OUT, but nothing here checks it.
 * Every field is a nullable object that stays null until its setter runs.
 */
package com.dorbelia.tma.view;

import java.util.Date;

public class RecordFlowing {

    private Date createDate;  //时间
    private String method;  //收支 IN/OUT
    private String amount;  //金额
    private String operationType;  //类型
    private String operationName;  //类型名称

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }
}
