package co.solvario.aichain.hotel.model.checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The occupied-rooms list. result is null when the "result" key is absent.
 */
public class CheckOutListResponse {

    @SerializedName("result")
    @Expose
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }
}
