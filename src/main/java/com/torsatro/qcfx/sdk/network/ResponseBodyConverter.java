/*
 * Turns a response body into a T by reading it fully as a string and parsing it with a Gson
 * TypeAdapter.
 */
package com.torsatro.qcfx.sdk.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class ResponseBodyConverter<T> implements
                                      Converter<ResponseBody, T> {
    public final TypeAdapter<T> adapter;

    public ResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() reads the whole body into memory at once.
        String str = value.string();
        T result = adapter.fromJson(str);
        value.close();
        return result;
    }
}
