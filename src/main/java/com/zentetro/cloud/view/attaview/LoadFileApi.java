/*
 * Retrofit endpoint that downloads a file at a full URL as a raw response body.
 */
package com.zentetro.cloud.view.attaview;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface LoadFileApi {

    @GET
    Call<ResponseBody> loadPdfFile(@Url String fileUrl);
}
