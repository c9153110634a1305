package app.account;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped game server: its external id and its numeric id.
 */
public final class GameServer {
    @SerializedName("external_id")
    public String externalId;
    @SerializedName("id")
    public long id;

    public GameServer() {
    }

    @Override
    public int hashCode() {
        // This is Object's identity hash and there is no equals, so equal ids still compare
        // unequal.
        return super.hashCode();
    }
}
