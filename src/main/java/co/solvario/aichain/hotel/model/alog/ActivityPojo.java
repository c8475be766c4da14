package co.solvario.aichain.hotel.model.alog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the activity log. status is boxed, so a missing key leaves null.
 */
public class ActivityPojo {

    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("statusMessage")
    @Expose
    private String statusMessage;

    @SerializedName("responsecode")
    @Expose
    private List<Responsecode> responsecode;

    public Integer getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<Responsecode> getResponsecode() {
        return responsecode;
    }
}
