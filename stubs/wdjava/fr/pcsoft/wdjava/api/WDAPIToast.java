// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import android.widget.Toast;

import fr.pcsoft.wdjava.core.application.WDAppManager;

/** Toasts as Android toasts. */
public class WDAPIToast
{
	public static void toastAffiche(String message)
	{
		WDAPIDialogue.surFilPrincipal(() -> Toast.makeText(WDAppManager.getContext(), message, Toast.LENGTH_SHORT).show());
	}
}
