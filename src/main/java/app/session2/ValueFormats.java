package app.session2;

import java.nio.charset.StandardCharsets;

public class ValueFormats {

    /**
     * UTF-8 bytes of the `(%s,%s,%s,value)` format.
     */
    public static final byte[] valueFormat = "(%s,%s,%s,value)".getBytes(StandardCharsets.UTF_8);
}
