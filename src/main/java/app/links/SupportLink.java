/*
 * Gson-mapped support link holding one URL string from key url.
 */
package app.links;

import com.google.gson.annotations.SerializedName;

public final class SupportLink {
    @SerializedName("url")
    public String url;
}
