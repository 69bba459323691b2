/*
 * Holds a driver record as a plain mutable bean with one getter and one setter per field and no
 * validation. It covers identity, phone and plate number, licence and certificate numbers, vehicle
 * type id and name, account balance, user type and tax number. Each of three document images
 * (identity card, vehicle and tax) is held as a separate name field and path field.
 */
package com.dorbelia.tma.view;

/**
 * 用于映射司机对象自定义的对象
 * */
public class DriverInfo {
    /**
     * id is a primitive int, so an unset value reads as 0 rather than null. catalogId and balance,
     * by contrast, can be null.
     */
    private int id;    //司机id
    private String name;  //司机名字
    private String phone;  //司机移动电话
    private String carNum;   //车牌号
    private String idNum;   //身份证号码
    private String carFrameNum;   //车辆架号
    private String ocNum;   //营运证号
    private String rfNum;    //道路运输证号
    /**
     * catalogId can be null, and unboxing a null Integer into an int throws a
     * NullPointerException.
     */
    private Integer catalogId;  //车辆车型id
    private String catalogName;  //车型名称
    /**
     * A Float keeps only about seven significant digits, so large balances lose cents: 1234567.89f
     * reads back as 1234567.9.
     */
    private Float balance;   //账户余额
    /**
     * Each image has a name and a path stored separately; changing one does not change the other.
     */
    private String idcardName;  //身份证图片名
    private String idcardPath;  //身份证图片路径
    private String carName;  //车辆证件照名称
    private String carPath;  //车辆证件照路径
    private String taxName;  //税务证图片名
    private String taxPath;  //税务图片路径
    private String userType; //用户类型
    private String taxNum; //税务编号





    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getCarFrameNum() {
        return carFrameNum;
    }

    public void setCarFrameNum(String carFrameNum) {
        this.carFrameNum = carFrameNum;
    }

    public String getOcNum() {
        return ocNum;
    }

    public void setOcNum(String ocNum) {
        this.ocNum = ocNum;
    }

    public String getRfNum() {
        return rfNum;
    }

    public void setRfNum(String rfNum) {
        this.rfNum = rfNum;
    }

    public Integer getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(Integer catalogId) {
        this.catalogId = catalogId;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public Float getBalance() {
        return balance;
    }

    public void setBalance(Float balance) {
        this.balance = balance;
    }

    public String getIdcardName() {
        return idcardName;
    }

    public void setIdcardName(String idcardName) {
        this.idcardName = idcardName;
    }

    public String getIdcardPath() {
        return idcardPath;
    }

    public void setIdcardPath(String idcardPath) {
        this.idcardPath = idcardPath;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarPath() {
        return carPath;
    }

    public void setCarPath(String carPath) {
        this.carPath = carPath;
    }

    public String getTaxName() {
        return taxName;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }

    public String getTaxPath() {
        return taxPath;
    }

    public void setTaxPath(String taxPath) {
        this.taxPath = taxPath;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getTaxNum() {
        return taxNum;
    }

    public void setTaxNum(String taxNum) {
        this.taxNum = taxNum;
    }
}
