/*
 * Declares the Retrofit endpoints as asynchronous calls: each method returns nothing and reports
 * through its Callback. Paths are relative to the base URL of whichever adapter NetService built,
 * so the chosen ApiType decides which server answers. Each @Query value is added to the request
 * URL, and the two translate overloads differ only in sending a source language.
 */
package com.dramerio.redrawkeyboard.net;

import com.dramerio.redrawkeyboard.net.responses.OnlineTheme;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public interface Api {

    @GET("/redrawkeyboard/themes")
    void getOnlineThemes(@Query("dpi") String dpi, @Query("type") String type, @Query("debug") int debug,
                         Callback<List<OnlineTheme>> cb);

    @GET("/redrawkeyboard-beta/languages.json")
    void getLanguages(Callback<LanguageResponse> cb);

    @GET("/language/translate/v2")
    void translate(@Query("key") String key,
                   @Query("q") String query,
                   @Query("target") String target,
                   @Query("source") String source,
                   Callback<Response> cb);

    @GET("/language/translate/v2")
    void translate(@Query("key") String key,
                   @Query("q") String query,
                   @Query("target") String target,
                   Callback<Response> cb);

    @GET("/theme_api/like")
    void likeTheme(@Query("theme_id") int themeId, @Query("client_id") String key, Callback<Response> cb);

    @GET("/theme_api/unlike")
    void unlikeTheme(@Query("theme_id") int themeId, @Query("client_id") String key, Callback<Response> cb);

    /**
     * LanguageManager calls this through the DIRECT adapter, and the body is parsed as a JSON
     * array of language entries.
     */
    @GET("/redrawkeyboard/languages.json")
    void getGoogleLanguages(Callback<List<LanguageGoogleResponse>> cb);

}
