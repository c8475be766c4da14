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

    public void setZid(String zid) {
        this.zid = zid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProofType() {
        return proofType;
    }

    public void setProofType(String proofType) {
        this.proofType = proofType;
    }

    public String getProofNo() {
        return proofNo;
    }

    public void setProofNo(String proofNo) {
        this.proofNo = proofNo;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
