/*
 * Maps a Gson settlement reply: a server time, message, result code and token around a single Data
 * object. Data holds a total string and a list of LstSettlmentDtl rows, each describing one duty
 * with its places, distance, amounts and statuses. Callers go from getData() to
 * getLstSettlmentDtls() and then read each row. Every amount, distance and status is kept as a
 * String, so this class does no arithmetic and leaves any parsing or summing to the caller.
 */
package com.zalroria.allmiles_driver.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LstSettlmentDtlsModel {

    /**
     * The server time is kept as the raw string, and no date parsing happens here.
     */
    @SerializedName("ServerTime")
    @Expose
    private String serverTime;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * ShResult is a String here, while the duty reply models map the same key to Integer, so
     * compare it with equals() rather than ==.
     */
    @SerializedName("ShResult")
    @Expose
    private String shResult;
    /**
     * Data is a single object rather than a list, and it is null when the key is missing, so guard
     * before calling its getters.
     */
    @SerializedName("Data")
    @Expose
    private Data data;
    /**
     * The token is stored exactly as received, and this class does not read or check it.
     */
    @SerializedName("Token")
    @Expose
    private String token;

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getShResult() {
        return shResult;
    }

    public void setShResult(String shResult) {
        this.shResult = shResult;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Data is a non-static inner class, so building one by hand needs an outer instance, as in
     * reply.new Data().
     */
    public class Data {

        /**
         * The total arrives as a String from the server, and it is not computed from the rows
         * below.
         */
        @SerializedName("total_drv_final_amt")
        @Expose
        private String totalDrvFinalAmt;
        /**
         * The list is null rather than empty when the key is absent.
         */
        @SerializedName("lstSettlmentDtls")
        @Expose
        private List<LstSettlmentDtl> lstSettlmentDtls = null;

        public String getTotalDrvFinalAmt() {
            return totalDrvFinalAmt;
        }

        public void setTotalDrvFinalAmt(String totalDrvFinalAmt) {
            this.totalDrvFinalAmt = totalDrvFinalAmt;
        }

        public List<LstSettlmentDtl> getLstSettlmentDtls() {
            return lstSettlmentDtls;
        }

        public void setLstSettlmentDtls(List<LstSettlmentDtl> lstSettlmentDtls) {
            this.lstSettlmentDtls = lstSettlmentDtls;
        }

        /**
         * This class sits inside Data, which is itself an inner class, so building one by hand
         * needs a Data instance: data.new LstSettlmentDtl().
         */
        public class LstSettlmentDtl {

            @SerializedName("passenger_name")
            @Expose
            private String  passengerName;
            /**
             * The field and its accessors keep the underscore name id_settlement. Only the
             * annotation value ties it to JSON, so renaming the Java name leaves the mapping
             * unchanged.
             */
            @SerializedName("id_settlement")
            @Expose
            private String id_settlement;
            @SerializedName("id_duty_slip")
            @Expose
            private String idDutySlip;
            /**
             * Date and time arrive as two separate strings, and no format is enforced on either.
             */
            @SerializedName("date")
            @Expose
            private String date;
            @SerializedName("time")
            @Expose
            private String time;
            @SerializedName("pickup_location")
            @Expose
            private String pickupLocation;
            @SerializedName("drop_location")
            @Expose
            private String dropLocation;
            /**
             * travelled_km is a string, so parse it before adding distances.
             */
            @SerializedName("travelled_km")
            @Expose
            private String travelledKm;
            /**
             * driver_amt, drv_credited_on_user_cancel, driver_cancel_amt and amount_to_be_pay are
             * all strings, and this class applies no formula linking them.
             */
            @SerializedName("driver_amt")
            @Expose
            private String driverAmt;
            @SerializedName("drv_credited_on_user_cancel")
            @Expose
            private String drvCreditedOnUserCancel;
            @SerializedName("driver_cancel_amt")
            @Expose
            private String driverCancelAmt;
            @SerializedName("amount_to_be_pay")
            @Expose
            private String amountToBePay;
            /**
             * Duty status, payment mode, payment status and request source arrive as raw strings,
             * and this class does not define their allowed values.
             */
            @SerializedName("duty_status")
            @Expose
            private String dutyStatus;
            @SerializedName("payment_mode")
            @Expose
            private String paymentMode;
            @SerializedName("payment_status")
            @Expose
            private String paymentStatus;
            @SerializedName("req_src")
            @Expose
            private String reqSrc;
            @SerializedName("vehicle")
            @Expose
            private String vehicle;

            public String getPassengerName() {
                return passengerName;
            }

            public void setPassengerName(String passengerName) {
                this.passengerName = passengerName;
            }


            public String getId_settlement() {
                return id_settlement;
            }

            public void setId_settlement(String id_settlement) {
                this.id_settlement =id_settlement;
            }

            public String getIdDutySlip() {
                return idDutySlip;
            }

            public void setIdDutySlip(String idDutySlip) {
                this.idDutySlip = idDutySlip;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getPickupLocation() {
                return pickupLocation;
            }

            public void setPickupLocation(String pickupLocation) {
                this.pickupLocation = pickupLocation;
            }

            public String getDropLocation() {
                return dropLocation;
            }

            public void setDropLocation(String dropLocation) {
                this.dropLocation = dropLocation;
            }

            public String getTravelledKm() {
                return travelledKm;
            }

            public void setTravelledKm(String travelledKm) {
                this.travelledKm = travelledKm;
            }

            public String getDriverAmt() {
                return driverAmt;
            }

            public void setDriverAmt(String driverAmt) {
                this.driverAmt = driverAmt;
            }

            public String getDrvCreditedOnUserCancel() {
                return drvCreditedOnUserCancel;
            }

            public void setDrvCreditedOnUserCancel(String drvCreditedOnUserCancel) {
                this.drvCreditedOnUserCancel = drvCreditedOnUserCancel;
            }

            public String getDriverCancelAmt() {
                return driverCancelAmt;
            }

            public void setDriverCancelAmt(String driverCancelAmt) {
                this.driverCancelAmt = driverCancelAmt;
            }

            public String getAmountToBePay() {
                return amountToBePay;
            }

            public void setAmountToBePay(String amountToBePay) {
                this.amountToBePay = amountToBePay;
            }

            public String getDutyStatus() {
                return dutyStatus;
            }

            public void setDutyStatus(String dutyStatus) {
                this.dutyStatus = dutyStatus;
            }

            public String getPaymentMode() {
                return paymentMode;
            }

            public void setPaymentMode(String paymentMode) {
                this.paymentMode = paymentMode;
            }

            public String getPaymentStatus() {
                return paymentStatus;
            }

            public void setPaymentStatus(String paymentStatus) {
                this.paymentStatus = paymentStatus;
            }

            public String getReqSrc() {
                return reqSrc;
            }

            public void setReqSrc(String reqSrc) {
                this.reqSrc = reqSrc;
            }

            public String getVehicle() {
                return vehicle;
            }

            public void setVehicle(String vehicle) {
                this.vehicle = vehicle;
            }

        }
    }
}
