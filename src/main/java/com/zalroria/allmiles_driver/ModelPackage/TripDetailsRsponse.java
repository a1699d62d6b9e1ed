/*
 * Holds one parsed trip history reply: the server time as text and a list of Datum entries. Each
 * entry describes a past trip's vehicle, booking, device, start and end points and times, status,
 * amounts, payment mode and distance. Gson fills the fields by their SerializedName keys, and
 * callers only read them through the getters.
 */
package com.zalroria.allmiles_driver.ModelPackage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of the DriverTripHistory response: one Datum per past trip.
 */
public class TripDetailsRsponse {

    @SerializedName("ServerTime")
    @Expose
    private String serverTime;
    /**
     * Null, not an empty list, when Data is absent; getData() returns this same list object, so
     * changes made by a caller are visible through the response.
     */
    @SerializedName("Data")
    @Expose
    private List<Datum> data = null;

    public String getServerTime() {
        return serverTime;
    }

    public List<Datum> getData() {
        return data;
    }

    public class Datum {

        /**
         * A boxed Integer like the ID fields below, so it is null when absent, and unboxing it
         * then throws NullPointerException.
         */
        @SerializedName("Duty_Status_Driver")
        @Expose
        private Integer duty_Status_Driver;
        @SerializedName("Veh_type")
        @Expose
        private String veh_type;
        @SerializedName("VehRegistrationNo")
        @Expose
        private String vehRegistrationNo;
        /**
         * The IDs are Integer, so a JSON number or a numeric string is accepted, and any other
         * text fails the parse.
         */
        @SerializedName("IdBookingMaster")
        @Expose
        private Integer idBookingMaster;
        @SerializedName("IdVehicle")
        @Expose
        private Integer idVehicle;
        @SerializedName("IdDevice")
        @Expose
        private Integer idDevice;
        @SerializedName("StartLocation")
        @Expose
        private String startLocation;
        @SerializedName("End_Location")
        @Expose
        private String endLocation;
        @SerializedName("StartAddress")
        @Expose
        private String startAddress;
        @SerializedName("End_Address")
        @Expose
        private String endAddress;
        /**
         * Dates and times are kept as the server's text; no format is parsed or checked here.
         */
        @SerializedName("StartDateTime")
        @Expose
        private String startDateTime;
        @SerializedName("EndDateTime")
        @Expose
        private String endDateTime;
        @SerializedName("TripStatus")
        @Expose
        private String tripStatus;
        @SerializedName("TripStatusMsg")
        @Expose
        private String tripStatusMsg;
        @SerializedName("TripDate")
        @Expose
        private String tripDate;
        /**
         * Amount, Driver_total_amt and Distance are strings, so totals or sums need the caller to
         * parse each value.
         */
        @SerializedName("Amount")
        @Expose
        private String amount;
        @SerializedName("Driver_total_amt")
        @Expose
        private String driver_total_amt;
        /**
         * A String here, although DutyStatusResponseModel maps the same key to Integer; Gson turns
         * a JSON number into its text, so both forms of the reply parse.
         */
        @SerializedName("Mode_Of_Payment")
        @Expose
        private String mode_of_payment;
        @SerializedName("Distance")
        @Expose
        private String distance;

        public Integer getDuty_Status_Driver() {
            return duty_Status_Driver;
        }

        public String getVeh_type() {
            return veh_type;
        }

        public String getVehRegistrationNo() {
            return vehRegistrationNo;
        }

        public Integer getIdBookingMaster() {
            return idBookingMaster;
        }

        public Integer getIdVehicle() {
            return idVehicle;
        }

        public Integer getIdDevice() {
            return idDevice;
        }

        public String getStartLocation() {
            return startLocation;
        }

        public String getEndLocation() {
            return endLocation;
        }

        public String getStartAddress() {
            return startAddress;
        }

        public String getEndAddress() {
            return endAddress;
        }

        public String getStartDateTime() {
            return startDateTime;
        }

        public String getEndDateTime() {
            return endDateTime;
        }

        public String getTripStatus() {
            return tripStatus;
        }

        public String getTripStatusMsg() {
            return tripStatusMsg;
        }

        public String getTripDate() {
            return tripDate;
        }

        public String getAmount() {
            return amount;
        }

        public String getDriver_total_amt() {
            return driver_total_amt;
        }

        public String getMode_of_payment() {
            return mode_of_payment;
        }

        public String getDistance() {
            return distance;
        }
    }
}
