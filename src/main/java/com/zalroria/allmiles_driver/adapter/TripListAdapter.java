/*
 * Feeds a list of trip records into a ListView row by row. getView inflates custom_trip_item_new
 * for the position, blanks and hides its fields, and then fills them from that position's Datum in
 * separate try blocks, so one bad field does not stop the rest of the row. A click on the row's
 * details area starts TripDetailsActivity with the trip's fields as extras. The amount block's
 * visibility also depends on the Payment_Allowed shared preference. The list passed to the
 * constructor is held by reference rather than copied.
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

public class TripListAdapter extends BaseAdapter {
    public static String TAG = TripListAdapter.class.getSimpleName();
    private Context context;
    /**
     * The same list object the caller passed in. getCount, getItem, getItemId and getView all
     * index into it, so a null list makes getCount throw.
     */
    private List<TripDetailsRsponse.Datum> rowItems;


    public TripListAdapter(Context context, List<TripDetailsRsponse.Datum> items) {
        this.context = context;
        this.rowItems = items;
    }

    /*view holder class*/
    static class ViewHolder {
        TextView dateTripItem;
        TextView TripIdItem;
        TextView firstLocTripItem;
        TextView lastLocTripItem;
        TextView distanceTripItem;
        TextView amountTripItem;
        TextView startTimeTripItem;
        TextView endTimeTripItem;
        TextView vehicleNoTripItem;
        TextView modeOfPaymentTripItem;
        ImageView vehicleTypeTripItem;
        ImageView imgGreenComplete;
        ImageView imgRedInComplete;
        ImageView imgCompleteTripItem;
        ImageView imgCancelTripItem;
        LinearLayout linearViewTripDetails;
        LinearLayout linearTripCompleted;
        LinearLayout linearTripDriverCancelled;
        LinearLayout linearTripUserCancelled;
        LinearLayout amountView;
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
        // indexOf returns the first index of an element equal to the one at position. This equals
        // position unless an earlier element is equal to it, in which case both rows report the
        // earlier index as their id.
        return rowItems.indexOf(rowItems.get(position));
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // The holder is filled for this call only and is never stored on the view with setTag.
            // It just groups the lookups that follow.
            ViewHolder holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, and the recycled convertView passed in is
            // replaced. That is why the holder lookups below always run against a fresh layout.
            convertView = mInflater.inflate(R.layout.custom_trip_item_new, parent, false);

            holder.linearViewTripDetails = (LinearLayout) convertView.findViewById(R.id.linearViewTripDetails);
            holder.dateTripItem = (TextView) convertView.findViewById(R.id.dateTripItem);
            holder.TripIdItem = (TextView) convertView.findViewById(R.id.TripIdItem);
            holder.firstLocTripItem = (TextView) convertView.findViewById(R.id.firstLocTripItem);
            holder.lastLocTripItem = (TextView) convertView.findViewById(R.id.lastLocTripItem);
            holder.distanceTripItem = (TextView) convertView.findViewById(R.id.distanceTripItem);
            holder.amountTripItem = (TextView) convertView.findViewById(R.id.amountTripItem);
            holder.startTimeTripItem = (TextView) convertView.findViewById(R.id.startTimeTripItem);
            holder.endTimeTripItem = (TextView) convertView.findViewById(R.id.endTimeTripItem);
            holder.vehicleNoTripItem = (TextView) convertView.findViewById(R.id.vehicleNoTripItem);
            holder.modeOfPaymentTripItem = (TextView) convertView.findViewById(R.id.modeOfPaymentTripItem);
            holder.vehicleTypeTripItem = (ImageView) convertView.findViewById(R.id.vehicleTypeTripItem);
            holder.imgGreenComplete = (ImageView) convertView.findViewById(R.id.imgGreenComplete);
            holder.imgRedInComplete = (ImageView) convertView.findViewById(R.id.imgRedInComplete);
            holder.imgCompleteTripItem = (ImageView) convertView.findViewById(R.id.imgCompleteTripItem);
            holder.imgCancelTripItem = (ImageView) convertView.findViewById(R.id.imgCancelTripItem);
            holder.linearTripCompleted = (LinearLayout) convertView.findViewById(R.id.linearTripCompleted);
            holder.linearTripDriverCancelled = (LinearLayout) convertView.findViewById(R.id.linearTripDriverCancelled);
            holder.linearTripUserCancelled = (LinearLayout) convertView.findViewById(R.id.linearTripUserCancelled);
            holder.amountView = (LinearLayout) convertView.findViewById(R.id.amountView);

            // Starts every row blank, with all status blocks and markers hidden, so a field whose
            // value is missing stays empty. vehicleNoTripItem is not cleared here and keeps
            // whatever the layout gives it.
            holder.dateTripItem.setText("");
            holder.firstLocTripItem.setText("");
            holder.lastLocTripItem.setText("");
            holder.distanceTripItem.setText("");
            holder.amountTripItem.setText("");
            holder.startTimeTripItem.setText("");
            holder.endTimeTripItem.setText("");
            holder.TripIdItem.setText("");
            holder.modeOfPaymentTripItem.setText("");
            holder.linearTripCompleted.setVisibility(View.GONE);
            holder.linearTripDriverCancelled.setVisibility(View.GONE);
            holder.linearTripUserCancelled.setVisibility(View.GONE);
            holder.imgGreenComplete.setVisibility(View.GONE);
            holder.imgRedInComplete.setVisibility(View.GONE);
            holder.imgCompleteTripItem.setVisibility(View.GONE);
            holder.imgCancelTripItem.setVisibility(View.GONE);


            try {
                // Maps vehicle type codes "1" to "4" to their vector drawables. Any other
                // non-empty code leaves the image the layout already sets.
                if (rowItems.get(position).getVeh_type() != null && !rowItems.get(position).getVeh_type().equalsIgnoreCase("")) {
                    if (rowItems.get(position).getVeh_type().equalsIgnoreCase("1")) {
                        holder.vehicleTypeTripItem.setImageResource(R.drawable.vector_mini_selected);

                    } else if (rowItems.get(position).getVeh_type().equalsIgnoreCase("2")) {
                        holder.vehicleTypeTripItem.setImageResource(R.drawable.vector_sedan_selected);

                    } else if (rowItems.get(position).getVeh_type().equalsIgnoreCase("3")) {
                        holder.vehicleTypeTripItem.setImageResource(R.drawable.vector_suv_selected);

                    } else if (rowItems.get(position).getVeh_type().equalsIgnoreCase("4")) {
                        holder.vehicleTypeTripItem.setImageResource(R.drawable.vector_suv_classic_selected);

                    } else if (rowItems.get(position).getVeh_type().equalsIgnoreCase("")) {
                        holder.vehicleTypeTripItem.setImageResource(R.drawable.car);

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A null registration number skips this block entirely, leaving the text from the
                // layout. An empty one clears the text.
                if (rowItems.get(position).getVehRegistrationNo()!=null){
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
                // Non-zero ids get a "TID-" prefix, so 1234 shows as "TID-1234". An id of 0 blanks
                // the label, and a null id leaves the blank set by the reset above.
                if (rowItems.get(position).getIdBookingMaster()!=null){
                    if (rowItems.get(position).getIdBookingMaster()!=0) {
                        holder.TripIdItem.setText("TID-" + rowItems.get(position).getIdBookingMaster());
                    } else {
                        holder.TripIdItem.setText("");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            //for trip status
            try {

                // Status "3" shows the driver-cancelled block with the cancel icon and red marker.
                // "4" shows the completed block with the green marker. "8" shows the
                // user-cancelled block with the cancel icon and red marker. Any other status
                // leaves every status view hidden from the reset.
                if (rowItems.get(position).getTripStatus() != null && !rowItems.get(position).getTripStatus().equalsIgnoreCase("")) {
                    if (rowItems.get(position).getTripStatus().equalsIgnoreCase("3")) {
                        holder.linearTripDriverCancelled.setVisibility(View.VISIBLE);
                        holder.imgCancelTripItem.setVisibility(View.VISIBLE);
                        holder.imgGreenComplete.setVisibility(View.GONE);
                        holder.imgRedInComplete.setVisibility(View.VISIBLE);
                    } else if (rowItems.get(position).getTripStatus().equalsIgnoreCase("4")) {
                        holder.linearTripCompleted.setVisibility(View.VISIBLE);
                        holder.imgCompleteTripItem.setVisibility(View.VISIBLE);
                        holder.imgGreenComplete.setVisibility(View.VISIBLE);
                        holder.imgRedInComplete.setVisibility(View.GONE);
                    } else if (rowItems.get(position).getTripStatus().equalsIgnoreCase("8")) {
                        holder.linearTripUserCancelled.setVisibility(View.VISIBLE);
                        holder.imgCancelTripItem.setVisibility(View.VISIBLE);
                        holder.imgGreenComplete.setVisibility(View.GONE);
                        holder.imgRedInComplete.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // A non-empty amount gets a rupee prefix, so "250" shows as "₹ 250". A null or
                // empty amount keeps the blank text.
                if (rowItems.get(position).getAmount()!= null && !rowItems.get(position).getAmount()
                        .equalsIgnoreCase("")) {
                    holder.amountTripItem.setText("₹ " + rowItems.get(position).getAmount());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // An empty payment mode falls back to the label "Amount". A null mode leaves the
                // field blank from the reset.
                if (rowItems.get(position).getMode_of_payment() != null) {
                    if (!rowItems.get(position).getMode_of_payment().equalsIgnoreCase("")) {
                        holder.modeOfPaymentTripItem.setText("" + rowItems.get(position).getMode_of_payment());

                    } else {
                        holder.modeOfPaymentTripItem.setText("Amount");

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

           try {

               // The amount block is shown only when this preference is "TRUE" in any letter case.
               // Any other non-empty value hides it. A missing ("0") or empty preference keeps the
               // layout's default visibility.
               if (StaticClass.readSharedPref(context, StaticClass.Payment_Allowed) != null && !StaticClass.readSharedPref(context, StaticClass.Payment_Allowed).equalsIgnoreCase("") && !StaticClass.readSharedPref(context, StaticClass.Payment_Allowed).equalsIgnoreCase("0")) {

                   if (StaticClass.readSharedPref(context, StaticClass.Payment_Allowed).equalsIgnoreCase("TRUE")) {
                       holder.amountView.setVisibility(View.VISIBLE);
                   } else {
                       holder.amountView.setVisibility(View.GONE);
                   }
                }
           }
           catch (Exception ex)
           {
           }

            try {

                // Converts a start time in "yyyy-MM-dd HH:mm:ss" form into an abbreviated weekday,
                // day, month name, year and hour:minute. Both formats use the device's default
                // locale and time zone.
                if (rowItems.get(position).getStartDateTime() != null && !rowItems.get(position).getStartDateTime().equalsIgnoreCase("")) {
                    String dateYear = "";
                    String outputDateString = null;
                    try {
                        outputDateString = "";
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        try {
                            // If parsing fails, the ParseException is caught here and
                            // outputDateString stays "", so the date label is set to an empty
                            // string instead of showing the raw value.
                            Date date = inputFormat.parse(rowItems.get(position).getStartDateTime());
                            outputDateString  = new SimpleDateFormat("E dd MMM yyyy HH:mm").format(date);
                            StaticClass.LogPrint("XYZ", "dateYear -" + dateYear);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                    } catch (Exception ex) {
                    }

                    holder.dateTripItem.setText("" + outputDateString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The listener is bound to the final position captured for this call. It reads
                // rowItems only when the row is tapped, so changes made to the list before the tap
                // are what get sent.
                holder.linearViewTripDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            Intent viewTripDetails = new Intent(context, TripDetailsActivity.class);
                            // Values joined with "" are sent as strings, so a null field arrives
                            // as the text "null" rather than as a missing extra. The other extras
                            // are passed through with their own types.
                            viewTripDetails.putExtra("Duty_Status_Driver", "" + rowItems.get(position).getDuty_Status_Driver());
                            viewTripDetails.putExtra("Veh_RegistrationNo", rowItems.get(position).getVehRegistrationNo());
                            viewTripDetails.putExtra("Id_booking_Master", "" + rowItems.get(position).getIdBookingMaster());
                            viewTripDetails.putExtra("Id_Vehicle", "" + rowItems.get(position).getIdVehicle());
                            viewTripDetails.putExtra("Start_Location", rowItems.get(position).getStartLocation());
                            viewTripDetails.putExtra("End_Location", rowItems.get(position).getEndLocation());
                            viewTripDetails.putExtra("Start_DateTime", rowItems.get(position).getStartDateTime());
                            viewTripDetails.putExtra("End_DateTime", rowItems.get(position).getEndDateTime());
                            viewTripDetails.putExtra("Start_Address", rowItems.get(position).getStartAddress());
                            viewTripDetails.putExtra("End_Address", rowItems.get(position).getEndAddress());
                            viewTripDetails.putExtra("Trip_Status", rowItems.get(position).getTripStatus());
                            viewTripDetails.putExtra("Trip_Status_Msg", rowItems.get(position).getTripStatusMsg());
                            viewTripDetails.putExtra("Trip_Date", rowItems.get(position).getTripDate());
                            viewTripDetails.putExtra("Id_Device", "" + rowItems.get(position).getIdDevice());
                            // The detail screen's "Amount" extra comes from getDriver_total_amt,
                            // not from the getAmount value shown in the row.
                            viewTripDetails.putExtra("Amount", rowItems.get(position).getDriver_total_amt());
                            viewTripDetails.putExtra("Distance", rowItems.get(position).getDistance());
                            context.startActivity(viewTripDetails);
                        } catch (Exception e) {
                            // Failures while building or starting the intent are reported through
                            // StaticClass.FirebaseException under this adapter's tag, so a tap
                            // never throws.
                            StaticClass.FirebaseException(e, TAG);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {

                // The start and end addresses are checked separately, so one missing address does
                // not hide the other.
                if (rowItems.get(position).getStartAddress() != null && !rowItems.get(position).getStartAddress().equalsIgnoreCase("")) {
                    holder.firstLocTripItem.setText("" + rowItems.get(position).getStartAddress());
                }

                if (rowItems.get(position).getEndAddress() != null && !rowItems.get(position).getEndAddress().equalsIgnoreCase("")) {
                    holder.lastLocTripItem.setText("" + rowItems.get(position).getEndAddress());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                // The distance string is shown exactly as received, with no unit or formatting
                // added.
                if (rowItems.get(position).getDistance() != null && !rowItems.get(position).getDistance().equalsIgnoreCase("")) {
                    holder.distanceTripItem.setText(rowItems.get(position).getDistance());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

        }

        // If inflation itself throws, the outer catch swallows the error and the original
        // convertView argument is returned, which can be null. Otherwise the freshly inflated row
        // is returned.
        return convertView;
    }

}
