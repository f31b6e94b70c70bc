/*
 * Subclass of RecentDocsProvider that adds and overrides nothing.
 */
package com.lormelio.mx;

import com.lormelio.mx.engine.recentdocs.RecentDocsProvider;

public class RecentDocsProviderOEMEC extends RecentDocsProvider {
}
