/*
 * Gson-mapped pair of a locale code and the URL for it.
 */
package app.config;

import com.google.gson.annotations.SerializedName;

public final class LocalizedUrl {
    @SerializedName("locale")
    public String locale;
    @SerializedName("url")
    public String url;

    public LocalizedUrl() {
    }
}
