/*
 * Retrofit endpoint that fetches androidversion.txt as a string Flowable and sends a header asking
 * the server to close the connection.
 */
package juejin.android.todesk.config;

import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface VersionService {
    @GET("androidversion.txt")
    @Headers("Connection:close")
    io.reactivex.Flowable<String> checkVersion();
}
