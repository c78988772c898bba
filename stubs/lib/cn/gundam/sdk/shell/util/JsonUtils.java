// Stand-in for UC's game-SDK shell library (cn.gundam.sdk.shell): lenient JSON parsing (null when invalid).
package cn.gundam.sdk.shell.util;

import org.json.JSONObject;

public class JsonUtils {
    public static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
