package co.solvario.aichain.hotel.model.repeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Top-level body of the repeat-guest call: {"result": {"result": [...]}}.
 */
public class RepeatPojo {

    @SerializedName("result")
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }
}
