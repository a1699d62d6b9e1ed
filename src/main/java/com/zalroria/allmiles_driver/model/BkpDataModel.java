/*
 * Holds one buffered GPS record: an id, a creation timestamp, a status id, the GPS payload text
 * and a packet number. The fields are public, so code can change them directly or through the
 * accessors, and both routes reach the same state.
 */
package com.zalroria.allmiles_driver.model;

public class BkpDataModel {

    public int IdData;

    public String CreationDate;

    public int IdStatus;

    public String GPSData;

    public int PacketNumber;

    /**
     * Strings start empty and numbers start at zero, so a new record returns no null from its
     * getters unless a setter is later given null.
     */
    public BkpDataModel(){
        this.GPSData = "";
        this.IdData = 0;
        this.IdStatus = 0;
        this.CreationDate = "";
        this.PacketNumber = 0;
    }


    public int getIdData() {
        return IdData;
    }

    public void setCreationDate(String creationDate) {
        CreationDate = creationDate;
    }

    public int getIdStatus() {
        return IdStatus;
    }

    public void setGPSData(String GPSData) {
        this.GPSData = GPSData;
    }

    public int getPacketNumber() {
        return PacketNumber;
    }

    public void setIdData(int idData) {
        IdData = idData;
    }

    public String getCreationDate() {
        return CreationDate;
    }

    public String getGPSData() {
        return GPSData;
    }

    public void setIdStatus(int idStatus) {
        IdStatus = idStatus;
    }

    public void setPacketNumber(int packetNumber) {
        PacketNumber = packetNumber;
    }
}
