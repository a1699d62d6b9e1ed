/*
 * Holds one parsed server reply: a server time and token at the top level, plus one Data object
 * with the driver, branch and current vehicle fields and a list of LstVehicle entries. There are
 * no setters, so the values come only from deserialization by their SerializedName keys and are
 * read through the getters.
 */
package com.zalroria.allmiles_driver.ModelPackage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of the DriverLoginVerifyOTP_V1 and GetDriversVehicleList_V1 responses.
 */
public class CommanResponceVehicle {

    /**
     * Kept as the raw text the server sent; nothing here parses it into a date or time.
     */
    @SerializedName("ServerTime")
    @Expose
    private String serverTime;
    @SerializedName("Token")
    @Expose
    private String token;
    @SerializedName("Data")
    @Expose
    private Data data;

    public String getServerTime() {
        return serverTime;
    }

    public String getToken() {
        return token;
    }

    public Data getData() {
        return data;
    }

    /**
     * The Integer fields are boxed, so they stay null when the key is absent or JSON null, and
     * unboxing such a value into an int throws NullPointerException.
     */
    public class Data {

        @SerializedName("IdDriver")
        @Expose
        private Integer idDriver;
        @SerializedName("DriverName")
        @Expose
        private String driverName;
        @SerializedName("Id_Branch")
        @Expose
        private Integer id_Branch;
        @SerializedName("Already_login")
        @Expose
        private Integer already_login;
        /**
         * Kept as text; Gson also turns a JSON number for this key into its string form.
         */
        @SerializedName("Payment_allowed")
        @Expose
        private String payment_allowed;
        @SerializedName("Vehicle")
        @Expose
        private String vehicle;
        @SerializedName("Id_veh_type")
        @Expose
        private Integer id_veh_type;
        @SerializedName("Id_device")
        @Expose
        private Integer id_device;
        @SerializedName("Vehicle_type_name")
        @Expose
        private String vehicle_type_name;
        @SerializedName("Id_vehicle")
        @Expose
        private Integer id_vehicle;
        /**
         * Stays null, not empty, when the reply has no lstVehicle key, so callers must check for
         * null before iterating.
         */
        @SerializedName("lstVehicle")
        @Expose
        private List<LstVehicle> lstVehicle = null;

        public Integer getIdDriver() {
            return idDriver;
        }

        public String getDriverName() {
            return driverName;
        }

        public Integer getId_Branch() {
            return id_Branch;
        }

        public Integer getAlready_login() {
            return already_login;
        }

        public String getPayment_allowed() {
            return payment_allowed;
        }

        public String getVehicle() {
            return vehicle;
        }

        public Integer getId_veh_type() {
            return id_veh_type;
        }

        public Integer getId_device() {
            return id_device;
        }

        public String getVehicle_type_name() {
            return vehicle_type_name;
        }

        public Integer getId_vehicle() {
            return id_vehicle;
        }

        /**
         * Returns the list object itself, so a caller that adds or removes entries changes this
         * response.
         */
        public List<LstVehicle> getLstVehicle() {
            return lstVehicle;
        }
    }

    /**
     * One selectable vehicle; its type name uses the same JSON key as Data's vehicle_type_name.
     */
    public class LstVehicle {

        @SerializedName("RegistrationNo")
        @Expose
        private String registrationNo;
        @SerializedName("Vehicle_type_name")
        @Expose
        private String vehicle_type_name;
        @SerializedName("IdVehicle")
        @Expose
        private Integer idVehicle;

        public String getRegistrationNo() {
            return registrationNo;
        }

        public String getVehicle_type_name() {
            return vehicle_type_name;
        }

        public Integer getIdVehicle() {
            return idVehicle;
        }
    }
}
