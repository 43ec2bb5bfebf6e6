package fr.pcsoft.wdjava.geo.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDVoid;

/**
 * Récepteur des alertes de proximité.
 */
class ProximityReceiver extends BroadcastReceiver
{
	private static final String	extraKey	= decodeString(toCharBuffer(""));
	private static final String	actionPrefix	= decodeString(toCharBuffer(""));

	final GeoLocationManager	owner;
	
	/**
	 * Intent de déclenchement de l'alerte associée au récepteur courant.
	 */
	PendingIntent pendingIntent	= null;
	/**
	 * Callback associé à la géolocalisation surveillée.
	 */
	private WDCallback	callback	= null;
	/**
	 * Identifiant du récepteur.
	 */
	private int	receiverId		= 0;

	/**
	 * Constructeur du récepteur d'alerte de proximité de position.
	 * @param geoLocationManager_p Gestionnaire des géolocalisations.
	 * @param context_p Contexte de l'application.
	 * @param callback_p Callback à appeler lors du déclenchement de l'alerte.
	 */
	public ProximityReceiver(final GeoLocationManager geoLocationManager_p,final Context context_p,
			final WDCallback callback_p)
	{
		super();
		// Pointeur sur le gestionnaire de géolocalisation
		owner = geoLocationManager_p;
		receiverId = GeoLocationManager.nextReceiverId++;
		final Intent intent = new Intent(getAction());
		pendingIntent = PendingIntent.getBroadcast(context_p,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
		
		callback  = callback_p;
	}
	
	/**
	 * Retourne le nom de l'action déclenchée par l'alerte.
	 * @return Le nom de l'action déclenchée par l'alerte.
	 */
	private final String getAction()
	{
		return actionPrefix + receiverId;
	}

	/**
	 * Indiquer le type des événements déclenchant l'action du service.
	 * <br> Il s'agit en l'occurence de la notification déclenchée par {PendingIntent}.
	 * @return Le filtre correspondant à l'action de l'alerte.
	 */
	IntentFilter getIntentFilter()
	{
		return new IntentFilter(getAction());
	}

	private static String decodeString(char[] _chaine)
	{
		int length=_chaine.length;
		for (int i = 0; length > i; i++)
		{
			int base=28;
			switch (i%5)
			{
				case 0:
					base=48;
					break;
				case 1:
					base=56;
					break;
				case 2:
					base=82;
					break;
				case 3:
					base=49;
					break;
			}
			_chaine[i]=(char) (_chaine[i] ^ base);
		}
		return new String(_chaine).intern();
	}

	private static char[] toCharBuffer(String _base_)
	{
		final char[] buf = _base_.toCharArray();
		if (buf.length<2)
			buf[0]^=0x1c;
		return buf;
	}

	/**
	 * Retourne l'identifiant du récepteur.
	 * @return l'identifiant du récepteur.
	 */
	public int getId()
	{
		return receiverId;
	}
	
	/**
	 * Libérer le récepteur.
	 * <br>L'alerte de proximité associée est supprimée du gestionnaire de position et le récepteur est désinscrit.
	 * @param context_p Contexte de l'application.
	 * @param geolocMngr_p Gestionnaire de position.
	 */
	void dispose(final Context context_p,final LocationManager geolocMngr_p)
	{
		// Détruit le pendingIntent associé au proximity alert
		if (pendingIntent != null && geolocMngr_p != null)
			geolocMngr_p.removeProximityAlert(pendingIntent);
		context_p.unregisterReceiver(this);
		if (owner.receivers != null)
			owner.receivers.remove(this);
	}
	
	@Override
	public void onReceive(Context context_p,Intent intent_p)
	{
		if (callback != null)
		{
			Bundle extras = intent_p.getExtras();
			final boolean entering = extras.getBoolean(extraKey);
			int nbParam = callback.getParameterCount();
			WDObjet param[] = new WDObjet[nbParam];
			if (nbParam>=1)
				param[0]=WDCallback.wrapBoolean(entering);
			if (nbParam>=2)
				param[1]=WDCallback.wrapInt(receiverId);
			final WDObjet result = callback.execute(param);
			if (result != null && !(result instanceof WDVoid) && result.getBoolean() == false)
			{
				// Si le callback renvoie faux alors on détruit l'étiquette de proximité
				dispose(context_p,owner.locationManager);
			}
		}
	}

}
