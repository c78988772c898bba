/*
 * Static helpers for the SDK: hiding system UI, checking phone numbers, providing the Retrofit
 * SdkApi, resolving a content Uri to a file path and looking up resource ids by name.
 * getApiService fills the Retrofit, OkHttp client and logging interceptor fields inherited from
 * NetworkHolder on its first call, and later calls reuse them.
 */
package com.torsatro.qcfx.sdk.view;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import com.google.gson.Gson;
import com.torsatro.qcfx.common.utils.logging.Level;
import com.torsatro.qcfx.common.utils.logging.LoggingInterceptor;
import com.torsatro.qcfx.sdk.api.SdkApi;
import com.torsatro.qcfx.sdk.config.UrlConfig;
import com.torsatro.qcfx.sdk.sign.SignInterceptor;
import com.torsatro.qcfx.sdk.network.GsonConverterFactory;
import com.torsatro.qcfx.sdk.network.NetworkHolder;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class NetworkHelper extends NetworkHolder {

    public static void hideSystemUi(View decorView) {

        // Flags depend on API level: KitKat and above get immersive full screen; above Honeycomb
        // but below KitKat get View.GONE; anything older returns without changing the view.
        int currentApiVersion = Build.VERSION.SDK_INT;
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (currentApiVersion > Build.VERSION_CODES.HONEYCOMB && currentApiVersion < Build.VERSION_CODES.KITKAT)
            flags = View.GONE;
        else if (currentApiVersion >= Build.VERSION_CODES.KITKAT)
            // immersive full screen with hidden navigation bar
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
        else
            return;
        decorView.setSystemUiVisibility(flags);

    }

    public static boolean isValidPhoneNumber(CharSequence str) {
        // Accepts exactly 11 digits starting with 1. Ten digits or a leading 2 fail, and an empty
        // string stops at the length check before the regex runs.
        return str.length() > 0 && Pattern.matches("^[1]\\d{10}$", str);
    }


    /**
     * Cached service, created once from the shared Retrofit instance and returned on every later
     * call.
     */
    public static SdkApi apiService;

    public static SdkApi getApiService() {
        if (apiService == null) {
            // the shared Retrofit client is built once, guarded by the holder class
            if (NetworkHolder.retrofit == null) {
                synchronized (NetworkHolder.class) {
                    // A second check inside the lock stops two threads that both saw null from
                    // building the client twice.
                    if (NetworkHolder.retrofit == null) {
                        NetworkHolder.loggingInterceptor = new LoggingInterceptor.Builder().loggable(false).level(Level.BODY).log(4)
                                .request("QCFX_LOG").response("QCFX_LOG").build();
                        // OkHttp runs application interceptors in the order added, so the logging
                        // interceptor sees each request before SignInterceptor handles it.
                        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(NetworkHolder.loggingInterceptor)
                                .addInterceptor(new SignInterceptor());
                        TimeUnit unit = TimeUnit.SECONDS;
                        // Timeouts of 15 seconds for connect, read and write, with no automatic
                        // retry, so a dropped connection reaches the observer as an error.
                        NetworkHolder.client = builder.connectTimeout(15L, unit).readTimeout(15L, unit).writeTimeout(15L, unit)
                                .retryOnConnectionFailure(false).build();
                        // The base URL is read from UrlConfig only at this first build; later
                        // changes to issueUrl are not seen by the reused Retrofit instance.
                        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                                .baseUrl(UrlConfig.getInstance().issueUrl).client(NetworkHolder.client)
                                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                        Gson gson = new Gson();
                        // Bodies are converted by the SDK's GsonConverterFactory over a default
                        // Gson, and calls are adapted to RxJava2 Observables.
                        NetworkHolder.retrofit = retrofitBuilder.addConverterFactory(new GsonConverterFactory(gson)).build();
                    }
                }
            }
            apiService = NetworkHolder.retrofit.create(SdkApi.class);
        }
        return apiService;
    }

    /**
     * Queries the MediaStore DATA column and returns the first row's value, or null when there is
     * no cursor or no row. The cursor is closed in finally even if the column lookup throws.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri, String selection, String[] selectionArgs) {
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, proj, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(column_index);
            } else {
                result = null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
    public static int getIdResId(Context context, String idName) {
        // The id is resolved by name in the app's own package at runtime; getIdentifier returns 0
        // when no resource of that name and type exists.
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }
    public static int getLayoutResId(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public static int getStyleResId(Context context, String styleName) {
        return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }
}
