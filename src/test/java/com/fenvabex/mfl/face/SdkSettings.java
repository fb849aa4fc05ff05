package com.fenvabex.mfl.face;

import com.fenvabex.mfl.face.model.APIConfig;
import com.fenvabex.mfl.face.model.APIHeaderConfig;
import com.fenvabex.mfl.face.model.APISettings;

import java.util.Collections;

/** Points the SDK at a server with one API header, as initialize does with the caller's configuration. */
public final class SdkSettings {
  private SdkSettings() {
  }

  public static void pointAt(String baseUrl, String apiKeyHeader, String apiKey, String bundleId) {
    APIConfig config = new APIConfig(baseUrl,
        Collections.singletonList(new APIHeaderConfig(apiKeyHeader, apiKey, "API key")));
    SDK.getInstance().apiSettings = new APISettings().edit()
        .setPrimaryConfig(config).setLivenessConfig(config).setBundleId(bundleId).build();
  }
}
