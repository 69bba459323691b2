/*
 * Holds one vehicle's display data, all as strings: plate number, load state, vehicle info,
 * location, sign-off state, driver, trip count and order id. The constructor sets all eight fields
 * in parameter order, and each field has a getter and setter.
 */
package com.dorbelia.tma.view;

public class Car {

    private String carNum;  //牌照号
    /**
     * The flags are stored as strings, so code must compare them with "0" and "1" rather than with
     * int values.
     */
    private String ifEmpty;  //0代表满载 1代表空载
    private String carInfo; //车辆信息
    private String carPlace; //车辆所在地
    private String ifOk;   //是否签收，0为等待签收，1为完成签收
    private String personName; //司机
    /**
     * The trip count is stored as text; it must be parsed before any arithmetic is done on it.
     */
    private String tranConut; //完成运输次数
    private String tranId;//订单id

    /**
     * Every parameter is a String, so passing two arguments in the wrong order still compiles and
     * silently stores them in the wrong fields.
     */
    public Car(String carnum, String ifempty, String carinfo, String carplace,
               String ifok, String person, String trancount, String tranid){
        carNum = carnum;
        ifEmpty = ifempty;
        carInfo = carinfo;
        carPlace = carplace;
        ifOk = ifok;
        personName = person;
        tranConut = trancount;
        tranId = tranid;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getIfEmpty() {
        return ifEmpty;
    }

    public void setIfEmpty(String ifEmpty) {
        this.ifEmpty = ifEmpty;
    }

    public String getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(String carInfo) {
        this.carInfo = carInfo;
    }

    public String getCarPlace() {
        return carPlace;
    }

    public void setCarPlace(String carPlace) {
        this.carPlace = carPlace;
    }

    public String getIfOk() {
        return ifOk;
    }

    public void setIfOk(String ifOk) {
        this.ifOk = ifOk;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getTranConut() {
        return tranConut;
    }

    public void setTranConut(String tranConut) {
        this.tranConut = tranConut;
    }

    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

}
