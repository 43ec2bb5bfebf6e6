// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import fr.pcsoft.wdjava.core.CallbackReference;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/** The phone's connection: 1 Wi-Fi, 2 mobile, 3 none. */
public class WDAPINet
{
	private static BroadcastReceiver recepteur;
	private static Context contexteRecepteur;

	public static WDObjet internetConnecte()
	{
		return new WDBooleen(etat() != 3);
	}

	/** Calls the procedure at once with the current state and again at each change; "" stops it. */
	public static void internetConnecte(WDObjet procedure)
	{
		Context application = WDAppManager.getContext().getApplicationContext();
		if (recepteur != null && contexteRecepteur == application)
			application.unregisterReceiver(recepteur);
		recepteur = null;
		if (procedure.getString().isEmpty())
			return;
		WDCallback callback = WDCallback.create(new CallbackReference(procedure.getString()), -1, true);
		callback.execute(new WDEntier4(etat()));
		recepteur = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context c, Intent intent)
			{
				callback.execute(new WDEntier4(etat()));
			}
		};
		contexteRecepteur = application;
		application.registerReceiver(recepteur, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private static int etat()
	{
		NetworkInfo reseau = WDAppManager.getContext().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		return reseau == null || !reseau.isConnected() ? 3 : reseau.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
