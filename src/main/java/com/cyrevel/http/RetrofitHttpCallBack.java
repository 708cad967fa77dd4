/*
 * Declares the Retrofit calls that return the response body as a String: GET and form-encoded
 * POST, each either as a path under the base URL or as a full URL.
 */
package com.cyrevel.http;

import android.support.annotation.Nullable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

//Retrofit的回调接口 (get / post)
public interface RetrofitHttpCallBack {

	/**
	 * With encoded = true the path is inserted without escaping, so slashes in it stay path
	 * separators; time goes out in a Cache-Time header.
	 */
	@GET("{path}")
	Call<String> get(@Path(value = "path", encoded = true) String path,
					 @QueryMap @Nullable Map<String, String> paramMap,
					 @Header("Cache-Time") @Nullable long time);

	@GET
	Call<String> getUrl(@Url String url,
						@QueryMap @Nullable Map<String, String> paramMap,
						@Header("Cache-Time") @Nullable long time);

	@POST("{path}")
    @FormUrlEncoded
	Call<String> post(@Path(value = "path",encoded = true) String path,
                      @FieldMap @Nullable Map<String, String> paramMap);


	@POST
    @FormUrlEncoded
	Call<String> postUrl(@Url String url, @FieldMap @Nullable Map<String, String> paramMap);

}
