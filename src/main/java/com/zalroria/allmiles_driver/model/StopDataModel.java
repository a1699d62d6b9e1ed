/*
 * Holds one record of thirteen String values with plain getters and setters that do no checks or
 * conversion, so every field reads null until its setter is called. Each accessor reads or writes
 * only its own field, and setting a field twice keeps only the last value.
 */
package com.zalroria.allmiles_driver.model;

public class StopDataModel {

    private String IDBRANCH;
    private String ACTION_TIME;
    private String MOBILE_No;
    private String IDDRIVER;
    private String VEHICLE_No;
    private String Status_SEND;
    private String TOKENno;
    private String Json_LIST;
    private String ID_BOOKING_NO;
    private String ID_DUTY_SLIP;
    private String IMEINo;
    private String PAYMENT_MODE_STATUS;
    private String RATING_FEEDBACK;


    public String getACTION_TIME() {
        return ACTION_TIME;
    }

    public void setACTION_TIME(String ACTION_TIME) {
        this.ACTION_TIME = ACTION_TIME;
    }

    public String getIDBRANCH() {
        return IDBRANCH;
    }

    public void setIDBRANCH(String IDBRANCH) {
        this.IDBRANCH = IDBRANCH;
    }

    public String getIDDRIVER() {
        return IDDRIVER;
    }

    public void setIDDRIVER(String IDDRIVER) {
        this.IDDRIVER = IDDRIVER;
    }

    public String getIMEINo() {
        return IMEINo;
    }

    public void setIMEINo(String IMEINo) {
        this.IMEINo = IMEINo;
    }

    public String getJson_LIST() {
        return Json_LIST;
    }

    /**
     * The parameter differs from the field only in case, so the bare name on the left resolves to
     * the field and no this is needed; setStatus_SEND works the same way.
     */
    public void setJson_LIST(String json_LIST) {
        Json_LIST = json_LIST;
    }

    public String getMOBILE_No() {
        return MOBILE_No;
    }

    public void setMOBILE_No(String MOBILE_No) {
        this.MOBILE_No = MOBILE_No;
    }

    public String getStatus_SEND() {
        return Status_SEND;
    }

    public void setStatus_SEND(String status_SEND) {
        Status_SEND = status_SEND;
    }

    public String getTOKENno() {
        return TOKENno;
    }

    public void setTOKENno(String TOKENno) {
        this.TOKENno = TOKENno;
    }

    public String getVEHICLE_No() {
        return VEHICLE_No;
    }

    public void setVEHICLE_No(String VEHICLE_No) {
        this.VEHICLE_No = VEHICLE_No;
    }

    public String getID_DUTY_SLIP() {
        return ID_DUTY_SLIP;
    }

    /**
     * The booking-number setter sits between the duty-slip getter and setter; each accessor still
     * touches only its own field.
     */
    public void setID_BOOKING_NO(String ID_BOOKING_NO) {
        this.ID_BOOKING_NO = ID_BOOKING_NO;
    }

    public String getID_BOOKING_NO() {
        return ID_BOOKING_NO;
    }

    public void setID_DUTY_SLIP(String ID_DUTY_SLIP) {
        this.ID_DUTY_SLIP = ID_DUTY_SLIP;
    }

    public String getPAYMENT_MODE_STATUS() {
        return PAYMENT_MODE_STATUS;
    }

    public void setPAYMENT_MODE_STATUS(String PAYMENT_MODE_STATUS) {
        this.PAYMENT_MODE_STATUS = PAYMENT_MODE_STATUS;
    }

    public String getRATING_FEEDBACK() {
        return RATING_FEEDBACK;
    }

    public void setRATING_FEEDBACK(String RATING_FEEDBACK) {
        this.RATING_FEEDBACK = RATING_FEEDBACK;
    }
}
