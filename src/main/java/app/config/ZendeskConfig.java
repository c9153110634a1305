/*
 * Gson-mapped Zendesk support settings: app id, client id and service URL, each null when missing
 * from the JSON.
 */
package app.config;

import com.google.gson.annotations.SerializedName;

public final class ZendeskConfig {
    @SerializedName("appId")
    public String appId;
    @SerializedName("clientId")
    public String clientId;
    @SerializedName("zendeskUrl")
    public String zendeskUrl;

    public ZendeskConfig() {
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
