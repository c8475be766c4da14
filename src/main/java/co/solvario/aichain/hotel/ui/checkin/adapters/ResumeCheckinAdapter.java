/*
 * Lists saved, unfinished check-ins as rows showing the guest's mobile, room and check-in time,
 * and resumes a check-in when its row is tapped. A tap writes the record's id, a repeat flag and a
 * country code to SharePref, then picks the next screen from the record's c_status. Statuses "30"
 * and "32" first send the guest a new four-digit code through a Retrofit call, showing the shared
 * progress overlay while it runs. The outcome is stored in SharePref as s_checkin_otp_status ("1"
 * when the server confirms, "0" otherwise), and every outcome then opens CheckinIDActivity for
 * "30" or CheckinOtpActivity for "32". setFilter replaces the displayed list.
 */
package co.solvario.aichain.hotel.ui.checkin.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.sqlite.HotelLite;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.rest.LogoImages;
import co.solvario.aichain.hotel.ui.checkin.CheckinConfirmationActivity;
import co.solvario.aichain.hotel.ui.checkin.CheckinDetailsActivity;
import co.solvario.aichain.hotel.ui.checkin.CheckinIDActivity;
import co.solvario.aichain.hotel.ui.checkin.CheckinOtpActivity;
import co.solvario.aichain.hotel.utils.SharePref;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResumeCheckinAdapter extends RecyclerView.Adapter<ResumeCheckinAdapter.MyViewHolder> {

    /**
     * The host screen; used for SharePref, string resources, starting the next activity and
     * finishing itself.
     */
    private final Activity activity;
    /**
     * Attached to every inflated row in onCreateViewHolder; this class does not assign it.
     */
    View.OnClickListener onClickListener;
    /**
     * Overlay owned by the host screen; made visible when the resend request starts and set to
     * GONE on every path that ends it.
     */
    RelativeLayout mProgressBar;
    /**
     * Records bound by position; the constructor keeps the caller's list, and setFilter swaps in
     * its own copy.
     */
    List<HotelLite> checkOutListResponse;


    /**
     * Keeps the caller's list reference rather than copying it, so the caller's later edits appear
     * once the adapter is notified.
     */
    public ResumeCheckinAdapter(List<HotelLite> checkOutListResponse, Activity activity, RelativeLayout mProgressBar) {
        this.checkOutListResponse = checkOutListResponse;
        this.activity = activity;
        this.mProgressBar = mProgressBar;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.resume_list_recyclerview, parent, false);
        view.setOnClickListener(onClickListener);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The mobile doubles as the guest label and is upper-cased; a null mobile shows "NA".
        if(checkOutListResponse.get(position).getMobile()!=null){
            holder.tvGuestName.setText(checkOutListResponse.get(position).getMobile().toUpperCase());
        } else {
            holder.tvGuestName.setText("NA");
        }

        if(checkOutListResponse.get(position).getRoom()!=null) {
            holder.tvGuestRoom.setText(checkOutListResponse.get(position).getRoom());
        } else {
            holder.tvGuestRoom.setText("NA");
        }

        if(checkOutListResponse.get(position).getT_checkin()!=null) {
            // The stored time must match this millisecond pattern to parse; the display pattern
            // uses a 12-hour clock with an AM/PM marker, both in the device locale.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            SimpleDateFormat displayFormat=new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.getDefault());
            Date inDate = null;
            try {
                // Text that does not match the input pattern throws ParseException, which is
                // logged; inDate stays null and the row shows "NA".
                inDate = inputFormat.parse(checkOutListResponse.get(position).getT_checkin());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (inDate != null) {
                String cdate = displayFormat.format(inDate);
                holder.tvGuestCdate.setText(cdate);
            } else {
                holder.tvGuestCdate.setText("NA");
            }
        } else {
            holder.tvGuestCdate.setText("NA");

        }

        // Set on every bind because holders are recycled and must not keep a listener for an
        // earlier record; the listener reads the list at the position captured here.
        holder.ll_list.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both values are written before any navigation, so they are already
                        // stored when the next screen opens, even for a status that leads nowhere.
                        SharePref.getInstance(activity).saveHotelPrefLong(activity.getResources().getString(R.string.s_offline_id),checkOutListResponse.get(position).getId());
                        SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.coming_from_repeat),"0");

                        // The null check comes first, so a record with no mobile falls through to
                        // the plain "+" code instead of throwing.
                        if (checkOutListResponse.get(position).getMobile() != null && checkOutListResponse.get(position).getMobile().contains("+91")) {
                            SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.country_code),"+91");
                        } else {
                            SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.country_code),"+");
                        }

                        // Resume the check-in at the step matching its saved status
                        switch (checkOutListResponse.get(position).getC_status()) {
                            // "30" and "32" both go through callResendService, which chooses the
                            // destination screen only after the network call ends.
                            case "30":
                                callResendService(checkOutListResponse.get(position).getC_status(),checkOutListResponse.get(position).getMobile());
                                break;
                            case "32":
                                callResendService(checkOutListResponse.get(position).getC_status(),checkOutListResponse.get(position).getMobile());
                                break;
                            case "33":
                                // Finishing the list screen removes it from the back stack, so
                                // Back from the resumed step does not return here.
                                Intent intent = new Intent(activity, CheckinDetailsActivity.class);
                                activity.startActivity(intent);
                                activity.finish();
                                break;
                            case "34":
                                Intent intent1 = new Intent(activity, CheckinConfirmationActivity.class);
                                activity.startActivity(intent1);
                                activity.finish();
                                break;
                            // Any other status leaves the user on this screen, though the
                            // SharePref values above have already been written.
                            default:
                                break;
                        }


                    }
                }
        );



    }

    /**
     * Builds a JSON request for a new code and sends it with checkNewCheckin, then routes by
     * status: "30" opens CheckinIDActivity, "32" opens CheckinOtpActivity with repeat_status "0".
     * Only a successful HTTP response whose result.status is "1" stores the code and marks
     * s_checkin_otp_status "1"; every other outcome stores "0" and opens the same screen.
     */
    private void callResendService(final String status , String mobile) {

        try {
            // Shown before any work that can throw, so the outer catch can hide it again.
            mProgressBar.setVisibility(View.VISIBLE);
            LogoImages clientChain = BaseImages.getClient().create(LogoImages.class);
            // Generated once and captured by the callback, so the code sent to the server is the
            // same one saved on success.
            final String otp = getOTP();
            JSONObject jsonObject = new JSONObject();
            // The hotel id comes from SharePref; the country-code and room fields go out empty,
            // and only the raw mobile identifies the guest.
            jsonObject.put("hid", SharePref.getInstance(activity).getHotelPref(activity.getResources().getString(R.string.s_hotel_id)));
            jsonObject.put("guest_mob_cc", "");
            jsonObject.put("guest_otp", otp);
            jsonObject.put("guest_rno", "");
            jsonObject.put("guest_mob", mobile);
            jsonObject.put("flag", "0");

            String jsonObjectString = jsonObject.toString();
            // The JSON text is sent as an application/json request body.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObjectString);
            // The first argument is the value saved in SharePref under i_auth.
            Call<ResponseBody> responseBodyCall = clientChain.checkNewCheckin
                    (SharePref.getInstance(activity)
                            .getHotelPref(activity.getResources().
                                    getString(R.string.i_auth)), requestBody);
            // Runs asynchronously; Retrofit on Android delivers these callbacks on the main
            // thread, so they can change views and start activities directly.
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A non-2xx status skips body parsing and takes the fallback branch at the end
                    // of onResponse.
                    if (response.isSuccessful()) {
                        try {
                            ResponseBody responseBody = response.body();

                            String response_string = null;
                            try {
                                // An IOException while reading the body leaves response_string
                                // null, which leads to the fallback branch below.
                                response_string = responseBody.string();
                            } catch (IOException ignored) {

                            }

                            if (response_string != null) {
                                JSONObject jsonObject = new JSONObject(response_string);
                                // A body without a "result" object throws JSONException, which the
                                // outer catch of this method handles with the same fallback.
                                JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
                                try {
                                    // Only the text "1" counts as sent; the code is saved under
                                    // s_hotel_checkin_otp only in this branch.
                                    if (jsonObjectResult.getString("status").equals("1")) {
                                        SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_hotel_checkin_otp), otp);
                                        mProgressBar.setVisibility(View.GONE);
                                            // A status other than "30" or "32" hides the overlay
                                            // and does nothing more; this method is only called
                                            // with those two.
                                            if (status.equals("30")) {
                                                SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_checkin_otp_status),"1");
                                                Intent intent = new Intent(activity, CheckinIDActivity.class);
                                                activity.startActivity(intent);
                                                activity.finish();
                                            } else if (status.equals("32")) {
                                                SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_checkin_otp_status),"1");
                                                Intent intent = new Intent(activity, CheckinOtpActivity.class);
                                                intent.putExtra("repeat_status", "0");
                                                activity.startActivity(intent);
                                                activity.finish();
                                            }
                                    } else {
                                        // The server did not confirm, so no code is saved and the
                                        // flag is "0", but the guest still moves to the same
                                        // screen as on success.
                                        mProgressBar.setVisibility(View.GONE);
                                        if (status.equals("30")) {
                                            SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_checkin_otp_status),"0");
                                            Intent intent = new Intent(activity, CheckinIDActivity.class);
                                            activity.startActivity(intent);
                                            activity.finish();
                                        } else if (status.equals("32")) {
                                            SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_checkin_otp_status),"0");
                                            Intent intent = new Intent(activity, CheckinOtpActivity.class);
                                            intent.putExtra("repeat_status", "0");

                                            activity.startActivity(intent);
                                            activity.finish();
                                        }
                                    }
                                } catch (Exception ignored) {
                                    // Catches anything thrown while routing, such as getString
                                    // when "status" is missing, and falls back to the "0" flag.
                                    mProgressBar.setVisibility(View.GONE);
                                    if (status.equals("30")) {
                                        SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_checkin_otp_status),"0");
                                        Intent intent = new Intent(activity, CheckinIDActivity.class);
                                        activity.startActivity(intent);
                                        activity.finish();
                                    } else if (status.equals("32")) {
                                        SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_checkin_otp_status),"0");
                                        Intent intent = new Intent(activity, CheckinOtpActivity.class);
                                        intent.putExtra("repeat_status", "0");
                                        activity.startActivity(intent);
                                        activity.finish();
                                    }
                                }

                            } else {
                                // Reached when the body could not be read.
                                mProgressBar.setVisibility(View.GONE);
                                if (status.equals("30")) {
                                    SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_checkin_otp_status),"0");
                                    Intent intent = new Intent(activity, CheckinIDActivity.class);
                                    activity.startActivity(intent);
                                    activity.finish();
                                } else if (status.equals("32")) {
                                    SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_checkin_otp_status),"0");
                                    Intent intent = new Intent(activity, CheckinOtpActivity.class);
                                    intent.putExtra("repeat_status", "0");
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                            }

                        } catch (Exception e) {
                            // Covers JSON parsing errors in the response, including a body that is
                            // not valid JSON.
                            mProgressBar.setVisibility(View.GONE);
                            if (status.equals("30")) {
                                SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_checkin_otp_status),"0");
                                Intent intent = new Intent(activity, CheckinIDActivity.class);
                                activity.startActivity(intent);
                                activity.finish();
                            } else if (status.equals("32")) {
                                SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_checkin_otp_status),"0");
                                Intent intent = new Intent(activity, CheckinOtpActivity.class);
                                intent.putExtra("repeat_status", "0");
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        }

                    } else {
                        // An HTTP error status from the server.
                        mProgressBar.setVisibility(View.GONE);
                        if (status.equals("30")) {
                            SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_checkin_otp_status),"0");
                            Intent intent = new Intent(activity, CheckinIDActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (status.equals("32")) {
                            SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_checkin_otp_status),"0");
                            Intent intent = new Intent(activity, CheckinOtpActivity.class);
                            intent.putExtra("repeat_status", "0");
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failure or a call that could not run; handled the same way as a
                    // refusal.
                    mProgressBar.setVisibility(View.GONE);
                    if (status.equals("30")) {
                        SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_checkin_otp_status),"0");
                        Intent intent = new Intent(activity, CheckinIDActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    } else if (status.equals("32")) {
                        SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_checkin_otp_status),"0");
                        Intent intent = new Intent(activity, CheckinOtpActivity.class);
                        intent.putExtra("repeat_status", "0");
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
            });


        } catch (Exception ignored) {
            // Catches errors raised before the call is queued, such as JSON put failures or client
            // creation errors, so the user is still moved on.
            mProgressBar.setVisibility(View.GONE);
            if (status.equals("30")) {
                SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_checkin_otp_status),"0");
                Intent intent = new Intent(activity, CheckinIDActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else if (status.equals("32")) {
                SharePref.getInstance(activity).saveHotelPref(activity.getResources().getString(R.string.s_checkin_otp_status),"0");
                Intent intent = new Intent(activity, CheckinOtpActivity.class);
                intent.putExtra("repeat_status", "0");
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    @Override
    public int getItemCount() {
        return checkOutListResponse.size();
    }


    /**
     * Copies the given items into a new list, so later changes to listRoomFetch do not affect the
     * rows; an empty list clears every row, and a null one throws.
     */
    public void setFilter(List<HotelLite> listRoomFetch) {
        checkOutListResponse = new ArrayList<>();
        checkOutListResponse.addAll(listRoomFetch);
        notifyDataSetChanged();
    }


    /**
     * Maps layout ids to fields: tv_mobile shows the guest label, tv_room_no the room,
     * tv_guest_checkDt the time, and ll_list takes the tap.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvGuestName, tvGuestAdults, tvGuestChildren, tvGuestRoom, tvGuestCdate;
        LinearLayout ll_list;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_list = itemView.findViewById(R.id.ll_list);
            tvGuestRoom = itemView.findViewById(R.id.tv_room_no);
            tvGuestName = itemView.findViewById(R.id.tv_mobile);
            tvGuestCdate = itemView.findViewById(R.id.tv_guest_checkDt);

        }
    }

    /**
     * nextInt(9000) returns 0 to 8999; adding 1000 gives 1000 to 9999, so the code always has four
     * digits, for example 0 gives "1000" and 8999 gives "9999".
     */
    public String getOTP() {
        int rand = new SecureRandom().nextInt(9000) + 1000;
        return rand + "";
    }
}
