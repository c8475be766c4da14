/*
 * Top-level shape of the login reply: Gson reads the JSON object under "result" into a
 * ResultLogin, and the field stays null if that key is absent.
 */
package co.solvario.aichain.hotel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("result")
    @Expose
    private ResultLogin result;

    public ResultLogin getResult() {
        return result;
    }

    public void setResult(ResultLogin result) {
        this.result = result;
    }
}
