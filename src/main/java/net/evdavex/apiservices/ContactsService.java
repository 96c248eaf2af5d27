package net.evdavex.apiservices;

import net.evdavex.models.TermsPrivacy;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Retrofit service under RetrofitFactory's base URL.
 */
public interface ContactsService {

    /**
     * The terms and privacy sections, GET {base}terms.
     */
    @GET("terms")
    Call<TermsPrivacy> getPrivacy();
}
