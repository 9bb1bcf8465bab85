/*
 * Entry point for the host app: it builds a Configuration with the nested Builder and passes it to
 * initialize, which copies the values into the Config singleton. A Configuration is immutable and
 * only Builder.build can create one. Its package-private fields let Config read the values
 * directly.
 */
package ir.zenvadex;

import android.content.Context;

public class Zenvadex {

    /**
     * Calling this again replaces every stored value, and options not set on the new builder
     * become null.
     */
    public static void initialize(Configuration configuration) {
        Config.getInstance().set(configuration);
    }

    public static class Configuration {
        final Context context;
        final String apiKey;
        final String accessKey;
        final String[] charkhoneSecrets;
        final String charkhoonePublicKey;

        private Configuration(Builder builder) {
            context = builder.context;
            apiKey = builder.apiKey;
            accessKey = builder.accessKey;
            charkhoneSecrets = builder.charkhoneSecrets;
            charkhoonePublicKey = builder.charkhoonePublicKey;
        }

        public static class Builder {
            private final Context context;
            private String apiKey;
            private String accessKey;
            private String[] charkhoneSecrets;
            private String charkhoonePublicKey;

            public Builder(Context context) {
                // Keeps the application context instead of the context passed in, so an activity
                // given here is not held.
                this.context = context.getApplicationContext();
            }

            public Builder apiKey(String apiKey) {
                this.apiKey = apiKey;
                return this;
            }

            public Builder accessKey(String accessKey) {
                this.accessKey = accessKey;
                return this;
            }

            public Builder charkhoneSecrets(String[] charkhoneSecrets) {
                this.charkhoneSecrets = charkhoneSecrets;
                return this;
            }

            public Builder charkhoonePublicKey(String charkhoonePublicKey) {
                this.charkhoonePublicKey = charkhoonePublicKey;
                return this;
            }

            /**
             * Options that were never set stay null, because build does no checks.
             */
            public Configuration build() {
                return new Configuration(this);
            }
        }
    }
}
