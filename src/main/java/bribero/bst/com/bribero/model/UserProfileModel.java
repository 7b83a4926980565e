/*
 * Holds a user's login and profile fields and builds the JSON body for a profile update. toJson
 * chooses the keys to send from updateProfileType. Type 1 sends the username, plus the base64
 * avatar only when isUdateAvatar is set. Any other type sends the name, contact, school and parent
 * fields. getAvatar prefers the in-memory bitmap, which is transient, and otherwise decodes
 * avatarPicture.
 */
package bribero.bst.com.bribero.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.login.model.RegisterInfo;

public class UserProfileModel implements Serializable {

    // login detail
    public String id;
    public String username = "Welcome";
    public String password;
    public String avatarPicture = "";
    /**
     * Transient, so Java serialization skips it; after deserialization it is null and getAvatar
     * falls back to decoding avatarPicture again.
     */
    public transient Bitmap bitmap = null;
    public boolean isUdateAvatar = false;

    public List<RegisterInfo> ordersInfo;


    public String email;
    public String firstName;
    public String lastName;

    /**
     * Selects the toJson branch: 1 sends username and avatar, and every other value sends the
     * personal and parent details instead.
     */
    public int updateProfileType = 1;
    // update information detail
    public String age;
    public String gender = "";

    public String phone;
    public String school;

    public String fatherName;
    public String fatherEmail;
    public String fatherPhone;

    public String motherName;
    public String motherEmail;
    public String motherPhone;
    // update information detail end

    public Bitmap getAvatar() {
        // Falls back to decoding the base64 avatar when no bitmap is set
        return bitmap == null ? GetResourceUtil.base64ToBitmap(avatarPicture) : bitmap;
    }


    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("id", id);
            json.put("updateProfileType", updateProfileType);

            if (updateProfileType == 1) {
                json.put("userName", username);
                // An empty string replaces the picture unless isUdateAvatar is true, so an
                // unchanged avatar is not sent again.
                json.put("avatarPicture", isUdateAvatar ? avatarPicture : "");
            } else {
                json.put("firstName", firstName);
                json.put("lastName", lastName);
                // The password key is added only when non-empty, so a blank password leaves the
                // key out entirely.
                if (password != null && !password.isEmpty()) {
                    json.put("password", password);
                }
                json.put("email", email);
                json.put("phone", phone);
                json.put("age", age);
                json.put("gender", gender);
                json.put("school", school);
                json.put("fatherName", fatherName);
                json.put("fatherEmail", fatherEmail);
                json.put("fatherPhone", fatherPhone);
                json.put("motherName", motherName);
                json.put("motherEmail", motherEmail);
                json.put("motherPhone", motherPhone);

            }

        } catch (JSONException e) {

        }

        // Returned even when a put threw, in which case it holds only the keys added before the
        // failure.
        return json;
    }

    public String getFullName() {
        // Joined with one space; a null part appears as the text "null", e.g. "Ann null" when
        // lastName is unset.
        return firstName + " " + lastName;
    }


}
