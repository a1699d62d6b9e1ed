/*
 * Adds up the distance driven during a duty from successive GPS fixes. Static fields hold duty
 * state shared across the app: the started flag, the running total in km, and the start and end
 * times, locations and slip id. DutyDistanceCalculator adds the segment between
 * StaticClass.prevLocn and StaticClass.locn to dutyDistance, but only while isDutyStarted is true.
 * The segment comes from getDistanceInKm, which uses the haversine formula in FindDistance with
 * the earth radius in km.
 */
package com.zalroria.allmiles_driver.global;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.zalroria.allmiles_driver.utility.Logger;

public class GPSKMCalculator
{
    public static long startTimeMilliseconds=0;
    public static long endTimeMilliseconds=0;
    /**
     * Running total in kilometres. DutyDistanceCalculator grows it one segment at a time, and
     * nothing in this class resets it.
     */
    public static double dutyDistance =0.0;
    public static boolean isDutyStarted =false;
    public static LatLng startLocation;
    public static LatLng endLocation;
    public static String startTime;
    public static String endTime;
    public static long idDutySlip=0;

    /**
     * Returns 0 when either location is null or the calculation throws. Otherwise it returns the
     * segment length in km, because it passes true to select the km radius.
     */
    public double getDistanceInKm(Location preLocation, Location nowLocation)
   {
       double distance=0;
       if (preLocation != null && nowLocation != null) {
           try {
               // Arguments go as both latitudes, then both longitudes, to match FindDistance's
               // parameter order. They are not grouped point by point.
               distance = FindDistance(preLocation.getLatitude(),
                                    nowLocation.getLatitude(), preLocation.getLongitude(),
                                    nowLocation.getLongitude(), true);

               StaticClass.LogPrint("DISTANCE_MY_GPS:", dutyDistance  + "\nNowDistance:" + distance);
               Logger l = new Logger();
               l.writeLog("DISTANCE_MY_GPS:" + dutyDistance + "\nNowDistance:" + distance);

           } catch (Exception ex) {
               StaticClass.LogPrint("DISTANCE_CALSI","Distacne:"+distance+"EX:"+ex.getStackTrace().toString());
           }
       }
       StaticClass.LogPrint("DISTANCE_CALSI","Distacne:"+distance);
       return distance;

   }

    // Haversine distance, in km or in miles
    public double FindDistance(double Latitude1, double Latitude2,
                               double Longitude1, double Longitude2, boolean isInKMMeter) {
        // 6371 is the earth radius in km and 3960 in miles, so the result comes out in the chosen
        // unit.
        double Radios = isInKMMeter ? 6371.00 : 3960.00;
        double Differnace_Latitude = GetRadianValue(Latitude1 - Latitude2);
        double Differnace_Longitude = GetRadianValue(Longitude1 - Longitude2);
        Latitude1 = GetRadianValue(Latitude1);
        Latitude2 = GetRadianValue(Latitude2);
        double a =  Math.sin(Differnace_Latitude / 2) * Math.sin(Differnace_Latitude / 2)
                + Math.cos(Latitude1) * Math.cos(Latitude2) * Math.sin(Differnace_Longitude / 2)
                * Math.sin(Differnace_Longitude / 2);
        // c is the central angle in radians. For example, two points one degree of latitude apart
        // on the same meridian give a ≈ 7.6e-5 and c ≈ 0.01745, so about 111.2 km.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double Distance_Calculated = Radios * c;
        return (Distance_Calculated);
    }
    public double GetRadianValue(double Degree)
    {
        return Degree * (Math.PI / 180);
    }

    public double GetDegreeValue(double Radian)
    {
        return Radian / (Math.PI / 180);
    }

    /**
     * currentLocation is only null-checked here. The segment itself is taken from
     * StaticClass.prevLocn and StaticClass.locn.
     */
    public void DutyDistanceCalculator(Location currentLocation) {
        if (currentLocation !=null) {
            try {
                // Distance builds up only while isDutyStarted is set. Fixes that arrive otherwise
                // are only logged.
                if (GPSKMCalculator.isDutyStarted) {

                    Logger logger=new Logger();
                    logger.writeLog("VTSJBP GPSKMCalculator ONLOCA sendMessageToUI GPSKMCalculator.isDutyStarted ");
                    //check and add duty distance
                    if (StaticClass.prevLocn != null && StaticClass.locn!=null) {

                        new Logger().writeLog("VTSJBP GPSKMCalculator ONLOCA sendMessageToUI GPSKMCalculator.isDutyStarted if (StaticClass.prevLocn != null && StaticClass.locn!=null) ");
                        double distance = getDistanceInKm(StaticClass.prevLocn, StaticClass.locn);

                            StaticClass.LogPrint("DISTANCE_MY", "GPSKMCalculator.dutyDistance:" + GPSKMCalculator.dutyDistance + "\ndistance=" + distance + "\nTotal=" + (GPSKMCalculator.dutyDistance + distance));
                            // The value is in km, since getDistanceInKm always passes true for the
                            // km radius.
                            GPSKMCalculator.dutyDistance += distance;
                    }
                    new Logger().writeLog("VTSJBP GPSKMCalculator ONLOCA sendMessageToUI GPSKMCalculator.isDutyStarted Complete");
                } else {
                    Logger logger=new Logger();
                    logger.writeLog("VTSJBP GPSKMCalculator ONLOCA sendMessageToUI GPSKMCalculator.isDutyStarted Duty Not Started");
                }

            } catch (Exception e) {
                // Any exception only prints its trace, so a failing fix adds nothing to the total.
                e.printStackTrace();
            }
        }
    }
}
