/*
 * Declares Retrofit POST calls to request a password reset and to create a customer in a store.
 */
package com.privirio.meshcommercesdk.retrofit.service.customer;

import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;
import com.privirio.meshcommercesdk.retrofit.model.customer.PasswordResetResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 *Interface for methods to gain/post basic customer information and reset password info
 */
public interface CustomersService {

    /**
     * Takes a raw OkHttp RequestBody, which Retrofit sends without conversion, so the caller sets
     * its content and media type.
     */
    @POST("/stores/{storeName}/customers/passwordreset")
    Call<PasswordResetResponse> resetPassword(@Body RequestBody body, @Path("storeName") String storeName, @Query("channel") String channel);

    /**
     * Retrofit omits the sensor-data header when its value is null.
     */
    @POST("/stores/{storeName}/customers")
    Call<Customer> createCustomer(@Header("X-acf-sensor-data") String sensorData, @Path("storeName") String storeName, @Query("channel")String channel, @Body Customer customer);


}
