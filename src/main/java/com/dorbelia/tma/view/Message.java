/*
 * Holds one message as a serializable record. It stores seqId, colName, colContent, the creation
 * date and person, statue, platform id, read flag, qbType and docuType. Every field is a String
 * with a getter and setter pair.
 */
package com.dorbelia.tma.view;

import java.io.Serializable;

/**
 * Because the class is Serializable and every field is a String, which is serializable too, a
 * whole instance can be written out, for example into a Bundle.
 */
public class Message  implements Serializable{

    private String seqId;
    private String colName;
    private String colContent;
    /**
     * The creation date is kept as text, so sorting by it compares strings. Only a zero-padded
     * year-month-day style format sorts in date order.
     */
    private String credateDate;
    private String credatePerson;
    private String statue;
    private String platFormId;

    /**
     * The read flag is free text here; nothing in this class limits which values it may hold.
     */
    private String readFlag;
    private String qbType;
    private String docuType;
    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public String getColContent() {
        return colContent;
    }

    public void setColContent(String colContent) {
        this.colContent = colContent;
    }

    public String getCredateDate() {
        return credateDate;
    }

    public void setCredateDate(String credateDate) {
        this.credateDate = credateDate;
    }

    public String getCredatePerson() {
        return credatePerson;
    }

    public void setCredatePerson(String credatePerson) {
        this.credatePerson = credatePerson;
    }

    public String getStatue() {
        return statue;
    }

    public void setStatue(String statue) {
        this.statue = statue;
    }

    public String getPlatFormId() {
        return platFormId;
    }

    public void setPlatFormId(String platFormId) {
        this.platFormId = platFormId;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getQbType() {
        return qbType;
    }

    public void setQbType(String qbType) {
        this.qbType = qbType;
    }

    public String getDocuType() {
        return docuType;
    }

    public void setDocuType(String docuType) {
        this.docuType = docuType;
    }
}
