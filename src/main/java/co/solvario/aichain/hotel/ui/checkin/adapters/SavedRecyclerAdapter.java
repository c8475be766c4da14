/*
 * Shows saved guest entries from three parallel lists (name, ID type and ID number) as one row per
 * index, and attaches one listener from the caller to every row.
 */
package co.solvario.aichain.hotel.ui.checkin.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;

import java.util.ArrayList;

public class SavedRecyclerAdapter extends RecyclerView.Adapter<SavedRecyclerAdapter.MyViewHolder> {

    private final Activity activity;
    View.OnClickListener onClickListener;



    /**
     * Parallel lists read at the same index; the row count follows alGuestName, so the other two
     * lists need at least as many entries or binding throws.
     */
    ArrayList<String> alGuestName,alIDType,alIDNumber;


    public SavedRecyclerAdapter(ArrayList<String> alGuestName, ArrayList<String> alIDType,ArrayList<String> alIDNumber, Activity activity, View.OnClickListener onClickListener) {
        this.alGuestName = alGuestName;
        this.alIDType = alIDType;
        this.alIDNumber = alIDNumber;


        this.activity = activity;
        this.onClickListener = onClickListener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.saved_recyclerview, parent, false);
        // The same listener goes on every row; it receives the row view, and this adapter passes
        // it no position.
        view.setOnClickListener(onClickListener);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.tvGuestName.setText(alGuestName.get(position));
        // The ID number goes to tvGuestID and the ID type to tvGuestType.
        holder.tvGuestID.setText(alIDNumber.get(position));
        holder.tvGuestType.setText(alIDType.get(position));
    }
    @Override
    public int getItemCount() {
        return alGuestName.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvGuestType, tvGuestName, tvGuestID;

        /**
         * The field names do not match the layout ids: tvGuestType is bound to tv_guest_id, and
         * tvGuestID to tv_guest_number.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tvGuestType = itemView.findViewById(R.id.tv_guest_id);
            tvGuestName = itemView.findViewById(R.id.tv_guest_name);
            tvGuestID = itemView.findViewById(R.id.tv_guest_number);

        }
    }
}
