/*
 * Retrofit interface of the news API, with paths relative to Constant.WEB_URL. RestAdapter turns
 * it into callable requests whose JSON replies Gson maps onto the Response classes.
 */
package in.pribetra.sarkariresults.connection;

import in.pribetra.sarkariresults.connection.response.ResponseHome;
import in.pribetra.sarkariresults.connection.response.ResponseNews;
import in.pribetra.sarkariresults.connection.response.ResponseTopic;
import in.pribetra.sarkariresults.model.SearchBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface API {

    @GET("api/home")
    Call<ResponseHome> getHome();

    /**
     * The SearchBody is sent as the JSON request body.
     */
    @POST("api/news")
    Call<ResponseNews> getListNewsAdv(@Body SearchBody body);

    /**
     * Retrofit leaves out a query parameter whose value is null.
     */
    @GET("api/topics")
    Call<ResponseTopic> getListTopic(@Query("page") int page, @Query("count") int count, @Query("q") String query);
}
