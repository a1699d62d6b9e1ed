/*
 * Maps a Gson server reply with the same outer keys as the accept-duty model, but its Data entries
 * take another shape. Each Datum has a duty slip id, a timeout in seconds and a list of LstPas
 * passenger entries. Data flows from the outer reply through getData() to each Datum, then through
 * getLstPass() to each LstPas. Several outer fields are declared after their accessors, which Java
 * allows, and declaration order does not change how Gson maps keys.
 */
package com.zalroria.allmiles_driver.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoaCurrentDutyModel {

    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * This is a boxed Integer, null when ShResult is missing, so unboxing it without a check can
     * throw.
     */
    @SerializedName("ShResult")
    @Expose
    private Integer shResult;
    /**
     * The list is null when the key is missing or JSON null, so guard before iterating.
     */
    @SerializedName("Data")
    @Expose
    private List<Datum> data = null;
    /**
     * This field and the ones from DutyStartKm to AttTypeQRCode are Object-typed. Gson fills them
     * with a Double for a number, a map for an object, a list for an array or a string, so callers
     * must check the runtime type.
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
     * These declarations sit below the accessors that use them, and the mapping is the same as if
     * they were declared at the top.
     */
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
    /**
     * The slip key here is IdDutySlip without underscores, unlike Id_Duty_Slip in the accept-duty
     * Datum, so the two classes do not read the same JSON layout.
     */
    public class Datum {

        @SerializedName("IdDutySlip")
        @Expose
        private String idDutySlip;
        /**
         * The JSON key TimeoutSec is bound to the field timeoutsce. Renaming the field or its
         * accessors leaves parsing intact, but the annotation value must match the server key. The
         * value is boxed, so it is null when the key is absent.
         */
        @SerializedName("TimeoutSec")
        @Expose
        private Integer timeoutsce;
        /**
         * This list holds LstPas entries, a sibling inner class of the outer model rather than a
         * class nested in Datum, and it is null when the key is missing.
         */
        @SerializedName("lstPass")
        @Expose
        private List<LstPas> lstPass = null;

        public Integer getTimeoutsce() {
            return timeoutsce;
        }

        public void setTimeoutsce(Integer timeoutsce) {
            this.timeoutsce = timeoutsce;
        }

        public List<LstPas> getLstPass() {
            return lstPass;
        }

        public void setLstPass(List<LstPas> lstPass) {
            this.lstPass = lstPass;
        }

        public String getIdDutySlip() {
            return idDutySlip;
        }

        public void setIdDutySlip(String idDutySlip) {
            this.idDutySlip = idDutySlip;
        }

    }
    /**
     * LstPas is a non-static inner class of the outer model, so creating one by hand needs an
     * outer instance, as in reply.new LstPas().
     */
    public class LstPas{
        @SerializedName("IdBookConfirm")
        @Expose
        private String idBookConfirm;
        /**
         * This is a boxed Integer that is null when Mode_Of_Payment is absent, so check it before
         * unboxing.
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
        /**
         * These fields are declared after the payment-mode accessors, and that order has no effect
         * on the mapping.
         */
        @SerializedName("PassengerName")
        @Expose
        private String passengerName;
        @SerializedName("StartAddress")
        @Expose
        private String startAddress;
        @SerializedName("StartLocation")
        @Expose
        private String startLocation;

        public String getPassengerName() {
            return passengerName;
        }

        public void setPassengerName(String passengerName) {
            this.passengerName = passengerName;
        }

        public String getStartAddress() {
            return startAddress;
        }

        public void setStartAddress(String startAddress) {
            this.startAddress = startAddress;
        }

        public String getStartLocation() {
            return startLocation;
        }

        public void setStartLocation(String startLocation) {
            this.startLocation = startLocation;
        }

        public String getIdBookConfirm() {
            return idBookConfirm;
        }

        public void setIdBookConfirm(String idBookConfirm) {
            this.idBookConfirm = idBookConfirm;
        }

    }
}
