/*
 * Subclass of MxContentProvider that adds and overrides nothing.
 */
package com.lormelio.mx;

public class MxContentProviderOEMEC extends MxContentProvider {
}
