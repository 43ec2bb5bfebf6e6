// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.debug;

import android.util.Log;

/** Writes to the debug log. */
public class DebugLog
{
	public static void log(String message, Throwable erreur)
	{
		Log.d("wdjava", message, erreur);
	}
}
