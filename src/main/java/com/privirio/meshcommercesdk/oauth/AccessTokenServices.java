/*
 * Retrofit interface for a store's token endpoint. Both calls POST form-encoded fields to the same
 * path, and storeName fills in the path segment. getAccessToken sends a username and password,
 * while refreshAccessToken sends a refresh token. The grant_type value passed in tells the server
 * which exchange to perform, and both calls parse the reply into AccessToken.
 */
package com.privirio.meshcommercesdk.oauth;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AccessTokenServices {

    @FormUrlEncoded
    @POST("/oauth2/{storeName}/token")
    Call<AccessToken> getAccessToken(@Path("storeName") String storeName,
                                     @Field("grant_type") String grantType,
                                     @Field("username") String username,
                                     @Field("password") String password,
                                     @Field("client_id") String clientId);

    @FormUrlEncoded
    @POST("/oauth2/{storeName}/token")
    Call<AccessToken> refreshAccessToken(@Path("storeName") String storeName,
                                         @Field("grant_type") String grantType,
                                         @Field("refresh_token") String refreshToken,
                                         @Field("client_id") String clientId);
}
