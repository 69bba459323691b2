package com.dorbelia.tma.view;

public class Oiztitle {

    private String companyId;  //公司id
    private String cardId;  //卡id
    private String oilTitleId;  //卡券id
    private String totalUseAmount;  //可用金额
    private String userName;  //姓名
    private String mobile;  //手机

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getOilTitleId() {
        return oilTitleId;
    }

    public void setOilTitleId(String oilTitleId) {
        this.oilTitleId = oilTitleId;
    }

    public String getTotalUseAmount() {
        return totalUseAmount;
    }

    public void setTotalUseAmount(String totalUseAmount) {
        this.totalUseAmount = totalUseAmount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
