package app.user;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped user record; id is 0 when absent from JSON.
 */
public final class UserProfile {
    @SerializedName("id")
    public int id;

    public UserProfile() {
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
