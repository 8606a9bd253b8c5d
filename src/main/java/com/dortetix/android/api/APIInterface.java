/*
 * Declares the Retrofit endpoints that a client from APIClient turns into HTTP calls. Each
 * relative path is resolved against that client's base URL plus its version prefix, so the same
 * method reaches a different route version depending on which client created the proxy. Every
 * method takes the Authorization and Accept header values from its caller and returns an unstarted
 * Call that the caller must enqueue.
 */
package com.dortetix.android.api;

import com.dortetix.android.module.configuration.ServerConfiguration;
import com.dortetix.android.module.createprofile.CreateProfile;
import com.dortetix.android.module.login.Login;
import com.dortetix.android.module.server.Server;
import com.dortetix.android.module.user.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIInterface {

    @GET("servers")
    Call<Server> getServerListApi(@Header("Authorization") String auth_key, @Header("Accept") String accept);

    /**
     * Form-encoded POST: the username and password go in the request body as fields, not in the
     * URL.
     */
    @FormUrlEncoded
    @POST("accounts")
    Call<CreateProfile> createProfileApi(@Header("Authorization") String auth_key, @Header("Accept") String accept, @Field("username") String username, @Field("password") String password);

    @GET("configuration")
    Call<ServerConfiguration> getOpenVPNServerFile(@Header("Authorization") String auth_key, @Header("Accept") String accept, @Query("server_id") String server_id, @Query("port_id") String port_id);

    /**
     * encoded = true inserts userId into the path exactly as given, without percent-encoding, so a
     * value containing a slash or a space changes the URL itself.
     */
    @GET("accounts/{userId}/wireguard-configuration")
    Call<ServerConfiguration> getWireGuardServerFile(@Header("Authorization") String auth_key, @Header("Accept") String accept, @Path(value = "userId", encoded = true) String userId, @Query("server_id") String server_id);

    @FormUrlEncoded
    @POST("accounts/validate")
    Call<Login> loginApi(@Header("Authorization") String auth_key, @Header("Accept") String accept, @Field("username") String username, @Field("password") String password);

    @GET("accounts/{userId}")
    Call<User> getUserDetails(@Header("Authorization") String auth_key, @Header("Accept") String accept, @Path(value = "userId", encoded = true) String userId);

    @GET("private/accounts/{userNm}")
    Call<User> getUserDetailsUserNm(@Header("Authorization") String auth_key, @Header("Accept") String accept, @Path(value = "userNm", encoded = true) String userNm);

    @FormUrlEncoded
    @POST("accounts/{userId}/change_password")
    Call<User> updateUserPw(@Header("Authorization") String auth_key, @Header("Accept") String accept, @Path(value = "userId", encoded = true) String userId, @Field("password") String password);

}
