/*
 * Empty subclass of Quickpoint; it declares nothing of its own.
 */
package com.qo.android.quickpoint.mdv;

import com.qo.android.quickpoint.Quickpoint;

public class Quickpoint4 extends Quickpoint {
}
