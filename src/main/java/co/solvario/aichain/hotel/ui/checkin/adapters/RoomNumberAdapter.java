/*
 * Shows room numbers as rows, each with a red background when the entry at the same index of the
 * parallel status list is "1" and gray otherwise; tapping a row removes that index from both
 * lists, which are the caller's own lists, and redraws every row.
 */
package co.solvario.aichain.hotel.ui.checkin.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;

import java.security.SecureRandom;
import java.util.ArrayList;

public class RoomNumberAdapter extends RecyclerView.Adapter<RoomNumberAdapter.MyViewHolder> {

    private final Activity activity;
    /**
     * Parallel lists matched by index; the row count follows roomNumber.
     */
    ArrayList<String> roomNumber , status;


    public RoomNumberAdapter(ArrayList<String> roomNumber, Activity activity, ArrayList<String> status) {
        this.roomNumber = roomNumber;
        this.activity = activity;
        this.status = status;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.room_list_recyclerview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        try {
            // A null or non-"1" status gives gray; if status has no entry at this position, the
            // exception is swallowed and the recycled row keeps whatever background it had.
            if (status.get(position)!= null && status.get(position).equals("1")) {
                holder.ll_list.setBackgroundResource(R.drawable.edt_bg_red);
            } else {
                holder.ll_list.setBackgroundResource(R.drawable.edt_bg_gray);
            }
        } catch (Exception ignored) {

        }


        holder.tv_room.setText(roomNumber.get(position));
        holder.ll_list.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Both lists lose the same index so they stay aligned;
                        // notifyDataSetChanged rebinds every row, so each listener gets the
                        // shifted positions.
                        roomNumber.remove(position);
                        status.remove(position);

                        notifyDataSetChanged();
                    }
                }
        );


    }


    @Override
    public int getItemCount() {
        return roomNumber.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvGuestName, tvGuestAdults, tvGuestChildren, tv_room, tvGuestCdate;
        LinearLayout ll_list;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_list = itemView.findViewById(R.id.ll_delete);
            tv_room = itemView.findViewById(R.id.tv_room);


        }
    }

    /**
     * Returns a four-digit code: nextInt(9000) gives 0 to 8999, plus 1000 gives 1000 to 9999.
     */
    public String getOTP() {
        int rand = new SecureRandom().nextInt(9000) + 1000;
        return rand + "";
    }
}
