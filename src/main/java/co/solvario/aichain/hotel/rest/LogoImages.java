/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Retrofit builds an
 * implementation with create(LogoImages.class), and each method returns a Call that does nothing
 * until it is executed or enqueued. Most hotelv1 methods send a token in the x-access-token header
 * and a JSON RequestBody that the caller has already serialised. Methods typed with a model class
 * have their replies converted by the client's converter, while those returning ResponseBody hand
 * back the raw bytes for the caller to parse. Every path begins with "/", so Retrofit resolves it
 * from the host root of the base URL and drops any path part of that URL.
 */
package co.solvario.aichain.hotel.rest;

import co.solvario.aichain.hotel.model.DashboardResponse;
import co.solvario.aichain.hotel.model.HMissedCallResponse;
import co.solvario.aichain.hotel.model.LoginResponse;
import co.solvario.aichain.hotel.model.ProfileResponse;
import co.solvario.aichain.hotel.model.alog.ActivityPojo;
import co.solvario.aichain.hotel.model.checkout.CheckOutListResponse;
import co.solvario.aichain.hotel.model.checkout.CheckOutResponse;
import co.solvario.aichain.hotel.model.repeat.RepeatPojo;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LogoImages {
    @Headers({"Content-Type: application/json"})
    @POST("/BlzidAichain/169684")
    Call<ActivityPojo> getActivityLog(@Body RequestBody body);

    /**
     * A GET with no body: both values travel as URL-encoded query parameters, and Retrofit leaves
     * out any parameter whose value is null.
     */
    @GET("/zid_and/zebiidv1/1489715")
    Call<ResponseBody> resendOTPCheckIn(@Query("mob_num") String mobNum, @Query("otp") String otp);

    @Headers({"Content-Type: application/json"})
    @POST("/face")
    Call<ResponseBody> checkInstantPhoto(@Body RequestBody body);

    /**
     * Both ids are sent as query parameters; the reply comes back as a raw ResponseBody.
     */
    @GET("/hotelv1/21h46291")
    @Headers({"Content-Type: application/json"})
    Call<ResponseBody> instantGet(@Query("hid") String hid, @Query("zid") String zid);


    /**
     * The only method here with neither a token header nor parameters.
     */
    @Headers({"Content-Type: application/json"})
    @GET("/hotelv1/authenticate2")
    Call<ResponseBody> auth();

    /**
     * LoginActivity calls this with the token read from preferences and a body of the form
     * {"mobile":"...","otp":"..."}, and reads the result as a LoginResponse.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/hotelv1/hotelMobileLogin")
    Call<LoginResponse> loginService(@Header("x-access-token") String token,@Body RequestBody body);

    @Headers({"Content-Type: application/json"})
    @POST("/hotelv1/getDashboardStats")
    Call<DashboardResponse> dashBoardService(@Header("x-access-token") String token, @Body RequestBody body);

    @Headers({"Content-Type: application/json"})
    @POST("/hotelv1/hotelOccupiedRooms ")
    Call<CheckOutListResponse> checkoutListService(@Header("x-access-token") String token, @Body RequestBody body);

    @Headers({"Content-Type: application/json"})
    @POST("/hotelv1/hotelCheckOut")
    Call<CheckOutResponse> checkoutService(@Header("x-access-token") String token, @Body RequestBody body);

    @Headers({"Content-Type: application/json"})
    @POST("/hotelv1/getMissedCallStatus")
    Call<HMissedCallResponse> missedCallService(@Header("x-access-token") String token, @Body RequestBody body);

    /**
     * Shares its endpoint with checkNewCheckin below; this one converts the reply into RepeatPojo,
     * while the other returns the raw body, so callers choose by how they want to read the
     * response.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/hotelv1/hotelCheckin1")
    Call<RepeatPojo> repeatService(@Header("x-access-token") String token, @Body RequestBody body);

    @Headers({"Content-Type: application/json"})
    @POST("/hotelv1/hotelCheckin1")
    Call<ResponseBody> checkNewCheckin(@Header("x-access-token") String token, @Body RequestBody body);

    @Headers({"Content-Type: application/json"})
    @POST("/hotelv1/getHotelProfile")
    Call<ProfileResponse> profileService(@Header("x-access-token") String token, @Body RequestBody body);

    @Headers({"Content-Type: application/json"})
    @POST("/hotelv1/postHotelDeviceDetails ")
    Call<ResponseBody> deviceID(@Header("x-access-token") String token, @Body RequestBody body);


    @Headers({"Content-Type: application/json"})
    @POST("/hotelv1/raiseConcern")
    Call<ResponseBody> raiseConcern(@Header("x-access-token") String token,@Body RequestBody body);

    @Headers({"Content-Type: application/json"})
    @POST("/hotelv1/hotelCheckin2")
    Call<ResponseBody> completeInstantCheckin(@Header("x-access-token") String token,@Body RequestBody body);

    @Headers({"Content-Type: application/json"})
    @POST("/hotelv1/changeRoomNumber")
    Call<ResponseBody> changeRoom(@Header("x-access-token") String token, @Body RequestBody body);


    @Headers({"Content-Type: application/json"})
    @POST("/hotelv1/roomOccupancyStatus")
    Call<ResponseBody> checkRoomOccupancy(@Header("x-access-token") String token, @Body RequestBody body);


    @Headers({"Content-Type: application/json"})
    @POST("/hotelv1/hotelCheckin3")
    Call<ResponseBody> checkInOffline(@Header("x-access-token") String token, @Body RequestBody body);

}
