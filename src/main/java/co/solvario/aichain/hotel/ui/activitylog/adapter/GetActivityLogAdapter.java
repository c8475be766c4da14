/*
 * Binds activity-log rows to list items. It reads from the list it was given when built, so rows
 * the activity appends later show up once it calls notifyItemRangeInserted. Each item shows the
 * event title, the title name, the description, and the event timestamp reformatted for display.
 * The description shows "NA" when it is missing or blank, and the timestamp shows "NA" when it
 * cannot be parsed.
 */
package co.solvario.aichain.hotel.ui.activitylog.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.alog.Responsecode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GetActivityLogAdapter extends RecyclerView.Adapter<GetActivityLogAdapter.MyViewHolder> {

    /**
     * Same list instance that GetActivityLog appends to; getItemCount reads its current size on
     * each call.
     */
    ArrayList<Responsecode> responsecodes;

    public GetActivityLogAdapter(ArrayList<Responsecode> responsecodes) {
        this.responsecodes = responsecodes;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.get_log_recyclerview,parent,false);
        return new GetActivityLogAdapter.MyViewHolder(v);
    }



    @Override
    public void onBindViewHolder(final GetActivityLogAdapter.MyViewHolder holder, int position) {

            holder.tv_eventID.setText(String.valueOf(responsecodes.get(position).getEventTitle()));
            // A description made only of whitespace counts as blank and shows "NA".
            if(responsecodes.get(position).getEventDescription()!=null && !responsecodes.get(position).getEventDescription().trim().equals("")) {
                holder.tv_desc.setText(responsecodes.get(position).getEventDescription());
            }
            else
            {
                holder.tv_desc.setText("NA");
            }
            holder.tv_title.setText(responsecodes.get(position).getEventTitleName());

            // The default locale decides the month names and the AM/PM marker.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            // The input pattern needs the milliseconds part, so a timestamp without ".SSS" fails
            // to parse and the date shows "NA". The display pattern uses a 12-hour clock with an
            // AM/PM marker.
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.getDefault());
            Date eventDate= null;
            try {
                eventDate = inputFormat.parse(responsecodes.get(position).getEventTimestamp());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // eventDate stays null when parsing failed, because the ParseException is only
            // printed.
            if(eventDate !=null) {
                String finalDateStr = displayFormat.format(eventDate);
                holder.tv_date.setText(finalDateStr);
            }
            else
            {
                holder.tv_date.setText("NA");
            }
}

    @Override
    public int getItemCount() {
        return responsecodes.size();
    }

    /**
     * Looks up the item's child views once per inflated layout, so that onBindViewHolder does not
     * search for them on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        TextView tv_desc;
        TextView tv_eventID;
        TextView tv_date;
        LinearLayout ll_open;
        LinearLayout ll_close;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title=itemView.findViewById(R.id.tv_title);
            tv_desc=itemView.findViewById(R.id.tv_desc);
            tv_eventID=itemView.findViewById(R.id.tv_eventID);
            tv_date=itemView.findViewById(R.id.tv_date);
            ll_close=itemView.findViewById(R.id.ll_close);
            ll_open=itemView.findViewById(R.id.ll_open);

        }
    }
}
