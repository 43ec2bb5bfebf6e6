// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.utils;

import android.os.Looper;

/** Checks that the calling thread can receive Android callbacks. */
public class ThreadUtils
{
	public static void checkThread()
	{
		if (Looper.myLooper() == null)
			throw new IllegalStateException("Thread sans Looper : " + Thread.currentThread().getName());
	}
}
