/*
 * Nested object read from an event's event_details key. Gson fills only activity_details, as a
 * String, and by default ignores any other keys in that object.
 */
package co.solvario.aichain.hotel.model.alog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventDetails {

    @SerializedName("activity_details")
    @Expose
    private String activityDetails;

    public String getActivityDetails() {
        return activityDetails;
    }

    public void setActivityDetails(String activityDetails) {
        this.activityDetails = activityDetails;
    }

}
