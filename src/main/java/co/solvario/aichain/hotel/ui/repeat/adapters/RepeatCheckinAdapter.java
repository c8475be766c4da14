/*
 * Shows a list of guest records as rows with name, ID number, ID type, zid and a base64-encoded
 * photo. Tapping a row starts RepeatCompleteCheckin with that guest's fields as Intent extras,
 * saves the photo string to SharePref, and then closes the list activity. The source list and the
 * activity reference are shared by every bind and every click handler.
 */
package co.solvario.aichain.hotel.ui.repeat.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.repeat.Result_;
import co.solvario.aichain.hotel.ui.repeat.RepeatCheckinActivity;
import co.solvario.aichain.hotel.ui.repeat.RepeatCompleteCheckin;
import co.solvario.aichain.hotel.utils.CircleImageView;
import co.solvario.aichain.hotel.utils.GlideApp;
import co.solvario.aichain.hotel.utils.SharePref;

import java.util.List;

public class RepeatCheckinAdapter extends RecyclerView.Adapter<RepeatCheckinAdapter.MyViewHolder> {
    /**
     * Rows to show, read by position in every bind and click. getItemCount returns its size, so it
     * must not be null.
     */
    List <Result_> source;
    View.OnClickListener onClickListener;
    /**
     * Serves as the Glide context, the Intent origin and the SharePref context, and is the
     * activity finished once a row is chosen.
     */
    RepeatCheckinActivity repeatCheckinActivity;

    public RepeatCheckinAdapter(List <Result_> source,RepeatCheckinActivity repeatCheckinActivity) {
        this.source = source;
        this.repeatCheckinActivity=repeatCheckinActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.repeat_recycler_adapeter, parent, false);
        v.setOnClickListener(onClickListener);
        return new MyViewHolder(v);


    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Each text field falls back to "NA" when its value is null, so a recycled row never shows
        // the previous guest's text. Non-null values are shown upper-cased.
        if(source.get(position).getName()!=null) {
            holder.tvName.setText(source.get(position).getName().toUpperCase());
        }else
        {
            holder.tvName.setText("NA");

        }
        if(source.get(position).getProofNo()!=null) {
            holder.tvIDNumber.setText(source.get(position).getProofNo().toUpperCase());

        }else
        {
            holder.tvIDNumber.setText("NA");
        }
        if(source.get(position).getProofType()!=null) {
            holder.tvIdType.setText(source.get(position).getProofType().toUpperCase());

        }else
        {
            holder.tvIdType.setText("NA");

        }
        // The zid value is shown in the view held as tvPhone.
        if(source.get(position).getZid()!=null) {
            holder.tvPhone.setText(source.get(position).getZid().toUpperCase());

        }else {
            holder.tvPhone.setText("NA");


        }
        if(source.get(position).getPhoto()!=null) {
            Log.d("base64", source.get(position).getPhoto());
            // Double quotes and newlines are removed before decoding. For example, a value wrapped
            // in quotes and broken across lines decodes the same as the bare base64 text.
            byte[] decodedString = Base64.decode(source.get(position).getPhoto().replace("\"","").replace("\n",""),  Base64.DEFAULT);
            // BitmapFactory returns null when the bytes are not a supported image format.
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            GlideApp.with(repeatCheckinActivity).load(decodedByte).into(holder.photo);

        }else {
            // A recycled row drops the previous guest's photo.
            GlideApp.with(repeatCheckinActivity).clear(holder.photo);
        }

        // A new listener is set on each bind and captures that bind's position. A click therefore
        // reads the record that was bound to the row at that moment.
        holder.rl_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(repeatCheckinActivity, RepeatCompleteCheckin.class);
                i.putExtra("zid",source.get(position).getZid());
                i.putExtra("name",source.get(position).getName());
                i.putExtra("idtype",source.get(position).getProofType());
                i.putExtra("idno",source.get(position).getProofNo());
                // The photo string goes through SharePref, under the key from
                // R.string.s_instant_photo, rather than as an Intent extra. It is saved before the
                // next activity starts.
                SharePref.getInstance(repeatCheckinActivity).saveHotelPref(repeatCheckinActivity.getResources().getString(R.string.s_instant_photo), source.get(position).getPhoto());
                repeatCheckinActivity.startActivity(i);
                // Finishing removes this list from the back stack, so pressing back on the next
                // screen does not return here.
                repeatCheckinActivity.finish();

            }
        });
    }

    @Override
    public int getItemCount() {
        return source.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView tvIdType;
        TextView tvIDNumber;
        CircleImageView photo;

        LinearLayout ll_list;
        RelativeLayout rl_click;
        public MyViewHolder(View itemView) {
            super(itemView);
            ll_list = (LinearLayout) itemView.findViewById(R.id.ll_list);
            rl_click = (RelativeLayout) itemView.findViewById(R.id.rl_click);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPhone = (TextView) itemView.findViewById(R.id.tv_number);
            tvIdType = (TextView) itemView.findViewById(R.id.tv_id);
            tvIDNumber = (TextView) itemView.findViewById(R.id.tv_id_number);
            photo = (CircleImageView) itemView.findViewById(R.id.circleImage);
        }


    }

}
