package app.account;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped game user identifiers, both defaulting to 0 when absent.
 */
public final class GameUser {
    @SerializedName("guid")
    public long guid;
    @SerializedName("id")
    public long id;

    public GameUser() {
    }

    @Override
    public int hashCode() {
        // This is Object's identity hash and there is no equals, so equal ids still compare
        // unequal.
        return super.hashCode();
    }
}
