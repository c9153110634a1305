package app.account;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped link between an external id and a numeric account id.
 */
public final class ExternalAccount {
    @SerializedName("external_id")
    public String externalId;
    @SerializedName("id")
    public long id;

    public ExternalAccount() {
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
