/*
 * Subclasses the shared file preview provider in this package, adding no members.
 */
package com.lormelio.mx.am;

public class FilePreviewProvider extends com.qo.android.previews.FilePreviewProvider {
}
