/*
 * A process-wide singleton that Zenvadex.initialize fills through the package-private set, which
 * copies every field from a Configuration. The getters return the stored values unchanged, and
 * each one is null until initialize has run.
 */
package ir.zenvadex;

import android.content.Context;

/**
 * Holds the configuration the host app gave to {@link Zenvadex#initialize}.
 */
public class Config {
    private static Config instance;

    private Context context;
    private String apiKey;
    private String accessKey;
    private String[] charkhoneSecrets;
    private String charkhoonePublicKey;

    /**
     * Synchronized so that concurrent first calls create only one instance; it does not call set
     * itself.
     */
    public static synchronized Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    void set(Zenvadex.Configuration configuration) {
        context = configuration.context;
        apiKey = configuration.apiKey;
        accessKey = configuration.accessKey;
        charkhoneSecrets = configuration.charkhoneSecrets;
        charkhoonePublicKey = configuration.charkhoonePublicKey;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Reads the stored context, so Zenvadex.initialize must have run first.
     */
    public String getApplicationPackageName() {
        return context.getPackageName();
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String[] getCharkhoneSecrets() {
        return charkhoneSecrets;
    }

    public String getCharkhoonePublicKey() {
        return charkhoonePublicKey;
    }
}
