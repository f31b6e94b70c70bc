/*
 * Subclasses the app's content provider in this package, adding no members.
 */
package com.lormelio.mx.am;

public class MxContentProvider extends com.lormelio.mx.MxContentProvider {
}
