/*
 * Adds no overrides, so each WebChromeClient callback keeps its platform default.
 */
package de.evrelor.mphilos.view;

import android.webkit.WebChromeClient;

public class MPHWebChromeClient extends WebChromeClient {
}
