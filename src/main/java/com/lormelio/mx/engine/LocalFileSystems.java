/*
 * Keeps one AndroidLocalFileSystems instance, created on the first getInstance call; later calls
 * return it and ignore their Context. Subclasses list mounted file systems and manage observers.
 */
package com.lormelio.mx.engine;

import android.content.Context;

/**
 * A container for local file systems
 */
public abstract class LocalFileSystems
{
	private static LocalFileSystems m_impl;

	public static synchronized LocalFileSystems getInstance(Context ctx)
	{
		if (m_impl == null)
		{
			m_impl = new AndroidLocalFileSystems(ctx);
		}

		return m_impl;
	}

	public abstract void addObserver(FileSystemEventObserver obs);

	public abstract LocalFileSystem[] getMountedFileSystems();

	public abstract void removeObserver(FileSystemEventObserver obs);
}
