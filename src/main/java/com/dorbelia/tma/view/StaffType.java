/*
 * Defines three staff roles with codes 0 to 2 and display labels. valueOf(Integer) maps null and
 * unknown codes to PUBLISHER.
 */
package com.dorbelia.tma.view;

public enum StaffType {
    PUBLISHER(0),        //发单人
    RECEIVER(1),         //收货人
    DELIVERER(2);        //发货人
    private int value = 0;
    public static final int MAX_VALUE = 2;

    /**
     * This is an instance field, so each constant carries its own copy of the array, indexed by
     * its value.
     */
    private String [] typeNameArr = { "发单人", "收货人", "发货人" } ;
    private StaffType(int value) {
        this.value = value;
    }

    /**
     * 获取用户类型的中文名称
     * @return 用户类型
     * */
    public String getTypeName() {
        // The constants carry only the values 0, 1 and 2, so they never reach the null branch.
        return (value < 0 || value > MAX_VALUE) ? null : typeNameArr[value];
    }

    public static StaffType valueOf(Integer value) {
        if (value == null) {
            value = 0;
        }
        StaffType arg;
        switch (value) {
            case 0:
                arg = PUBLISHER;
                break;
            case 1:
                arg = RECEIVER;
                break;
            case 2:
                arg = DELIVERER;
                break;
            default:
                arg = PUBLISHER;
        }
        return arg;
    }

    public int value() {
        return this.value;
    }

}
