/*
 * Plain holder for one start or stop duty action: slip, driver and vehicle ids, start and end
 * coordinates, a kilometre reading, an action time and two type codes. It has no constructor and
 * no annotations, so every field is null until its setter runs. All values, numbers included, are
 * kept as strings that the caller formats.
 */
package com.zalroria.allmiles_driver.model;

public class StartStopDutyModel {

    private String IdDutySlip;


    private String EndLat;


    private String EndLng;

    /**
     * Coordinates are strings, so their precision and format are whatever the caller passes in.
     */
    private String StartLat;
    private String StartLng;
    private String KMReading;
    private String IDDriver;

    private String IDVehicle;
    /**
     * ActionTime accepts any string, and no time format is checked.
     */
    private String ActionTime;
    private String OpType;

    private String Type;

    public String getIdDutySlip() {
        return IdDutySlip;
    }

    public void setIdDutySlip(String idDutySlip) {
        IdDutySlip = idDutySlip;

    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getEndLat() {
        return EndLat;
    }

    public String getEndLng() {
        return EndLng;
    }

    public String getStartLat() {
        return StartLat;
    }

    public String getStartLng() {
        return StartLng;
    }

    public void setEndLat(String endLat) {
        EndLat = endLat;
    }

    public void setEndLng(String endLng) {
        EndLng = endLng;
    }

    public void setStartLat(String startLat) {
        StartLat = startLat;
    }

    public void setStartLng(String startLng) {
        StartLng = startLng;
    }

    public String getKMReading() {
        return KMReading;
    }

    public void setKMReading(String KMReading) {
        this.KMReading = KMReading;
    }

    public String getIDDriver() {
        return IDDriver;
    }

    public void setIDDriver(String IDDriver) {
        this.IDDriver = IDDriver;
    }

    public String getIDVehicle() {
        return IDVehicle;
    }

    public void setIDVehicle(String IDVehicle) {
        this.IDVehicle = IDVehicle;
    }

    public String getActionTime() {
        return ActionTime;
    }

    public void setActionTime(String actionTime) {
        ActionTime = actionTime;
    }

    public String getOpType() {
        return OpType;
    }

    public void setOpType(String opType) {
        OpType = opType;
    }
}
