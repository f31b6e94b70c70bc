/*
 * Host callback: gates the save button and receives the final name.
 */
package com.lormelio.mx;

public interface SaveFileAsHelper$SaveFileAsInterface
{

	public abstract boolean canSaveToCurrentFolder();

	public abstract void onSaveFileAs(String s);
}
