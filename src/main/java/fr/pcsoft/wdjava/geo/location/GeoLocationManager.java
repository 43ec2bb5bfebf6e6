package fr.pcsoft.wdjava.geo.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import fr.pcsoft.wdjava.core.CallbackReference;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.PermissionException;
import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.utils.ThreadUtils;
import fr.pcsoft.wdjava.core.utils.WaitTask;
import fr.pcsoft.wdjava.geo.GeoException;
import fr.pcsoft.wdjava.geo.WDGeoPosition;

import java.util.Iterator;
import java.util.LinkedList;

public class GeoLocationManager implements LocationListener
{
	private static final String[] locationStrings = new String[]{
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer(""))
	};
	
	private String	providerName	= "";
	
	static GeoLocationManager	instance	= null;
	
	/**
	 * Callback appele lorsque la position de l'utilisateur change.
	 */
	private WDCallback	positionCallback	= null;
	/**
	 * Callback appele lorsque le status du provider change (service activé/désactivé et service disponible)
	 */
	private WDCallback	statusCallback		= null;
	
	/**
	 * Gestionnaire système des positions GPS
	 */
	LocationManager	locationManager	= null;
	
	/**
	 * Pour calculer les identifiants des récepteurs d'alerte de proximité.
	 */
	static int	nextReceiverId	= 1;
	/**
	 * Liste des récepteurs d'alerte de proximité utilisés.
	 */
	LinkedList<ProximityReceiver>	receivers	= null;
	/**
	 * Écouteur pour la récupération de la localisation actuelle.
	 */
	LocationListener	singleUpdateListener	= null;
	
	static
	{
		// Écoute les événements du projet
		WDProjet.getInstance().ajouterEcouteurProjet(new GeoProjectListener());
	}
	
	/**
	 * Constructeur privé.
	 */
	private GeoLocationManager()
	{
	}
	
	/**
	 * Retourne le gestionnaire de position, en contrôlant si demandé que le provider courant est disponible.
	 * @param controlerProvider_p Booléen indiquant s'il faut contrôler si le provider courant est disponible.
	 * @return L'objet contrôlant la gestion des positions GPS.
	 * @throws GeoException Exception levée en cas d'erreur.
	 */
	private LocationManager getLocationManager(boolean controlerProvider_p) throws GeoException
	{
		if (locationManager == null)
			locationManager = (LocationManager) WDAppManager.getContext().getSystemService(locationStrings[12]);
			
		if (controlerProvider_p)
		{
			String nomFournisseur = getProviderName();
			if (!locationManager.isProviderEnabled(nomFournisseur))
				throw new GeoException(fr.pcsoft.wdjava.core.ressources.messages.Messages.getMessage(locationStrings[11],nomFournisseur));
		}
		return locationManager;
	}
	
	/**
	 * Retourne l'instance unique du gestionnaire de position.
	 * @return L'instance unique du gestionnaire.
	 */
	public static GeoLocationManager getInstance()
	{
		if (!isInstanceCreated())
		{
			instance = new GeoLocationManager();
		}
		return instance;
	}
	
	/**
	 * Indique si l'instance a été créée.
	 * @return Booléen indiquant si l'instance a été créée.
	 */
	public final static boolean isInstanceCreated()
	{
		return instance != null;
	}
	
	/**
	 * Ajoute une alerte de proximité.
	 * @param callback_p Callback code à executer à l'apparition de l'alerte.
	 * @param latitude_p Latitude de l'alerte.
	 * @param longitude_p Longitude de l'alerte.
	 * @param rayonEnMetres_p Rayon de l'alerte en mètres.
	 * @param dureeValiditeEnDixiemeDeSeconde_p Durée de validité de l'alerte.
	 * @return L'identifiant de l'alerte pour qu'elle puisse être supprimée par la suite.
	 * @throws GeoException Exception levée en cas d'erreur.
	 */
	public synchronized int addProximityAlert(CallbackReference callback_p,double latitude_p,double longitude_p,double rayonEnMetres_p,int dureeValiditeEnDixiemeDeSeconde_p) throws GeoException
	{
		if (rayonEnMetres_p<0.0)
		{
			WDErreurManager.signalError(fr.pcsoft.wdjava.core.ressources.messages.Messages.getMessage(locationStrings[0]));
		}
		checkPermissions();
		WDCallback callback = WDCallback.create(callback_p,-1,true);
		
		Context context = WDAppManager.getContext();
		ProximityReceiver receiver = new ProximityReceiver(this,context,callback);
		
		getLocationManager(false).addProximityAlert(latitude_p,
				longitude_p,
				(float)rayonEnMetres_p,
				Math.max(-1, dureeValiditeEnDixiemeDeSeconde_p * 100),
				receiver.pendingIntent);
		context.registerReceiver(receiver, receiver.getIntentFilter());
		
		if (receivers == null)
			receivers = new LinkedList<ProximityReceiver>();
		receivers.add(receiver);
		return receiver.getId();
	}
	
	
	/**
	 * Retourne la position actuelle de l'utilisateur.
	 * @param dureeEnCentiemesDeSecondes_p Durée maximale de recherche de la position.
	 * @param providerJava_p Paramètre transmis à la tâche d'attente de la position.
	 * @return La position actuelle de l'utilisateur.
	 * @throws GeoException Exception levée en cas d'erreur.
	 */
	public synchronized Location getCurrentLocation(int dureeEnCentiemesDeSecondes_p,String providerJava_p) throws GeoException
	{
		if (dureeEnCentiemesDeSecondes_p <= 0)
			WDErreurManager.signalError(fr.pcsoft.wdjava.core.ressources.messages.Messages.getMessage(locationStrings[5]));
			
		checkPermissions();
		Location currentLocation = null;
		LocationManager locationManager = getLocationManager(true);
		
		ThreadUtils.checkThread();
		
		WaitTask task = new LocationUpdateTask(this, locationManager);
		try
		{
			task.executeAndWait(1,providerJava_p,dureeEnCentiemesDeSecondes_p * 10);
		}
		catch (Exception e)
		{
			throw new GeoException(e.getMessage());
		}
		finally
		{
			if (singleUpdateListener!=null)
			{
				locationManager.removeUpdates(singleUpdateListener);
				singleUpdateListener  = null;
			}
		}
	
		currentLocation = (Location) task.getResult();
		if (currentLocation == null) {
			currentLocation = locationManager.getLastKnownLocation(getProviderName());
			if (currentLocation == null)
				throw new GeoException(fr.pcsoft.wdjava.core.ressources.messages.Messages.getMessage(locationStrings[6]));
		}
		return currentLocation;
	}
	
	/**
	 * Fixer les critères de sélection du provider de localisation des postions.
	 * <br>Les critères combinent des bits de précision, de consommation, d'altitude, d'azimut et de vitesse.
	 * @param modeProvider_p Mode de sélection du provider (2 : réseau, 4 : selon les critères, sinon GPS).
	 * @param criteres_p Critère de sélection du provider.
	 * @throws GeoException Exception levée en cas d'erreur.
	 */
	public synchronized void setProviderCriteria(int modeProvider_p, int criteres_p) throws GeoException
	{
		checkPermissions();
		String provider = null;
		switch (modeProvider_p)
		{
			case 2:
				provider = locationStrings[4];
				break;
			default:
				provider = locationStrings[3];
				break;
		}
		
		if (modeProvider_p==4)
		{
			// List of criterias (amount of power consumption, position accuracy))
			Criteria crit = new Criteria();
			
			// Fix the accuracy according to criteria
			if ((criteres_p & 2) == 2)
				crit.setAccuracy(Criteria.ACCURACY_FINE);
			else
				if ((criteres_p & 1) == 1)
					crit.setAccuracy(Criteria.ACCURACY_COARSE);
			
			// Fix the power consumption according to criteria
			if ((criteres_p & 0x80) == 0x80)
				crit.setPowerRequirement(Criteria.POWER_HIGH);
			else
				if ((criteres_p & 0x40) == 0x40)
					crit.setPowerRequirement(Criteria.POWER_MEDIUM);
				else
					if ((criteres_p & 0x20) == 0x20)
						crit.setPowerRequirement(Criteria.POWER_LOW);
						
			// Set the altitude according to criteria
			crit.setAltitudeRequired((criteres_p & 8) == 8);
			
			// Set the bearing according to criteria
			crit.setBearingRequired((criteres_p & 4) == 4);
			
			// Set the speed according to criteria
			crit.setSpeedRequired((criteres_p & 0x10) == 0x10);
			
			provider = getLocationManager(false).getBestProvider(crit,true);
		}
		providerName = provider;
	}
	
	/**
	 * Demande le lancement de l'analyse des changements de statuts du provider sélectionné.
	 * <ul>
	 * <li>Quand le code Java du provider passe : Actif,Ressource temporairement indisponible, ou Ressource définitivement inacessibe.</li>
	 * <li>Quand l'utilisateur a désactivé le service de géolocalisation.</li>
	 * <li>Quand l'utilisateur a activé le service de géolocalisation.</li>
	 * </ul>
	 * @param evenement_p Callback exécuté sur changement.
	 * @throws GeoException Exception levée en cas d'erreur.
	 */
	public synchronized void startStatusUpdates(CallbackReference evenement_p) throws GeoException
	{
		// Lance l'écoute de changement de statut de la localisation
		statusCallback = WDCallback.create(evenement_p,-1,true);
		
		ThreadUtils.checkThread();
		checkPermissions();
		getLocationManager(false).requestLocationUpdates(getProviderName(), 
				1000*60,// durée minimale entre 2 appels d'update
				100.0f, // distance minimale entre 2 appels d'update
				this);
	}
	
	/**
	 * Fixer les conditions de rafraichissement de la position.
	 * @param lieuCallback_p Callback à exécuter lorsque la position change.
	 * @param dureeMinEnCentiemesDeSecondes_p Durée minimum écoulée entre 2 mises à jour.
	 * @param distanceMinEnMetres_p Déplacement minimum entre 2 mises à jour de position.
	 * @throws GeoException Exception levée en cas d'erreur.
	 */
	public synchronized void startLocationUpdates(CallbackReference lieuCallback_p, int dureeMinEnCentiemesDeSecondes_p, double distanceMinEnMetres_p) throws GeoException
	{
		if (dureeMinEnCentiemesDeSecondes_p <= 0)
			WDErreurManager.signalError(fr.pcsoft.wdjava.core.ressources.messages.Messages.getMessage(locationStrings[2]));
		if (distanceMinEnMetres_p <= 0.0)
			WDErreurManager.signalError(fr.pcsoft.wdjava.core.ressources.messages.Messages.getMessage(locationStrings[1]));
			
		checkPermissions();
		positionCallback = WDCallback.create(lieuCallback_p,-1,true);
		ThreadUtils.checkThread();
		getLocationManager(false).requestLocationUpdates(getProviderName(), dureeMinEnCentiemesDeSecondes_p * 10, (float) distanceMinEnMetres_p, this);
	}
	
	/**
	 * Supprime l'alerte de proximité dont l'identifiant est passé en paramètre.
	 * @param identifiantAlerte_p Identifiant de l'alerte.
	 */
	public synchronized void removeProximityAlert(int identifiantAlerte_p)
	{
		if (receivers == null)
			return;
		for (Iterator<ProximityReceiver> iterator = receivers.iterator(); iterator.hasNext();)
		{
			ProximityReceiver receiver = iterator.next();
			if (receiver != null && receiver.getId() == identifiantAlerte_p)
			{
				try
				{
					receiver.dispose(WDAppManager.getContext(),getLocationManager(false));
				}
				catch (GeoException e)
				{
					// Gestionnaire de position indisponible : l'alerte est tout de même retirée de la liste.
				}
				finally
				{
					receivers.remove(receiver);
				}
				break;
			}
		}
	}
	
	/**
	 * Permet d'arrêter la surveillance du statut du provider.
	 * @throws GeoException Exception levée en cas d'erreur.
	 */
	public synchronized void stopStatusUpdates() throws GeoException
	{
		//il n'y aura plus d'exécution de callback.
		statusCallback = null;
		if (positionCallback == null)
			getLocationManager(false).removeUpdates(this);
	}
	
	/**
	 * Retourne le nom du provider de localisation utilisé.
	 * <ul>
	 * <li>Le GPS</li>
	 * <li>le réseau</li>
	 * </ul>
	 * @return Le nom du provider de localisation utilisé.
	 */
	public synchronized String getProviderName()
	{
		// Default value
		if (providerName == null || providerName.equals(""))
			try
			{
				providerName = getLocationManager(false).isProviderEnabled(locationStrings[3]) ? 
						locationStrings[3] : locationStrings[4];
			}
			catch (GeoException e)
			{
				// Gestionnaire de position indisponible
				fr.pcsoft.wdjava.core.debug.DebugLog.log(locationStrings[10], e);
				return locationStrings[3];
			}
			
		return providerName;
	}
	
	/**
	 * Retourne le provider courant.
	 * @return Le provider courant.
	 * @throws GeoException Exception levée en cas d'erreur.
	 */
	public LocationProvider getProvider() throws GeoException
	{
		checkPermissions();
		return getLocationManager(true).getProvider(getProviderName());
	}
	
	/**
	 * Retourne le type de provider du gestionnaire.
	 * @return 1 pour le GPS, 2 sinon.
	 */
	public int getProviderKind()
	{
		if (getProviderName().equals(locationStrings[3]))
		{
			return 1;
		}
		return 2;
	}
	
	/**
	 * Indique si le provider supporte la récupération de la vitesse.
	 * @return La vitesse est supportée ou non.
	 * @throws GeoException Exception levée en cas d'erreur.
	 */
	public boolean isSpeedSupported() throws GeoException
	{
		LocationProvider provider = getProvider();
		if (provider == null)
		{
			return false;
		}
		return provider.supportsSpeed();
	}
	
	/**
	 * Retourne le niveau de la demande de consommation du provider. 
	 * <ul>
	 * <li>32 : consommation basse</li>
	 * <li>64 : consommation moyenne</li>
	 * <li>128 : consommation haute</li>
	 * <li>0 : aucun provider</li>
	 * </ul>
	 * @return Le niveau de la demande de consommation du provider.
	 * @throws GeoException Exception levée en cas d'erreur.
	 */
	public int getPowerLevel() throws GeoException
	{
		LocationProvider provider = getProvider();
		if (provider == null)
		{
			return 0;
		}
		
		switch (provider.getPowerRequirement())
		{
			case Criteria.POWER_LOW :
				return 32;

			case Criteria.POWER_HIGH :
				return 128;
			
			default :
				return 64;
		}
	}
	
	/**
	 * Indique si le provider supporte la récupération de l'altitude.
	 * @return Booléen indiquant si le provider supporte la récupération de l'altitude.
	 * @throws GeoException Exception levée en cas d'erreur.
	 */
	public boolean isAltitudeSupported() throws GeoException
	{
		LocationProvider provider = getProvider();
		if (provider == null)
		{
			return false;
		}
		return provider.supportsAltitude();
	}
	
	/**
	 * Indique si le provider supporte la récupération de l'azimut.
	 * @return le provider supporte la récupération de l'azimut.
	 * @throws GeoException Exception levée en cas d'erreur.
	 */
	public boolean isBearingSupported() throws GeoException
	{
		LocationProvider provider = getProvider();
		if (provider == null)
		{
			return false;
		}
		return provider.supportsBearing();
	}
	
	/**
	 * Retourne le niveau de la demande de précision du provider. 
	 * <ul>
	 * <li>2 : haute précision</li>
	 * <li>1 : faible précision</li>
	 * <li>0 : aucun provider</li>
	 * </ul>
	 * @return Le niveau de la demande de précision du provider.
	 * @throws GeoException Exception levée en cas d'erreur.
	 */
	public int getAccuracyLevel() throws GeoException
	{
		LocationProvider provider = getProvider();
		if (provider == null)
		{
			return 0;
		}
		return (provider.getAccuracy() == Criteria.ACCURACY_FINE) ? 2 : 1;
	}
	
	/**
	 * Retourne la dernière position connue.
	 * @return La dernière position connue.
	 * @throws GeoException Exception levée en cas d'erreur.
	 */
	public synchronized Location getLastKnownLocation() throws GeoException
	{
		checkPermissions();
		final Location location = getLocationManager(true).getLastKnownLocation(getProviderName());
		if (location == null)
			throw new GeoException(fr.pcsoft.wdjava.core.ressources.messages.Messages.getMessage(locationStrings[7]));
		return location;
	}
	
	/**
	 * Interrompre tous les services de géolocalisation en cours et libérer les ressources internes.
	 * <br>Toutes les alertes de proximité sont supprimées et le provider est réinitialisé.
	 * @throws GeoException Exception levée en cas d'erreur.
	 */
	public synchronized void reset() throws GeoException
	{
		// Interrompt le service de géolocalisation
		stopStatusUpdates();
		// Interrompt les mise à jour de position
		stopLocationUpdates();
		if (singleUpdateListener!=null)
		{
			getLocationManager(false).removeUpdates(singleUpdateListener);
		}

		if (receivers!=null)
		{
			final Context context = WDAppManager.getContext();
			final LocationManager locmgr = getLocationManager(false);
			for (Iterator<ProximityReceiver> iterator = receivers.iterator(); iterator.hasNext();)
			{
				final ProximityReceiver receiver = iterator.next();
				iterator.remove();
				receiver.dispose(context,locmgr);
			}
		}

		// Réinitialise le provider et le gestionnaire de position
		providerName = "";
		locationManager = null;
	}
	
	/**
	 * Retourne le statut du provider de géolacalisation.
	 * @return 1 si le provider est activé, 2 sinon.
	 * @throws GeoException Exception levée en cas d'erreur.
	 */
	public synchronized int getProviderStatus() throws GeoException
	{
		return getLocationManager(false).isProviderEnabled(getProviderName()) ? 1 : 2;
	}

	/**
	 * Cette méthode est appelée lorsque l'api Java détecte un changement de position.
	 */
	@Override
	public synchronized void onLocationChanged(Location location)
	{
		if (positionCallback != null)
		{
			int nbParam = positionCallback.getParameterCount();
			WDObjet param[] = new WDObjet[nbParam];
			if (nbParam>=1)
			{
				final WDGeoPosition geoPosition=new WDGeoPosition(location);
				// La position reçue par la surveillance est marquée précise
				geoPosition.setPrecise(true);
				param[0]=geoPosition;
			}
			positionCallback.execute(param);
		}
	}
			
	@Override
	public synchronized void onProviderDisabled(String provider)
	{
		// Le provider a été désactivé
		fireStatusEvent(2);
	}
	
	@Override
	public synchronized void onProviderEnabled(String provider)
	{
		// Le provider a été activé
		fireStatusEvent(1);
	}
	
	@Override
	public synchronized void onStatusChanged(String provider, int status, Bundle extras)
	{
		// Le status matériel du provider a changé
		int valeurWL;
		switch (status)
		{
			case LocationProvider.OUT_OF_SERVICE :
				valeurWL = 3;
				break;
			
			case LocationProvider.TEMPORARILY_UNAVAILABLE :
				valeurWL = 4;
				break;
			
			default :
				valeurWL = 5;
				break;
		}
		
		fireStatusEvent(valeurWL);
	}
	
	/**
	 * Permet d'arrêter la surveillance des changements des positions de l'utilisateur.
	 * @throws GeoException Exception levée en cas d'erreur.
	 */
	public synchronized void stopLocationUpdates() throws GeoException
	{
		positionCallback = null;
		if (statusCallback == null)
			getLocationManager(false).removeUpdates(this);
	}
	
	private static String decodeString(char[] _chaine)
	{
		int length=_chaine.length;
		for (int i = 0; length > i; i++)
		{
			int base=70;
			switch (i%5)
			{
				case 0:
					base=86;
					break;
				case 2:
					base=106;
					break;
				case 3:
					base=67;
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
			buf[0]^=0x46;
		return buf;
	}
	
	/**
	 * Appelle le callback associé au statut du provider courant.
	 * @param status_p Statut du provider.
	 */
	private void fireStatusEvent(final int status_p)
	{
		if (statusCallback != null)
		{
			int nbParam = statusCallback.getParameterCount();
			WDObjet param[] = new WDObjet[nbParam];
			if (nbParam>=1)
				param[0]=WDCallback.wrapInt(status_p);
			statusCallback.execute(param);
		}
	}
	
	/**
	 * Vérifie que l'application a le droit d'accéder à la géolocalisation.
	 * @throws GeoException Exception levée si l'application n'a pas le droit d'accèder à la géolocalisation.
	 */
	private final void checkPermissions() throws GeoException
	{
		try
		{
			WDAppManager.requestPermissions(new String[]{locationStrings[8], locationStrings[9]});
		}
		catch (PermissionException pasDeDroit)
		{
			throw new GeoException(690010, pasDeDroit.getMessage());
		}
	}
}
