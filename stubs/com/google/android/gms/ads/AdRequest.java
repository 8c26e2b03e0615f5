// Stand-in for Google Mobile Ads, which Maven Central does not serve.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    private final Map<Class<?>, Bundle> extras = new HashMap<>();

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return extras.get(adapterClass);
    }

    public static class Builder {
        private final AdRequest request = new AdRequest();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            request.extras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            // Every call returns one shared request, unlike the SDK, which builds a new one.
            return request;
        }
    }
}
