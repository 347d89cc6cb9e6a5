/*
 * Lazily builds one shared Retrofit VersionService whose base URL comes from the todesk.update.url
 * system property, with a fixed default.
 */
package juejin.android.todesk.util;

import juejin.android.todesk.config.VersionService;

import zxm.util.HttpUtils;

public class UpdateClient {
    /**
     * Volatile so the double-checked locking in getApi publishes the service fully built.
     */
    private static volatile VersionService api;

    public UpdateClient() {
        api = HttpUtils.createRetrofit(System.getProperty("todesk.update.url", "http://update.app.example/")).create(VersionService.class);
    }

    public static VersionService getApi() {
        if (api == null) {
            synchronized (UpdateClient.class) {
                if (api == null) {
                    new UpdateClient();
                }
            }
        }
        return api;
    }
}
