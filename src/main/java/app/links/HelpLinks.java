/*
 * Gson-mapped help links, pairing the link read from key Community with the link read from key
 * Support.
 */
package app.links;

import com.google.gson.annotations.SerializedName;

public final class HelpLinks {
    @SerializedName("Community")
    public CommunityLink community;
    @SerializedName("Support")
    public SupportLink support;

    public HelpLinks() {
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
