/*
 * Supplies a numbered key read once from one of two embedded payloads, picked by the game's debug
 * flag. The eager singleton's constructor calls load, which Base64-decodes the chosen payload,
 * passes it through DataCodec.unpack, splits the text on a pipe into an index and a Base64 key,
 * and stores both for the getters.
 */
package cn.uc.gamesdk.security;

import cn.gundam.sdk.shell.param.GameParams;
import cn.gundam.sdk.shell.util.Base64Utils;
import cn.gundam.sdk.shell.util.DataCodec;
import cn.uc.gamesdk.log.SdkLog;

public class KeyLoader {

    private static final String TAG = "e";

    private static final String releaseKey = "H4sIAAAAAAAAAAXByQ6CMBAA0A/iAESj9cBhKhVZba2sNxXBoIIN2oHEj/c92/rFO0RXlEE4VP5dXxMQjFIBrkRACQEFPy6f0ktoRz11nJt49IpvadxI7k7GMuWoWlt/orEO35eo7zZ4alY+H4oXJ6ZZp3uVz4pkh05V1mQJvejXLbDzYwvIAITj/AFrEoRXgwAAAA==";

    private static final String debugKey = "H4sIAAAAAAAAAAXBwQ5DMBgA4AdyUCQLB4efaqZiW8dB3RpkOraqJv4t2cPv+wLyqxkiFZJXpi/nY7iAKLJMAG0QsAGeAZ++LbElCZfP9a43n6y7UsloDm2cDgP98N6R3GYRqFc8GlbLyAEdukSfepez9lz43ezdwFakfe6oyLoYtHEOWACINP0DkhG1R4MAAAA=";

    private static KeyLoader INSTANCE = new KeyLoader();

    private int keyIndex; // version

    private byte[] key; // 真实密钥

    private KeyLoader() {
        super();
        this.load();
    }

    public static final KeyLoader getInstance() {
        return INSTANCE;
    }

    // 解出 "版本|密钥" 两段
    private void load() {
        String k = this.selectPayload();
        try {
            byte[] data = DataCodec.unpack(Base64Utils.decode(k));
            String[] seg = new String(data).split("\\|");
            // Any other segment count leaves keyIndex 0 and key null; an exception is only logged,
            // so either field may stay unset.
            if (2 == seg.length) {
                this.keyIndex = Integer.parseInt(seg[0]);
                this.key = Base64Utils.decode(seg[1].getBytes());
            }
        } catch (Exception e) {
            SdkLog.logError(TAG, "load", "load key exception", e);
        }
    }

    private String selectPayload() {
        String p = null;
        // Read when the singleton is created, so the flag must be set before getInstance first
        // loads this class.
        if (GameParams.INSTANCE.debug()) {
            p = debugKey;
        } else {
            p = releaseKey;
        }
        return p;
    }

    public int getKeyIndex() {
        return this.keyIndex;
    }

    public byte[] getKey() {
        return this.key;
    }

}
