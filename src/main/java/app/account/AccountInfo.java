package app.account;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped account identifiers, both defaulting to 0 when absent.
 */
public final class AccountInfo {
    @SerializedName("guid")
    public long guid;
    @SerializedName("id")
    public long id;

    public AccountInfo() {
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
