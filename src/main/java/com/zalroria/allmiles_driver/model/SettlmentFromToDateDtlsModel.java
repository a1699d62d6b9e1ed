/*
 * Maps a Gson settlement reply that covers a span of dates. It has the same outer keys as the
 * single-object settlement model, except that Data is a list of Datum rows. Each row carries a
 * relation id, a date and per-row distance, amounts, cash, charges, settled amount and status, all
 * as strings. Callers iterate getData() and parse any value they need as a number.
 */
package com.zalroria.allmiles_driver.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/* Model Class for Settlement*/
public class SettlmentFromToDateDtlsModel {
    @SerializedName("ServerTime")
    @Expose
    private String serverTime;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * ShResult is a String, not an Integer, so compare it with equals().
     */
    @SerializedName("ShResult")
    @Expose
    private String shResult;
    /**
     * The list is null, not empty, when Data is missing or JSON null, so check before looping.
     */
    @SerializedName("Data")
    @Expose
    private List<Datum> data = null;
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

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    /**
     * Datum is a non-static inner class, and its explicit no-arg constructor still takes the
     * hidden outer reference, so manual creation needs reply.new Datum().
     */
    public class Datum {

        @SerializedName("id_relation")
        @Expose
        private String idRelation;
        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("travelled_km")
        @Expose
        private String travelledKm;
        /**
         * These amounts stay strings, and no relation between total, cancel, cash, bank charges
         * and final amount is computed here.
         */
        @SerializedName("total_amt")
        @Expose
        private String totalAmt;
        @SerializedName("credited_on_user_cancel")
        @Expose
        private String creditedOnUserCancel;
        @SerializedName("cancel_amt")
        @Expose
        private String cancelAmt;
        @SerializedName("amount_to_be_pay")
        @Expose
        private String amountToBePay;
        @SerializedName("total_cash")
        @Expose
        private String totalCash;
        @SerializedName("bank_charges")
        @Expose
        private String bankCharges;
        /**
         * The keys final_amt_setteled and settelement_status follow the server's spelling.
         * Changing those annotation values would leave these fields null after parsing.
         */
        @SerializedName("final_amt_setteled")
        @Expose
        private String finalAmtSetteled;
        @SerializedName("settelement_status")
        @Expose
        private String settelementStatus;

        public Datum() {

        }
        public String getIdRelation() {
            return idRelation;
        }

        public void setIdRelation(String idRelation) {
            this.idRelation = idRelation;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTravelledKm() {
            return travelledKm;
        }

        public void setTravelledKm(String travelledKm) {
            this.travelledKm = travelledKm;
        }

        public String getTotalAmt() {
            return totalAmt;
        }

        public void setTotalAmt(String totalAmt) {
            this.totalAmt = totalAmt;
        }

        public String getCreditedOnUserCancel() {
            return creditedOnUserCancel;
        }

        public void setCreditedOnUserCancel(String creditedOnUserCancel) {
            this.creditedOnUserCancel = creditedOnUserCancel;
        }

        public String getCancelAmt() {
            return cancelAmt;
        }

        public void setCancelAmt(String cancelAmt) {
            this.cancelAmt = cancelAmt;
        }

        public String getAmountToBePay() {
            return amountToBePay;
        }

        public void setAmountToBePay(String amountToBePay) {
            this.amountToBePay = amountToBePay;
        }

        public String getTotalCash() {
            return totalCash;
        }

        public void setTotalCash(String totalCash) {
            this.totalCash = totalCash;
        }

        public String getBankCharges() {
            return bankCharges;
        }

        public void setBankCharges(String bankCharges) {
            this.bankCharges = bankCharges;
        }

        public String getFinalAmtSetteled() {
            return finalAmtSetteled;
        }

        public void setFinalAmtSetteled(String finalAmtSetteled) {
            this.finalAmtSetteled = finalAmtSetteled;
        }

        public String getSettelementStatus() {
            return settelementStatus;
        }

        public void setSettelementStatus(String settelementStatus) {
            this.settelementStatus = settelementStatus;
        }

    }
}
