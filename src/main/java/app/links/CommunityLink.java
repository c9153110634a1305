/*
 * Gson-mapped community link holding one URL string from key url.
 */
package app.links;

import com.google.gson.annotations.SerializedName;

public final class CommunityLink {
    @SerializedName("url")
    public String url;
}
