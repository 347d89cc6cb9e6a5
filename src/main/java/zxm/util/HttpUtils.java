/*
 * Builds a Retrofit instance that reads response bodies as plain strings and returns RxJava 2
 * types from service methods.
 */
package zxm.util;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpUtils {

    /**
     * 创建Retrofit：响应体按字符串读取，接口返回RxJava2类型
     *
     * @param baseUrl
     * @return
     */
    public static Retrofit createRetrofit(String baseUrl) {
        // Retrofit rejects a baseUrl whose path does not end in '/'.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

}
