package co.solvario.aichain.hotel.model.repeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds the guest's saved identities. result is null when the inner "result" key is absent.
 */
public class Result {

    @SerializedName("result")
    @Expose
    private List<Result_> result;

    public List<Result_> getResult() {
        return result;
    }
}
