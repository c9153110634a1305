package app.user;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped pack a payment session selected; id is 0 when absent from JSON.
 */
public final class SelectedPack {
    @SerializedName("id")
    public int id;

    public SelectedPack() {
    }

    /**
     * This is identity-based like Object's, so two packs with the same id need not hash equally.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
