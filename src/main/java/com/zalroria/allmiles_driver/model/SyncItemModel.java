/*
 * Carries four String values that are public and also exposed through getters and setters. Every
 * field starts as an empty string, so a getter returns "" rather than null until a value is set,
 * though code may still assign null straight to a public field.
 */
package com.zalroria.allmiles_driver.model;

public class SyncItemModel {

    public String IdDutySlip_No = "";
    public String URL_LINK = "";
    public String Status = "";
    public String URL_Status = "";

    public String getIdDutySlip_No() {
        return IdDutySlip_No;
    }

    public void setIdDutySlip_No(String idDutySlip_No) {
        IdDutySlip_No = idDutySlip_No;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getURL_LINK() {
        return URL_LINK;
    }

    public void setURL_LINK(String URL_LINK) {
        this.URL_LINK = URL_LINK;
    }

    public String getURL_Status() {
        return URL_Status;
    }

    public void setURL_Status(String URL_Status) {
        this.URL_Status = URL_Status;
    }
}
