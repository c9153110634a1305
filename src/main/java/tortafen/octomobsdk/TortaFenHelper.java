/*
 * Static facade over the TortaFen companion for initialising the SDK and fetching its instance.
 */
package tortafen.octomobsdk;

import android.app.Application;

import api.MessageException;

public class TortaFenHelper {
    static public TortaFen getInstance() {
        try {
            return TortaFen.Companion.getInstance();
        } catch (MessageException e) {
            e.printStackTrace();
            return null;
        }
    }

    static public void init(Application application, String secretKey, String baseUrl) {
        TortaFen.Companion.init(application, secretKey, baseUrl);
    }
}
