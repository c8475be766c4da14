/*
 * Gson fills this model of one saved identity from the keys named in each @SerializedName, and
 * since it has only getters, any key the answer lacks stays null.
 */
package co.solvario.aichain.hotel.model.repeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One saved identity of a repeat guest. photo is Base64 image text.
 */
public class Result_ {

    @SerializedName("zid")
    @Expose
    private String zid;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Snake-case keys map to camel-case fields through the annotation alone.
     */
    @SerializedName("proof_type")
    @Expose
    private String proofType;

    @SerializedName("proof_no")
    @Expose
    private String proofNo;

    @SerializedName("photo")
    @Expose
    private String photo;

    public String getZid() {
        return zid;
    }

    public String getName() {
        return name;
    }

    public String getProofType() {
        return proofType;
    }

    public String getProofNo() {
        return proofNo;
    }

    public String getPhoto() {
        return photo;
    }
}
