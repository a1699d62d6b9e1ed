/*
 * Keeps GPS data packets in a local SQLite table, GpsBkpData, so they can be saved, read back and
 * removed by packet number. Each data method opens its own helper and database from the given
 * context, runs one statement, and closes the database before returning, so callers hold no
 * connection between calls. The insert and delete methods return 1 on success, or 0 when an
 * exception is caught and reported through StaticClass.FirebaseException. The read method returns
 * a list that is empty on failure.
 */
package com.zalroria.allmiles_driver.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.model.BkpDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseHelper";
    private static ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    static String DATABASE_NAME = "dbForCab.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
     * discards every stored GpsBkpData row.
     */
    static int DATABASE_VERSION = 50;

    public static String IDDriver = "IDDriver";

    public DatabaseHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created; only GpsBkpData is
     * created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            createBkpTbl(db);
        } catch (Exception e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Schema changes are applied by dropping the table and creating it again, so unsent
            // packets are lost on upgrade.
            db.execSQL("DROP TABLE IF EXISTS GpsBkpData");
            onCreate(db);
        } catch (Exception e) {
            StaticClass.FirebaseException(e, "DatabaseHelper");
        }
    }

    // pktNumbers is a comma-separated list of packet numbers
    public int deleteGpsBkpRecords(Context context, String pktNumbers) {

        DatabaseHelper mOpenHelper = null;
        SQLiteDatabase database = null;
        String del_query = "";

        try {
            mOpenHelper = new DatabaseHelper(context);
            database = mOpenHelper.getWritableDatabase();
            // The list is pasted into the statement text, so pktNumbers must already be valid SQL
            // number literals. For example, "3,4,5" gives DELETE FROM GpsBkpData WHERE
            // PacketNumber in (3,4,5), which removes every row carrying any of those three packet
            // numbers.
            del_query = " DELETE FROM GpsBkpData WHERE PacketNumber in ("+pktNumbers+");";
            database.execSQL(del_query);
            database.close();
            // A return of 1 means the statement ran, not that any row matched.
            return 1;
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, "DatabaseHelper");
            StaticClass.LogPrint("DELETE_Exc", del_query + "," + ex.getMessage());
            if (database != null) database.close();
            return 0;
        }
    }

    public void createBkpTbl(SQLiteDatabase db) {

        try {
            // IdData is INTEGER PRIMARY KEY, so SQLite fills it in when an insert leaves it out,
            // as InsertIntoBkpTbl does.
            String query = "create table GpsBkpData (IdData INTEGER PRIMARY KEY,GPSData TEXT,IdStatus INTEGER,CreationDate TEXT,PacketNumber INTEGER)";
            db.execSQL(query);
        } catch (Exception e) {
            StaticClass.FirebaseException(e, "DatabaseHelper");
        }
    }

    public void createServiceTbl(SQLiteDatabase db) {

        try {
            String query = "create table ServiceTbl (Status_SEND TEXT,URL_String TEXT)";
            db.execSQL(query);
        } catch (Exception e) {
            StaticClass.FirebaseException(e, "DatabaseHelper");
        }
    }

    public List<BkpDataModel> getBkpData(Context context) {

        List<BkpDataModel> lstObjBkpDataModel = new ArrayList<>();
        try {
            // Ordering by IdData descending with limit 1 yields at most the single row with the
            // highest IdData, so the list holds zero or one element despite the loop. GpsData
            // still reads the GPSData column because SQLite column names ignore case.
            String query = "select IdData,GpsData,IdStatus,CreationDate,PacketNumber from GpsBkpData order by IdData desc limit 1 ";
            Cursor cursor = null;
            DatabaseHelper mOpenHelper = null;
            SQLiteDatabase mSQLiteDatabase = null;
            mOpenHelper = new DatabaseHelper(context.getApplicationContext());
            try {
                mSQLiteDatabase = mOpenHelper.getReadableDatabase();
                cursor = mSQLiteDatabase.rawQuery(query, null);
                // An empty table gives a count of zero, and the method returns an empty list.
                if (cursor != null && cursor.getCount() > 0) {

                    cursor.moveToFirst();
                    do {

                        BkpDataModel objBkpDataModel = new BkpDataModel();
                        objBkpDataModel.setIdData(cursor.getInt(0));
                        objBkpDataModel.setGPSData(cursor.getString(1));
                        objBkpDataModel.setIdStatus(cursor.getInt(2));
                        objBkpDataModel.setCreationDate(cursor.getString(3));
                        objBkpDataModel.setPacketNumber(cursor.getInt(4));

                        StaticClass.LogPrint("ID_DATA", "" + objBkpDataModel.getIdData());
                        StaticClass.LogPrint("IdStatus", "" + objBkpDataModel.getIdStatus());
                        StaticClass.LogPrint("COLINDEX", "" + cursor.getColumnIndex("PacketNumber"));
                        StaticClass.LogPrint("SDOS ", "GPS_DATA_FROM_DB" + objBkpDataModel.getGPSData());
                        lstObjBkpDataModel.add(objBkpDataModel);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                StaticClass.FirebaseException(e, "DatabaseHelper");
            } finally {

                // The finally block closes the cursor, database and helper whether or not reading
                // failed.
                if (cursor != null) {
                    cursor.close();
                }

                if (mSQLiteDatabase != null) {
                    mSQLiteDatabase.close();
                }

                if (mOpenHelper != null) {
                    mOpenHelper.close();
                }
            }
        } catch (Exception e) {
            StaticClass.FirebaseException(e, "DatabaseHelper");
        }

        return lstObjBkpDataModel;
    }

    public int InsertIntoBkpTbl(Context context, int PacketNumber, String gpsData) {
        DatabaseHelper mOpenHelper = null;
        SQLiteDatabase database = null;
        try {
            StaticClass.LogPrint("SDOS ", "GPS_DATA_IN_DB = " + gpsData);

            mOpenHelper = new DatabaseHelper(context);
            database = mOpenHelper.getWritableDatabase();
            // For PacketNumber 7, the builders produce insert into GpsBkpData
            // (GPSData,IdStatus,CreationDate,PacketNumber) values (?,0,datetime(),7). IdStatus
            // always starts at 0, and CreationDate takes SQLite's current UTC time.
            StringBuilder columnList = new StringBuilder();
            StringBuilder valueList = new StringBuilder();


            columnList.append("GPSData,");
            // GPS data is passed as a bound argument
            valueList.append("?,");

            columnList.append("IdStatus,");
            valueList.append("0,");

            columnList.append("CreationDate,");
            valueList.append("datetime(),");

            columnList.append("PacketNumber");
            valueList.append(PacketNumber);

            String query = "insert into GpsBkpData (" + columnList.toString() + ") values (" + valueList.toString() + ")";
            StaticClass.LogPrint("InsertIntoBkpTbl ", "query = " + query);
            // gpsData is bound to the single placeholder, so quotes or commas inside it are stored
            // as plain text.
            database.execSQL(query, new Object[]{gpsData});
            database.close();
            StaticClass.LogPrint("Data_Saved", query);
            return 1;
        } catch (Exception e) {
            StaticClass.FirebaseException(e, "DatabaseHelper");
            // On failure the database is closed here, because the success path's close was
            // skipped.
            if (database != null) database.close();
            return 0;
        }
    }

}
