package com.zalvovo.apps.android;

/**
 * The singleton component implements this to inject ZalvoVoApplication.
 */
public interface ZalvoVoApplication_GeneratedInjector {
  void injectZalvoVoApplication(ZalvoVoApplication zalvoVoApplication);
}
