/*
 * Declares the two Retrofit GET calls, each resolved against the base URL set by RetroClient,
 * returning the promo list and the version JSON.
 */
package com.zalvedor.buttocksworkoutforwomen.retrofit_cross_promo;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService {

    @GET("mobilestores/https/cross_promo_fitness/cross_promo_health_fitness_firstscreen.json")
    Call<CrossPromotionList> getCrossPromotionList();

    @GET("mobilestores/https/cross_promo_photoapps/verison.json")
    Call<VersionList> getVersion();


}
