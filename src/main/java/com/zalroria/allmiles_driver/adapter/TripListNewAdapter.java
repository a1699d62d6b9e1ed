/*
 * Adapter that turns a list of trip records into rows built from the custom_new_trip_item layout
 * for a list widget. getView inflates a new row on each call, collects its child views into a
 * ViewHolder, and clears the text fields and status badges. It then fills in the vehicle icon,
 * registration number, status badge, amount, reformatted start date, addresses and distance from
 * the item at that position. It also attaches a click handler that opens TripDetailsActivity with
 * that item's fields as intent extras. Each method reads from the list reference passed to the
 * constructor, so later changes to the caller's list show up here.
 */
package com.zalroria.allmiles_driver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroria.allmiles_driver.AllMiles.TripDetailsActivity;
import com.zalroria.allmiles_driver.ModelPackage.TripDetailsRsponse;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.global.StaticClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TripListNewAdapter extends BaseAdapter {
    public static String TAG = "TripListAdapter";
    private Context context;

    /**
     * The caller's list is stored as given, and each method indexes into it by position; a null
     * list makes getCount throw.
     */
    private List<TripDetailsRsponse.Datum> rowItems;

    public TripListNewAdapter(Context context, List<TripDetailsRsponse.Datum> rowItems) {
        this.context = context;
        this.rowItems = rowItems;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first index holding an element equal to this one, so with duplicates
        // the id can be smaller than the position: equal items at 0 and 3 both get id 0.
        return rowItems.indexOf(rowItems.get(position));
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        try {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The incoming convertView is ignored, so a new row is inflated on each call and no
            // view is recycled; passing false leaves attaching the row to the list itself.
            convertView = mInflater.inflate(R.layout.custom_new_trip_item, parent, false);

            holder = new ViewHolder();
            holder.linearViewTripDetails = convertView.findViewById(R.id.linearViewTripDetails);


            holder.dateTripItem = convertView.findViewById(R.id.dateTripItem);
            holder.firstLocTripItem = convertView.findViewById(R.id.firstLocTripItem);
            holder.lastLocTripItem = convertView.findViewById(R.id.lastLocTripItem);
            holder.distanceTripItem = convertView.findViewById(R.id.distanceTripItem);
            holder.amountTripItem = convertView.findViewById(R.id.amountTripItem);
            holder.vehicleNoTripItem = convertView.findViewById(R.id.vehicleNoTripItem);
            holder.vehicleTypeTripItem = convertView.findViewById(R.id.vehicleTypeTripItem);

            holder.linearTripCompleted = convertView.findViewById(R.id.linearTripCompleted);
            holder.linearTripDriverCancelled = convertView.findViewById(R.id.linearTripDriverCancelled);
            holder.linearTripUserCancelled = convertView.findViewById(R.id.linearTripUserCancelled);


            // The fields start blank, so any field whose data is null or empty stays blank instead
            // of showing the layout's placeholder text; the vehicle number and icon are not reset
            // here.
            holder.dateTripItem.setText("");
            holder.firstLocTripItem.setText("");
            holder.lastLocTripItem.setText("");
            holder.distanceTripItem.setText("");
            holder.amountTripItem.setText("");

            // All three badges are hidden first, so at most one becomes visible through the status
            // check below.
            holder.linearTripCompleted.setVisibility(View.GONE);
            holder.linearTripDriverCancelled.setVisibility(View.GONE);
            holder.linearTripUserCancelled.setVisibility(View.GONE);

            try {
                // Codes "1" to "4" pick the matching vehicle drawable; any other code, or a null
                // or empty value, leaves the image set in the layout.
                if (rowItems.get(position).getVeh_type() != null && !rowItems.get(position).getVeh_type().equalsIgnoreCase("")) {
                    if(rowItems.get(position).getVeh_type().equalsIgnoreCase("1")){
                        holder.vehicleTypeTripItem.setImageResource(R.drawable.vector_mini_selected);
                    }else if(rowItems.get(position).getVeh_type().equalsIgnoreCase("2")){
                        holder.vehicleTypeTripItem.setImageResource(R.drawable.vector_sedan_selected);
                    }else if(rowItems.get(position).getVeh_type().equalsIgnoreCase("3")){
                        holder.vehicleTypeTripItem.setImageResource(R.drawable.vector_suv_selected);
                    }else if(rowItems.get(position).getVeh_type().equalsIgnoreCase("4")){
                        holder.vehicleTypeTripItem.setImageResource(R.drawable.vector_suv_classic_selected);
                    }else if(rowItems.get(position).getVeh_type().equalsIgnoreCase("")) {
                        holder.vehicleTypeTripItem.setImageResource(R.drawable.car);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // A null registration leaves the layout's text untouched, while an empty one
                // clears it.
                if (rowItems.get(position).getVehRegistrationNo() != null) {
                    if (!rowItems.get(position).getVehRegistrationNo().equalsIgnoreCase("")) {
                        holder.vehicleNoTripItem.setText("" + rowItems.get(position).getVehRegistrationNo());
                    } else {
                        holder.vehicleNoTripItem.setText("");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Status "3" shows the driver-cancelled layout, "4" the completed layout and "8"
                // the user-cancelled layout; any other value leaves all three hidden.
                if (rowItems.get(position).getTripStatus() != null && !rowItems.get(position).getTripStatus().equalsIgnoreCase("")) {
                    if(rowItems.get(position).getTripStatus().equalsIgnoreCase("3")){
                        holder.linearTripDriverCancelled.setVisibility(View.VISIBLE);
                    }else if(rowItems.get(position).getTripStatus().equalsIgnoreCase("4")){
                        holder.linearTripCompleted.setVisibility(View.VISIBLE);
                    }else if(rowItems.get(position).getTripStatus().equalsIgnoreCase("8")){
                        holder.linearTripUserCancelled.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //amount
            try {
                if (rowItems.get(position).getAmount() != null && !rowItems.get(position).getAmount().equalsIgnoreCase("")) {
                    holder.amountTripItem.setText("" + rowItems.get(position).getAmount());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // start date, shown as "E dd MMM yyyy HH:mm"; left blank when missing
            try {
                // The text is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and reformatted as
                // weekday, day, short month, year and 24-hour time. Both formatters use the
                // default locale, so day and month names follow the device language.
                if (rowItems.get(position).getStartDateTime() != null && !rowItems.get(position).getStartDateTime().equalsIgnoreCase("")) {
                    String newtime = null;
                    try {
                        newtime = "";
                        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String dateYear = "";
                        try {
                            Date startDate = input.parse(rowItems.get(position).getStartDateTime());
                            newtime = new SimpleDateFormat("E dd MMM yyyy HH:mm").format(startDate);
                            StaticClass.LogPrint("XYZ", "dateYear -" + dateYear);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception ex) {
                    }
                    // newtime is still the empty string when parsing fails, so an unparseable date
                    // shows as a blank field.
                    holder.dateTripItem.setText("" + newtime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // If anything above throws, the click handler, addresses and distance are skipped. If
            // inflation itself failed, the view returned is the original convertView argument,
            // which may be null.
            return convertView;
        }

        try {
            // The handler keeps the position and reads the item only when tapped. If the list has
            // changed by then, it acts on whatever item is now at that index, and an out-of-range
            // index is caught and passed to StaticClass.FirebaseException.
            holder.linearViewTripDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(context, TripDetailsActivity.class);
                        // String concatenation turns these values into Strings before they are put
                        // in the intent, producing the text "null" when the getter returns null;
                        // the other extras are passed with the getter's own type.
                        i.putExtra("Duty_Status_Driver", "" + rowItems.get(position).getDuty_Status_Driver());
                        i.putExtra("Veh_RegistrationNo", rowItems.get(position).getVehRegistrationNo());
                        i.putExtra("Id_booking_Master", "" + rowItems.get(position).getIdBookingMaster());
                        i.putExtra("Id_Vehicle", "" + rowItems.get(position).getIdVehicle());
                        i.putExtra("Start_Location", rowItems.get(position).getStartLocation());
                        i.putExtra("End_Location", rowItems.get(position).getEndLocation());
                        i.putExtra("Start_DateTime", rowItems.get(position).getStartDateTime());
                        i.putExtra("End_DateTime", rowItems.get(position).getEndDateTime());
                        i.putExtra("Start_Address", rowItems.get(position).getStartAddress());
                        i.putExtra("End_Address", rowItems.get(position).getEndAddress());
                        i.putExtra("Trip_Status", rowItems.get(position).getTripStatus());
                        i.putExtra("Trip_Status_Msg", rowItems.get(position).getTripStatusMsg());
                        i.putExtra("Trip_Date", rowItems.get(position).getTripDate());
                        i.putExtra("Id_Device", "" + rowItems.get(position).getIdDevice());
                        // The details screen receives getDriver_total_amt under "Amount", while
                        // the row itself shows getAmount.
                        i.putExtra("Amount", rowItems.get(position).getDriver_total_amt());
                        i.putExtra("Distance", rowItems.get(position).getDistance());
                        context.startActivity(i);
                    } catch (Exception e) {
                        StaticClass.FirebaseException(e, TAG);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Addresses are set only when present; otherwise the fields stay blank from the reset
            // above.
            if (rowItems.get(position).getStartAddress() != null && !rowItems.get(position).getStartAddress().equalsIgnoreCase("")) {
                holder.firstLocTripItem.setText(rowItems.get(position).getStartAddress());
            }
            if (rowItems.get(position).getEndAddress() != null && !rowItems.get(position).getEndAddress().equalsIgnoreCase("")) {
                holder.lastLocTripItem.setText(rowItems.get(position).getEndAddress());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Distance is shown exactly as received, with no unit or number formatting added here.
            if (rowItems.get(position).getDistance() != null && !rowItems.get(position).getDistance().equalsIgnoreCase("")) {
                holder.distanceTripItem.setText(rowItems.get(position).getDistance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * A ViewHolder is created for each row inside getView and is not stored on the view, so it
     * only groups the lookups made during that call.
     */
    static class ViewHolder {

        TextView dateTripItem;
        TextView firstLocTripItem;
        TextView lastLocTripItem;
        TextView distanceTripItem;
        ImageView vehicleTypeTripItem;
        TextView vehicleNoTripItem;
        TextView startTimeTripItem;
        TextView endTimeTripItem;
        TextView amountTripItem;
        LinearLayout linearViewTripDetails;
        LinearLayout linearTripCompleted;
        LinearLayout linearTripDriverCancelled;
        LinearLayout linearTripUserCancelled;
    }

}
