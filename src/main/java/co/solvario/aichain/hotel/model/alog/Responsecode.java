/*
 * Holds one event record that Gson parses from JSON: an event id, three entity strings, a module
 * id, a title as both a number and a name, a description and a nested EventDetails object. It also
 * holds an event_fcm_id string, an integer delivery status and two time strings. Gson binds each
 * field from its @SerializedName key. A missing key leaves the field null, and a non-integer value
 * in any Integer field fails the parse.
 */
package co.solvario.aichain.hotel.model.alog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Responsecode {
    @SerializedName("eventId")
    @Expose
    private Integer eventId;

    @SerializedName("entity_1")
    @Expose
    private String entity1;

    @SerializedName("entity_2")
    @Expose
    private String entity2;

    @SerializedName("entity_3")
    @Expose
    private String entity3;

    @SerializedName("event_module_id")
    @Expose
    private String eventModuleId;

    /**
     * event_title is an Integer, while event_title_name below carries text. The number and the
     * name arrive under separate keys, and this class derives neither from the other.
     */
    @SerializedName("event_title")
    @Expose
    private Integer eventTitle;

    @SerializedName("event_description")
    @Expose
    private String eventDescription;

    /**
     * This field is bound to EventDetails, so event_details must be a JSON object. A string there
     * makes Gson throw because it expects an object.
     */
    @SerializedName("event_details")
    @Expose
    private EventDetails eventDetails;

    @SerializedName("event_fcm_id")
    @Expose
    private String eventFcmId;

    @SerializedName("event_fcmdelivery_status")
    @Expose
    private Integer eventFcmdeliveryStatus;

    /**
     * Both times are kept as raw strings, so the caller must parse or order them. Comparing them
     * as text gives time order only if every value uses the same fixed-width format.
     */
    @SerializedName("event_timestamp")
    @Expose
    private String eventTimestamp;

    @SerializedName("event_occur_time")
    @Expose
    private String eventOccurTime;


    @SerializedName("event_title_name")
    @Expose
    private String eventTitleName ;

    /**
     * Returns null when eventId was missing, so unboxing it to an int throws.
     */
    public Integer getEventId() {
        return eventId;
    }

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public String getEntity1() {
        return entity1;
    }

    public void setEntity1(String entity1) {
        this.entity1 = entity1;
    }

    public String getEntity2() {
        return entity2;
    }

    public void setEntity2(String entity2) {
        this.entity2 = entity2;
    }

    public String getEntity3() {
        return entity3;
    }

    public void setEntity3(String entity3) {
        this.entity3 = entity3;
    }

    public String getEventModuleId() {
        return eventModuleId;
    }

    public void setEventModuleId(String eventModuleId) {
        this.eventModuleId = eventModuleId;
    }

    public Integer getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(Integer eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public EventDetails getEventDetails() {
        return eventDetails;
    }

    public void setEventDetails(EventDetails eventDetails) {
        this.eventDetails = eventDetails;
    }

    public String getEventFcmId() {
        return eventFcmId;
    }

    public void setEventFcmId(String eventFcmId) {
        this.eventFcmId = eventFcmId;
    }

    public Integer getEventFcmdeliveryStatus() {
        return eventFcmdeliveryStatus;
    }

    public void setEventFcmdeliveryStatus(Integer eventFcmdeliveryStatus) {
        this.eventFcmdeliveryStatus = eventFcmdeliveryStatus;
    }

    public String getEventTimestamp() {
        return eventTimestamp;
    }

    public void setEventTimestamp(String eventTimestamp) {
        this.eventTimestamp = eventTimestamp;
    }

    public String getEventOccurTime() {
        return eventOccurTime;
    }

    public void setEventOccurTime(String eventOccurTime) {
        this.eventOccurTime = eventOccurTime;
    }

    public String getEventTitleName() {
        return eventTitleName;
    }

    public void setEventTitleName(String eventTitleName) {
        this.eventTitleName = eventTitleName;
    }

}
