/*
 * Stand-in for Firebase Performance's FirebasePerfOkHttpClient (not served): it runs the call as
 * it is, without timing it.
 */
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {
    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
