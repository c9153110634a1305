/*
 * Gson-mapped request body carrying the server id to switch to, with value equality and hashing on
 * that id.
 */
package app.server;

import com.google.gson.annotations.SerializedName;

public final class ChangeServerRequest {
    @SerializedName("serverId")
    public int serverId;

    public ChangeServerRequest() {
        // Mask 1 has bit 0 set, so a request built this way has serverId 0.
        this(0, 1);
    }

    public ChangeServerRequest(int serverId) {
        this.serverId = serverId;
    }

    // bit 0 of the mask selects the default server id 0
    public ChangeServerRequest(int serverId, int mask) {
        // For example (7, 2) keeps 7, while (7, 3) gives 0 because 3 & 1 is 1.
        this((mask & 1) != 0 ? 0 : serverId);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            return (o instanceof ChangeServerRequest) && this.serverId == ((ChangeServerRequest) o).serverId;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.serverId);
    }

    @Override
    public String toString() {
        return "ChangeServerRequest(serverId=" + this.serverId + ")";
    }
}
