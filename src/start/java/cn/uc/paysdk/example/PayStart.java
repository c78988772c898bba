package cn.uc.paysdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.SharePreferenceCustom;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.stub.LogServer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * A game using the UC pay SDK (README "Use the UC pay SDK"; not a test): its activity inits the SDK, pays two orders, makes
 * one mistake and exits, printing each answer. The pay core is the stand-in that the shipped entry.xml names; the pay log
 * server stand-in runs on localhost, set as the logServer preference.
 */
@RunWith(RobolectricTestRunner.class)
public class PayStart {
    private final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<String>();
    private final SDKCallbackListener listener = new SDKCallbackListener() {
        @Override
        public void onSuccessful(int code, Response response) {
            answers.add("success " + code + (response == null ? "" : ", type " + response.getType() + ", data " + response.getData()));
        }

        @Override
        public void onErrorResponse(SDKError error) {
            answers.add("error " + error.getCode() + ": " + error.getMessage());
        }
    };

    @Test
    public void start() throws Exception {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        LogServer logServer = new LogServer();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's default mobile network has no type name, which a device's has
        ReflectionHelpers.setField(((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo(), "mTypeName", "MOBILE");
        // initSDK logs before it reads the preference, so the first logs go where the preference leads too
        CommonVars.LOG_SERVER = logServer.start();
        SharePreferenceCustom.saveUserdata(game, SharePreferenceCustom.LOG_SERVER, CommonVars.LOG_SERVER);
        System.out.println("stand-in started: pay log server on " + CommonVars.LOG_SERVER);

        SDKCore.initSDK(game, new Intent().putExtra("game_id", "7210").putExtra("user_id", "player1"), listener);
        System.out.println("initSDK(game_id 7210, user_id player1): " + answers.poll(10, TimeUnit.SECONDS));
        for (String[] order : new String[][] {{"order-1", "6.00"}, {"order-2", "30.00"}}) {
            SDKCore.pay(game, new Intent().putExtra("cp_order_id", order[0]).putExtra("order_amt", order[1]), listener);
            Intent page = shadowOf(game.getApplication()).getNextStartedActivity();
            System.out.println("pay(" + order[0] + ", " + order[1] + "): page " + page.getComponent().getShortClassName()
                    + " for " + page.getStringExtra("cp_order_id") + ", " + answers.poll(10, TimeUnit.SECONDS));
        }
        SDKCore.pay(game, new Intent(), listener);
        System.out.println("pay(order intent with no extras): " + answers.poll(10, TimeUnit.SECONDS));
        SDKCore.exitSDK(game);
        System.out.println("exitSDK: stopped " + shadowOf(game.getApplication()).getNextStoppedService().getComponent().getShortClassName());
        logServer.shutdown();
    }
}
