/*
 * Gson-mapped payment settings: a fallback URL for payment errors and per-locale URLs for
 * pre-order popups.
 */
package app.config;

import com.google.gson.annotations.SerializedName;

public final class PaymentConfig {
    @SerializedName("pay_error_fallback_url")
    public String payErrorFallbackUrl;
    @SerializedName("pre_order_popup_urls")
    public LocalizedUrl[] preOrderPopupUrls;

    public PaymentConfig() {
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
