/*
 * Maps a server reply onto Java fields with Gson, tying each field to its JSON key through
 * @SerializedName. The reply carries a message, a result code, a list of Datum entries with trip
 * details and a set of loosely typed extra values. Callers read the outer result first, then walk
 * getData() to reach each Datum.
 */
package com.zalroria.allmiles_driver.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoaAcceptDutyModel {

    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * This is a boxed Integer, so it is null when the reply omits ShResult, and comparing it with
     * an int then throws NullPointerException on unboxing.
     */
    @SerializedName("ShResult")
    @Expose
    private Integer shResult;
    /**
     * The list stays null, not empty, when Data is missing or JSON null, so check getData() before
     * iterating.
     */
    @SerializedName("Data")
    @Expose
    private List<Datum> data = null;
    /**
     * This field and the ones through AttTypeQRCode are typed as Object, so Gson stores whatever
     * JSON shape arrives: a string, a Boolean, a map for an object, a list for an array or null.
     * Any number arrives as a Double, so "Lat": 15 comes back as 15.0, and callers must check the
     * type before casting.
     */
    @SerializedName("RoutePath")
    @Expose
    private Object routePath;
    @SerializedName("Lat")
    @Expose
    private Object lat;
    @SerializedName("Lng")
    @Expose
    private Object lng;
    @SerializedName("WorkingHrs")
    @Expose
    private Object workingHrs;
    @SerializedName("DutyStartKm")
    @Expose
    private Object dutyStartKm;
    @SerializedName("ISDutyStartChk")
    @Expose
    private Object iSDutyStartChk;
    @SerializedName("IsDriverAppChecker")
    @Expose
    private Object isDriverAppChecker;
    @SerializedName("AttTypeOTP")
    @Expose
    private Object attTypeOTP;
    @SerializedName("AttTypeBeacon")
    @Expose
    private Object attTypeBeacon;
    @SerializedName("AttTypeQRCode")
    @Expose
    private Object attTypeQRCode;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getShResult() {
        return shResult;
    }

    public void setShResult(Integer shResult) {
        this.shResult = shResult;
    }

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public Object getRoutePath() {
        return routePath;
    }

    public void setRoutePath(Object routePath) {
        this.routePath = routePath;
    }

    public Object getLat() {
        return lat;
    }

    public void setLat(Object lat) {
        this.lat = lat;
    }

    public Object getLng() {
        return lng;
    }

    public void setLng(Object lng) {
        this.lng = lng;
    }

    public Object getWorkingHrs() {
        return workingHrs;
    }

    public void setWorkingHrs(Object workingHrs) {
        this.workingHrs = workingHrs;
    }

    public Object getDutyStartKm() {
        return dutyStartKm;
    }

    public void setDutyStartKm(Object dutyStartKm) {
        this.dutyStartKm = dutyStartKm;
    }

    public Object getISDutyStartChk() {
        return iSDutyStartChk;
    }

    public void setISDutyStartChk(Object iSDutyStartChk) {
        this.iSDutyStartChk = iSDutyStartChk;
    }

    public Object getIsDriverAppChecker() {
        return isDriverAppChecker;
    }

    public void setIsDriverAppChecker(Object isDriverAppChecker) {
        this.isDriverAppChecker = isDriverAppChecker;
    }

    public Object getAttTypeOTP() {
        return attTypeOTP;
    }

    public void setAttTypeOTP(Object attTypeOTP) {
        this.attTypeOTP = attTypeOTP;
    }

    public Object getAttTypeBeacon() {
        return attTypeBeacon;
    }

    public void setAttTypeBeacon(Object attTypeBeacon) {
        this.attTypeBeacon = attTypeBeacon;
    }

    public Object getAttTypeQRCode() {
        return attTypeQRCode;
    }

    public void setAttTypeQRCode(Object attTypeQRCode) {
        this.attTypeQRCode = attTypeQRCode;
    }

    /**
     * Datum is a non-static inner class, so code that builds one by hand needs an outer instance,
     * as in reply.new Datum(). Its keys use underscores, unlike the outer keys.
     */
    public class Datum {

        @SerializedName("Id_Duty_Slip")
        @Expose
        private String idDutySlip;
        @SerializedName("Id_Book_Confirm")
        @Expose
        private String idBookConfirm;
        @SerializedName("OTP")
        @Expose
        private String oTP;
        @SerializedName("Mobile")
        @Expose
        private String mobile;
        @SerializedName("Trip_Duration")
        @Expose
        private String tripDuration;
        @SerializedName("End_Location")
        @Expose
        private String endLocation;
        @SerializedName("End_Address")
        @Expose
        private String endAddress;
        /**
         * Distance and the planned bill amount arrive as strings, so any arithmetic needs the
         * caller to parse them, and a non-numeric value fails at that parse rather than during
         * Gson mapping.
         */
        @SerializedName("Distance")
        @Expose
        private String distance;
        @SerializedName("Planned_Bill_Amount")
        @Expose
        private String plannedBillAmount;
        /**
         * This is a boxed Integer that stays null when Mode_Of_Payment is missing, and this class
         * does not define what its numeric codes mean.
         */
        @SerializedName("Mode_Of_Payment")
        @Expose
        private Integer mode_of_payment;
        public Integer getMode_of_payment() {
            return mode_of_payment;
        }

        public void setMode_of_payment(Integer mode_of_payment) {
            this.mode_of_payment = mode_of_payment;
        }

        public String getIdDutySlip() {
            return idDutySlip;
        }

        public void setIdDutySlip(String idDutySlip) {
            this.idDutySlip = idDutySlip;
        }

        public String getIdBookConfirm() {
            return idBookConfirm;
        }

        public void setIdBookConfirm(String idBookConfirm) {
            this.idBookConfirm = idBookConfirm;
        }

        /**
         * getOTP/setOTP and getoTP/setoTP all use the same oTP field, so a value set through
         * either pair is read back through the other.
         */
        public String getOTP() {
            return oTP;
        }

        public void setOTP(String oTP) {
            this.oTP = oTP;
        }
        public String getEndLocation() {
            return endLocation;
        }

        public void setEndLocation(String endLocation) {
            this.endLocation = endLocation;
        }

        public String getEndAddress() {
            return endAddress;
        }

        public void setEndAddress(String endAddress) {
            this.endAddress = endAddress;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getPlannedBillAmount() {
            return plannedBillAmount;
        }

        public void setPlannedBillAmount(String plannedBillAmount) {
            this.plannedBillAmount = plannedBillAmount;
        }

        public String getoTP() {
            return oTP;
        }

        public void setoTP(String oTP) {
            this.oTP = oTP;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getTripDuration() {
            return tripDuration;
        }

        public void setTripDuration(String tripDuration) {
            this.tripDuration = tripDuration;
        }

    }

}
