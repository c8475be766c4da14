/*
 * Shows a list of check-out records as rows and opens the details screen for the row the user
 * taps. onCreateViewHolder inflates each row and attaches the shared row listener.
 * onBindViewHolder fills the row's text fields from one Result, with "NA" for missing values, and
 * installs a click handler. That handler saves the row's fields to SharePref under resource-string
 * keys, starts CheckOutDetailsActivity and finishes the hosting activity. setFilter replaces the
 * backing list and redraws every row.
 */
package co.solvario.aichain.hotel.ui.checkout.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.checkout.Result;
import co.solvario.aichain.hotel.ui.checkout.CheckOutDetailsActivity;
import co.solvario.aichain.hotel.utils.SharePref;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CheckOutRecyclerAdapter extends RecyclerView.Adapter<CheckOutRecyclerAdapter.MyViewHolder>  {

    /**
     * Read only when a row view is inflated, so a new value affects only rows created afterwards,
     * not recycled ones.
     */
    View.OnClickListener onClickListener;
    /**
     * Backing data for getItemCount and binding. The constructor keeps the caller's list object
     * itself, while setFilter swaps in a fresh copy.
     */
    List<Result> checkOutListResponse;
    private final Activity activity;

    public CheckOutRecyclerAdapter(List<Result> checkOutListResponse, Activity activity) {
        this.checkOutListResponse = checkOutListResponse;
        this.activity=activity;
    }

    @Override
    public CheckOutRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.checkout_list_recyclerview, parent, false);
        itemView.setOnClickListener(onClickListener);
        return new CheckOutRecyclerAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CheckOutRecyclerAdapter.MyViewHolder holder, final int position) {
        // Each text field shows "NA" when its getter returns null. The guest name is uppercased
        // using the default locale.
        if (checkOutListResponse.get(position).getVName() != null) {
            holder.tvGuestName.setText(checkOutListResponse.get(position).getVName().toUpperCase());
        }else {
            holder.tvGuestName.setText("NA");
        }
        if (checkOutListResponse.get(position).getCRoomno() != null) {
            holder.tvGuestRoom.setText(checkOutListResponse.get(position).getCRoomno());
        } else {
            holder.tvGuestRoom.setText("NA");
        }
        if (checkOutListResponse.get(position).getCTotAdults() != null) {
            holder.tvGuestAdults.setText(checkOutListResponse.get(position).getCTotAdults());
        } else {
            holder.tvGuestAdults.setText("NA");
        }
        if (checkOutListResponse.get(position).getCTotChildren() != null) {
            holder.tvGuestChildren.setText(checkOutListResponse.get(position).getCTotChildren());
        } else {
            holder.tvGuestChildren.setText("NA");
        }
        // The check-in value must match the exact input pattern below. A 24-hour time such as
        // 14:05:00.000 is shown as 02:05 PM in an English locale, with the day and short month
        // name in front.
        if (checkOutListResponse.get(position).getCCheckin().getDate() != null) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            SimpleDateFormat dateFormat2= new SimpleDateFormat("dd MMM yyyy hh:mm aa",Locale.getDefault());
            Date formatDate = null;
            // On a ParseException the trace is printed and formatDate stays null, so the row falls
            // through to "NA" below.
            try {
                formatDate = dateFormat.parse(checkOutListResponse.get(position).getCCheckin().getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (formatDate != null) {
                String formattedDate = dateFormat2.format(formatDate);
                holder.tvGuestCdate.setText(formattedDate);
            } else {
                holder.tvGuestCdate.setText("NA");
            }
        } else {
            holder.tvGuestCdate.setText("NA");
        }

        // A new listener is set on every bind and captures this bind's position. setFilter's
        // notifyDataSetChanged rebinds rows, so after filtering the captured positions index the
        // new list.
        holder.ll_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Intent carries no extras; the selected row reaches the next screen only
                // through the eight preference values saved below.
                Intent intent=new Intent(activity, CheckOutDetailsActivity.class);
                SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_cOut_zid),checkOutListResponse.get(position).getVId());
                SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_cOut_cid),checkOutListResponse.get(position).getCId());
                SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_cOut_hid),checkOutListResponse.get(position).getHId());
                SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_cOut_gName),checkOutListResponse.get(position).getVName());
                SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_cOut_cDate),checkOutListResponse.get(position).getCCheckin().getDate());
                SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_cOut_cAdult),checkOutListResponse.get(position).getCTotAdults());
                SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_cOut_cChild),checkOutListResponse.get(position).getCTotChildren());
                SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_cOut_croom),checkOutListResponse.get(position).getCRoomno());
                // Finishing the host activity removes the list screen from the back stack once the
                // details screen is launched.
                activity.startActivity(intent);
                activity.finish();
            }
        });

    }

    @Override
    public int getItemCount() {
        return checkOutListResponse.size();
    }


    /**
     * Looks up the row's child views once per inflated row so binding does not repeat findViewById
     * calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_list;
        TextView tvGuestName,tvGuestRoom,tvGuestAdults,tvGuestChildren,tvGuestCdate;

        public MyViewHolder(View view) {
            super(view);
            ll_list = (LinearLayout) view.findViewById(R.id.ll_list);
            tvGuestRoom = (TextView) view.findViewById(R.id.tv_guest_room);
            tvGuestName = (TextView) view.findViewById(R.id.tv_guest_name);
            tvGuestCdate = (TextView) view.findViewById(R.id.tv_guest_checkDt);
            tvGuestAdults = (TextView) view.findViewById(R.id.tv_guest_adults);
            tvGuestChildren = (TextView) view.findViewById(R.id.tv_guest_child);
        }
    }

    /**
     * Copies the given elements into a new ArrayList, so later changes to the caller's list do not
     * change the adapter. notifyDataSetChanged then redraws all rows against the copy.
     */
    public void setFilter(List<Result> list){
        checkOutListResponse=new ArrayList<>();
        checkOutListResponse.addAll(list);
        notifyDataSetChanged();
    }

}
