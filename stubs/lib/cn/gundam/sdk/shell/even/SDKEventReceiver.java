// Stand-in for UC's game-SDK shell library (cn.gundam.sdk.shell): base of the game's event receivers, and the dispatch of an
// event id to their @Subscribe methods (given as many of the event's arguments as each method takes), on the main thread.
package cn.gundam.sdk.shell.even;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public abstract class SDKEventReceiver {

    public static void dispatch(Collection<SDKEventReceiver> receivers, int event, Object... args) {
        for (final SDKEventReceiver r : new ArrayList<>(receivers)) {
            for (Class<?> c = r.getClass(); c != SDKEventReceiver.class; c = c.getSuperclass()) {
                for (final Method m : c.getDeclaredMethods()) {
                    Subscribe subscribe = m.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.event() != event) {
                        continue;
                    }
                    m.setAccessible(true);
                    final Object[] callArgs = Arrays.copyOf(args, m.getParameterCount());
                    Runnable call = () -> {
                        try {
                            m.invoke(r, callArgs);
                        } catch (Exception e) {
                            Log.w("SDKEventReceiver", "event " + event, e);
                        }
                    };
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        call.run();
                    } else {
                        new Handler(Looper.getMainLooper()).post(call);
                    }
                }
            }
        }
    }
}
