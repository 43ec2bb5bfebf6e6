// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.application;

import android.app.Activity;
import android.content.pm.PackageManager;

/** Holds the running activity. */
public class WDAppManager
{
	private static Activity activite;

	public static Activity getContext()
	{
		return activite;
	}

	static void setContext(Activity a)
	{
		activite = a;
	}

	/** Asks for the permissions not granted yet and throws while any of them is missing. */
	public static void requestPermissions(String[] permissions) throws PermissionException
	{
		for (String permission : permissions)
			if (activite.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
			{
				activite.requestPermissions(permissions, 0);
				throw new PermissionException("Permission refusée : " + permission);
			}
	}
}
