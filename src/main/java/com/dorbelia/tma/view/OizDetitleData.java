package com.dorbelia.tma.view;

import java.util.Date;

public class OizDetitleData {

    private String oilTitleName;  //卡券名称
    private String docuType;  //类型
    private Double inAmount;  //收入金额
    private Double outAmount;  //消费金额
    private Date createDate;  //时间

    public String getOilTitleName() {
        return oilTitleName;
    }

    public void setOilTitleName(String oilTitleName) {
        this.oilTitleName = oilTitleName;
    }

    public String getDocuType() {
        return docuType;
    }

    public void setDocuType(String docuType) {
        this.docuType = docuType;
    }

    public Double getInAmount() {
        return inAmount;
    }

    public void setInAmount(Double inAmount) {
        this.inAmount = inAmount;
    }

    public Double getOutAmount() {
        return outAmount;
    }

    public void setOutAmount(Double outAmount) {
        this.outAmount = outAmount;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
