/*
 * Callback reporting a change of drag state as one boolean.
 */
package com.lormelio.mx.common;

public interface DnDStateListener {
	public void onDragStateChanged(boolean draging);
}
