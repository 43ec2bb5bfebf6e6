// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;

import fr.pcsoft.wdjava.core.CallbackReference;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.types.WDVariant;
import fr.pcsoft.wdjava.notification.WDNotification;

/** Notifications through NotificationManager, with the project's icon; an extra action's click runs its procedure. */
public class WDAPINotification
{
	private static final String CANAL = "wdjava";
	private static final String ACTION = "fr.pcsoft.wdjava.notification.ACTION";
	private static Context contexteRecepteur;

	public static void notifAjoute(WDObjet notification)
	{
		WDNotification n = WDNotification.de(notification);
		Context contexte = WDAppManager.getContext();
		int icone = WDProjet.getInstance().getIdIconeApplication();
		NotificationManager gestionnaire = contexte.getSystemService(NotificationManager.class);
		gestionnaire.createNotificationChannel(new NotificationChannel(CANAL, contexte.getPackageName(), NotificationManager.IMPORTANCE_DEFAULT));
		// Only the title, message, chronometer, deletable flag, application activation and extra
		// actions are read in this stub; WinDev's Notification type also applies properties such
		// as sound and vibration, which are ignored here.
		Notification.Builder b = new Notification.Builder(contexte, CANAL).setSmallIcon(icone)
				.setContentTitle(n.getProp(EWDPropriete.PROP_TITRE).getString())
				.setContentText(n.getProp(EWDPropriete.PROP_MESSAGE).getString())
				.setUsesChronometer(n.getProp(EWDPropriete.PROP_CHRONOMETRE).getBoolean())
				.setOngoing(Boolean.FALSE.equals(n.getProp(EWDPropriete.PROP_SUPPRIMABLE).getValeur()));
		if (n.getProp(EWDPropriete.PROP_ACTIVEAPPLICATION).getBoolean())
			b.setContentIntent(PendingIntent.getActivity(contexte, n.getId(), new Intent(contexte, contexte.getClass()), PendingIntent.FLAG_IMMUTABLE));
		int numero = n.getId() * 100;
		for (WDObjet action : ((WDVariant) n.getProp(EWDPropriete.PROP_ACTIONSUPPLEMENTAIRE)).getElements())
		{
			Intent clic = new Intent(ACTION).setPackage(contexte.getPackageName()).putExtra("procedure", action.getProp(EWDPropriete.PROP_ACTIONCLIC).getString());
			PendingIntent envoi = PendingIntent.getBroadcast(contexte, ++numero, clic, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			b.addAction(new Notification.Action.Builder(Icon.createWithResource(contexte, icone), action.getProp(EWDPropriete.PROP_LIBELLEACTION).getString(), envoi).build());
		}
		if (contexteRecepteur != contexte.getApplicationContext())
		{
			contexteRecepteur = contexte.getApplicationContext();
			contexteRecepteur.registerReceiver(new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context c, Intent intent)
				{
					WDCallback.create(new CallbackReference(intent.getStringExtra("procedure")), -1, true).execute();
				}
			}, new IntentFilter(ACTION));
		}
		gestionnaire.notify(n.getId(), b.build());
	}

	public static void notifSupprime(WDObjet notification)
	{
		WDAppManager.getContext().getSystemService(NotificationManager.class).cancel(WDNotification.de(notification).getId());
	}
}
