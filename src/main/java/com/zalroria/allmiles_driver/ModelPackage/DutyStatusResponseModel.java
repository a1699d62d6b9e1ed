/*
 * Holds one parsed duty status reply: a single Data object with the current duty slip, the
 * accepted, started, vehicle-mapped, offline, last-duty and home-duty flags, a token, and a list
 * of LstPas passenger entries. Gson fills the fields by their SerializedName keys, and there are
 * only getters, so callers read the values but never change them.
 */
package com.zalroria.allmiles_driver.ModelPackage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of the GetDriverAndDutyCurrentStatus_V1 response.
 */
public class DutyStatusResponseModel {

    /**
     * Null when the reply has no Data key, so the result of getData() must be checked before its
     * getters are called.
     */
    @SerializedName("Data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {

        /**
         * The slip ID is text, unlike the Integer flags below; a JSON number here is still read
         * into its string form.
         */
        @SerializedName("IdDutySlip")
        @Expose
        private String idDutySlip;
        @SerializedName("Payment_allowed")
        @Expose
        private String payment_allowed;
        /**
         * The flag fields are boxed Integer: an absent or JSON null key leaves them null, and
         * comparing one to an int then unboxes it and throws NullPointerException.
         */
        @SerializedName("IsDutyAccepted")
        @Expose
        private Integer isDutyAccepted;
        @SerializedName("IsDutyStarted")
        @Expose
        private Integer isDutyStarted;
        /**
         * Read from inside Data here, whereas CommanResponceVehicle reads Token at the top level
         * of its reply.
         */
        @SerializedName("Token")
        @Expose
        private String token;
        @SerializedName("IsVehicleMapped")
        @Expose
        private Integer isVehicleMapped;
        @SerializedName("OfflineFlag")
        @Expose
        private Integer offlineFlag;
        @SerializedName("LastDuty")
        @Expose
        private Integer lastDuty;
        @SerializedName("OnlyHomeDuty")
        @Expose
        private Integer onlyHomeDuty;
        /**
         * Stays null rather than empty when lstPass is missing from the reply.
         */
        @SerializedName("lstPass")
        @Expose
        private List<LstPas> lstPass = null;

        public String getIdDutySlip() {
            return idDutySlip;
        }

        public String getPayment_allowed() {
            return payment_allowed;
        }

        public Integer getIsDutyAccepted() {
            return isDutyAccepted;
        }

        public Integer getIsDutyStarted() {
            return isDutyStarted;
        }

        public String getToken() {
            return token;
        }

        public Integer getIsVehicleMapped() {
            return isVehicleMapped;
        }

        public Integer getOfflineFlag() {
            return offlineFlag;
        }

        public Integer getLastDuty() {
            return lastDuty;
        }

        public Integer getOnlyHomeDuty() {
            return onlyHomeDuty;
        }

        public List<LstPas> getLstPass() {
            return lstPass;
        }

        /**
         * One passenger on the duty; it is nested inside Data, so it is only reached through
         * getLstPass().
         */
        public class LstPas {

            @SerializedName("PassengerName")
            @Expose
            private String passengerName;
            @SerializedName("StartAddress")
            @Expose
            private String startAddress;
            /**
             * Each location is kept as one unparsed string; nothing here splits or converts it.
             */
            @SerializedName("StartLocation")
            @Expose
            private String startLocation;
            @SerializedName("IdBookConfirm")
            @Expose
            private String idBookConfirm;
            @SerializedName("OTP")
            @Expose
            private String oTP;
            @SerializedName("End_Location")
            @Expose
            private String endLocation;
            @SerializedName("End_Address")
            @Expose
            private String endAddress;
            /**
             * Distance, bill amount and trip duration are strings, so any arithmetic needs the
             * caller to parse them first.
             */
            @SerializedName("Distance")
            @Expose
            private String distance;
            @SerializedName("Planned_Bill_Amount")
            @Expose
            private String plannedBillAmount;
            @SerializedName("Trip_Duration")
            @Expose
            private String tripDuration;
            @SerializedName("Mobile")
            @Expose
            private String mobile;
            /**
             * This is an Integer here but a String in TripDetailsRsponse for the same JSON key;
             * Gson accepts a number or a numeric string here, and any other text makes the whole
             * parse fail.
             */
            @SerializedName("Mode_Of_Payment")
            @Expose
            private Integer mode_of_payment;

            public String getPassengerName() {
                return passengerName;
            }

            public String getStartAddress() {
                return startAddress;
            }

            public String getStartLocation() {
                return startLocation;
            }

            public String getIdBookConfirm() {
                return idBookConfirm;
            }

            public String getOTP() {
                return oTP;
            }

            public String getEndLocation() {
                return endLocation;
            }

            public String getEndAddress() {
                return endAddress;
            }

            public String getDistance() {
                return distance;
            }

            public String getPlannedBillAmount() {
                return plannedBillAmount;
            }

            public String getTripDuration() {
                return tripDuration;
            }

            public String getMobile() {
                return mobile;
            }

            public Integer getMode_of_payment() {
                return mode_of_payment;
            }
        }
    }
}
