/*
 * Builds a Retrofit client on Constant.WEB_URL with Gson converting the bodies, and makes a fresh
 * API implementation on every createAPI call.
 */
package in.pribetra.sarkariresults.connection;

import in.pribetra.sarkariresults.data.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {

    public static API createAPI() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.WEB_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(API.class);
    }
}
