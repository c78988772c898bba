// Stand-in for UC's game-SDK shell library (cn.gundam.sdk.shell): parameters whose @Key fields turn into a JSON object.
package cn.gundam.sdk.shell.param;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

import org.json.JSONObject;

public abstract class Params {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Key {
        String value();
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        for (Class<?> c = getClass(); c != Params.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Key key = f.getAnnotation(Key.class);
                if (key != null) {
                    try {
                        f.setAccessible(true);
                        json.put(key.value(), f.get(this));
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return json;
    }
}
