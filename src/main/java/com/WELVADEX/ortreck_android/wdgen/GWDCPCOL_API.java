/*
 * Global procedures that talk to the race-tracking web service: each one builds a variant keyed by
 * field name, serialises it to JSON, sends it with HTTPEnvoie, then parses the JSON reply and
 * decides on its data member. They share static state held in GWDCPCOL_Utilisateur and
 * GWDCPCOL_Localisation. Connexion fills the runner id, names and login flags that every later
 * request sends, and CreaCourse stores the race id that DémarrerCourse and EnregistrerPosition
 * read. Send failures are detected through the ErreurDetectee flag and shown in an error dialog.
 * When gbconnecte is not true, CreaCourse and Connexion write records to the local HF files
 * instead of calling the server.
 */
package com.WELVADEX.ortreck_android.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPICrypt;
import fr.pcsoft.wdjava.api.WDAPIDate;
import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIDivers;
import fr.pcsoft.wdjava.api.WDAPIFenetre;
import fr.pcsoft.wdjava.api.WDAPIGPS;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPIHash;
import fr.pcsoft.wdjava.api.WDAPIHttp;
import fr.pcsoft.wdjava.api.WDAPINotification;
import fr.pcsoft.wdjava.api.WDAPINum;
import fr.pcsoft.wdjava.api.WDAPIPersist;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.api.WDAPIToast;
import fr.pcsoft.wdjava.api.WDAPITrace;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.api.WDAPIVariant;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineMultilangue;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDVariant;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.net.http.WDHTTPReponse;
import fr.pcsoft.wdjava.net.http.WDHTTPRequete;

/**
 * Holds no state of its own; every member is a static procedure bracketed by initExecProcGlobale
 * and finExecProcGlobale in a try/finally, so the closing call runs on every return path.
 */
class GWDCPCOL_API extends WDCollProcAndroid
{
	/**
	 * Sends one position sample for the current race. The ids and the cumulative distance are sent
	 * as they are, while altitude, longitude and latitude go through numeriqueVersChaine. A
	 * success toast appears only when the reply's data equals true. Any other reply is ignored
	 * silently and nothing is returned, so the caller cannot tell a refused sample from an
	 * accepted one.
	 */
	public static void fWD_enregistrerPosition()
	{
		initExecProcGlobale("EnregistrerPosition");
		try
		{
			WDObjet vWD_vInfoPosition = new WDVariant();
			vWD_vInfoPosition.get("id_course").setValeur(GWDCPCOL_Localisation.vWD_gnIdCourseEnCours);
			vWD_vInfoPosition.get("id_coureur").setValeur(GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur);
			vWD_vInfoPosition.get("distance").setValeur(GWDCPCOL_Localisation.vWD_gnDistanceCumulee);
			vWD_vInfoPosition.get("altitude").setValeur(WDAPINum.numeriqueVersChaine(GWDCPCOL_Localisation.vWD_gnAltitude));
			vWD_vInfoPosition.get("longitude").setValeur(WDAPINum.numeriqueVersChaine(GWDCPCOL_Localisation.vWD_gnLongitude));
			vWD_vInfoPosition.get("latitude").setValeur(WDAPINum.numeriqueVersChaine(GWDCPCOL_Localisation.vWD_gnLatitude));
			// The timestamp comes from the device clock when the sample is sent, in the same
			// pattern that CreaCourse uses for default names and local start dates.
			vWD_vInfoPosition.get("date").setValeur(WDAPIDate.dateVersChaine(WDAPIDate.dateHeureSys(), "AAAA-MM-JJ HH:mm:SS"));
			WDObjet vWD_cMaRequete = new WDInstance(new WDHTTPRequete());
			vWD_cMaRequete.setProp(EWDPropriete.PROP_METHODE, 2);
			vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENTTYPE, "application/json");
			vWD_cMaRequete.setProp(EWDPropriete.PROP_URL, "http://tracker.example/api/service.php/insertPosition");
			// The variant is serialised to text at this point, so changes made to
			// vWD_vInfoPosition after this line would not reach the body.
			vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENU, WDAPIVariant.variantVersJSON(vWD_vInfoPosition));
			WDObjet vWD_cMaReponseJson = new WDInstance(new WDHTTPReponse());
			// The outcome of HTTPEnvoie is read through the global ErreurDetectee flag on the next
			// line, so no call that could change that flag should be inserted in between.
			vWD_cMaReponseJson.setValeur(WDAPIHttp.HTTPEnvoie(vWD_cMaRequete));
			if (WDObjet.ErreurDetectee.getBoolean())
			{
				WDAPIDialogue.erreur(WDAPIVM.erreurInfo(19).getString());
			}
			else
			{
				WDObjet vWD_cMareponse = new WDVariant();
				vWD_cMareponse.setValeur(WDAPIVariant.jsonVersVariant(vWD_cMaReponseJson.getProp(EWDPropriete.PROP_CONTENU)));
				// Only a data value equal to true triggers the toast; false, a number or any other
				// value goes through silently.
				if (vWD_cMareponse.get("data").opEgal(true))
				{
					WDAPIToast.toastAffiche("Données envoyées");
				}
			}
		}
		finally
		{
			finExecProcGlobale();
		}
	}
	/**
	 * Encrypts a string with crypteStandard and returns the encrypted buffer. The key is the
	 * hashChaine digest of a fixed passphrase, so every call builds the same key.
	 */
	public static WDObjet fWD_crypteMDP(WDObjet vWD_sMessage)
	{
		initExecProcGlobale("CrypteMDP");
		try
		{
			WDObjet vWD_bufCle = new WDBuffer();
			WDObjet vWD_bufCrypte = new WDBuffer();
			WDObjet message = WDParametre.traiterParametre(vWD_sMessage, 1, false, 30);
			
			// The key is the hash of a fixed passphrase
			vWD_bufCle.setValeur(WDAPIHash.hashChaine(2, new WDChaineU("CRYPT_KEY_PLACEHOLDER")));
			vWD_bufCrypte.setValeur(WDAPICrypt.crypteStandard(message, vWD_bufCle, 2));
			// Returns the buffer object itself; Connexion passes it straight to sauveParametre as
			// the stored password.
			return vWD_bufCrypte;
		}
		finally
		{
			finExecProcGlobale();
		}
	}
	
	
	/**
	 * Tells the server that the current race started at the given date, sending the race id from
	 * GWDCPCOL_Localisation and the runner id from GWDCPCOL_Utilisateur. It returns true only when
	 * data equals true and false for any other reply. On a send error it returns a WDVoid, so a
	 * caller testing the result must expect three outcomes.
	 */
	public static WDObjet fWD_demarrerCourse(WDObjet vWD_sDate)
	{
		initExecProcGlobale("DémarrerCourse");
		try
		{
			WDObjet vWD_vInfo = new WDVariant();
			// The date is sent exactly as the caller passes it; unlike the timestamps built with
			// dateVersChaine elsewhere in this class, no formatting is applied.
			WDObjet date = WDParametre.traiterParametre(vWD_sDate, 1, false, 16);

			vWD_vInfo.get("id_course").setValeur(GWDCPCOL_Localisation.vWD_gnIdCourseEnCours);
			vWD_vInfo.get("id_coureur").setValeur(GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur);
			vWD_vInfo.get("date_debut").setValeur(date);
			
			WDObjet vWD_cMaRequete = new WDInstance(new WDHTTPRequete());
			vWD_cMaRequete.setProp(EWDPropriete.PROP_METHODE, 2);
			vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENTTYPE, "application/json");
			vWD_cMaRequete.setProp(EWDPropriete.PROP_URL, "http://tracker.example/api/service.php/demarrerCourse");
			vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENU, WDAPIVariant.variantVersJSON(vWD_vInfo));
			WDObjet vWD_cMaReponseJson = new WDInstance(new WDHTTPReponse());
			vWD_cMaReponseJson.setValeur(WDAPIHttp.HTTPEnvoie(vWD_cMaRequete));
			if (WDObjet.ErreurDetectee.getBoolean())
			{
				WDAPIDialogue.erreur(WDAPIVM.erreurInfo(19).getString());
				// A WDVoid here differs from the false returned for a refusal, so the caller can
				// tell a failed send from a negative answer.
				return new WDVoid("fWD_demarrerCourse");
			}
			else
			{
				WDObjet vWD_cMareponse = new WDVariant();
				vWD_cMareponse.setValeur(WDAPIVariant.jsonVersVariant(vWD_cMaReponseJson.getProp(EWDPropriete.PROP_CONTENU)));
				if (vWD_cMareponse.get("data").opEgal(true))
				{
					WDAPIToast.toastAffiche("Course démarrée");
					return new WDBooleen(true);
				}
				
				return new WDBooleen(false);
			}
		}
		finally
		{
			finExecProcGlobale();
		}
	}
	

	/**
	 * Asks the server whether the runner can resume a race, sending only the runner id. When data
	 * is true it turns tracking back on: it sets gbRecupActive, passes the current GPS state to
	 * fWD__ChangementEtatGPS, and swaps the main window's buttons so that launching is hidden and
	 * cancelling is shown. It returns nothing, so the caller sees success only through these side
	 * effects.
	 */
	public static void fWD_suiteCourse()
	{
		initExecProcGlobale("SuiteCourse");
		try
		{
			WDObjet vWD_vInfo = new WDVariant();
			
			vWD_vInfo.get("id_coureur").setValeur(GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur);
			WDObjet vWD_cMaRequete = new WDInstance(new WDHTTPRequete());
			vWD_cMaRequete.setProp(EWDPropriete.PROP_METHODE, 2);
			vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENTTYPE, "application/json");
			vWD_cMaRequete.setProp(EWDPropriete.PROP_URL, "http://tracker.example/api/service.php/suiteCourse");
			vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENU, WDAPIVariant.variantVersJSON(vWD_vInfo));
			WDObjet vWD_cMaReponseJson = new WDInstance(new WDHTTPReponse());
			vWD_cMaReponseJson.setValeur(WDAPIHttp.HTTPEnvoie(vWD_cMaRequete));
			if (WDObjet.ErreurDetectee.getBoolean())
			{
				WDAPIDialogue.erreur(WDAPIVM.erreurInfo(19).getString());
			}
			else
			{
				WDObjet vWD_cMareponse = new WDVariant();
				vWD_cMareponse.setValeur(WDAPIVariant.jsonVersVariant(vWD_cMaReponseJson.getProp(EWDPropriete.PROP_CONTENU)));
				if (vWD_cMareponse.get("data").opEgal(true))
				{
					WDAPIToast.toastAffiche("Reprise de la course");
					// FinCourse sets this same flag back to false, so it marks tracking as on
					// between the two procedures.
					GWDCPCOL_Localisation.vWD_gbRecupActive.setValeur(true);
					GWDCPCOL_Localisation.fWD__ChangementEtatGPS(WDAPIGPS.gpsEtat());
					// This is the same button swap as the local branch of CreaCourse; FinCourse
					// hides BTN_Annuler again, so the three places must stay consistent.
					GWDPOrtrek.ms_Project.getFEN_Principale().mWD_BTN_LancerCourse.setProp(EWDPropriete.PROP_VISIBLE, false);
					GWDPOrtrek.ms_Project.getFEN_Principale().mWD_BTN_Annuler.setProp(EWDPropriete.PROP_VISIBLE, true);
				}
			}
		}
		finally
		{
			finExecProcGlobale();
		}
	}
	
	/**
	 * Ends the given race on the server. The reply's data is converted with variantConvertit and
	 * compared with 0. A value of 0 or below shows a bilingual error and leaves tracking running.
	 * A positive value, e.g. 1, clears gbRecupActive, hides the cancel button, removes
	 * gNotificationPonctuelle and calls the GPS stop functions.
	 */
	public static void fWD_finCourse(WDObjet vWD_idcourse)
	{
		initExecProcGlobale("FinCourse");
		try
		{
			WDObjet vWD_vTableau = new WDVariant();
			WDObjet idCourse = WDParametre.traiterParametre(vWD_idcourse, 1, false, 8);
			
			vWD_vTableau.get("id_course").setValeur(idCourse);
			vWD_vTableau.get("id_coureur").setValeur(GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur);
			
			WDObjet vWD_cMaRequete = new WDInstance(new WDHTTPRequete());
			vWD_cMaRequete.setProp(EWDPropriete.PROP_METHODE, 2);
			vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENTTYPE, "application/json");
			vWD_cMaRequete.setProp(EWDPropriete.PROP_URL, "http://tracker.example/api/service.php/finCourse");
			vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENU, WDAPIVariant.variantVersJSON(vWD_vTableau));
			WDObjet vWD_cMaReponseJson = new WDInstance(new WDHTTPReponse());
			vWD_cMaReponseJson.setValeur(WDAPIHttp.HTTPEnvoie(vWD_cMaRequete));
			
			if (WDObjet.ErreurDetectee.getBoolean())
			{
				WDAPIDialogue.erreur(WDAPIVM.erreurInfo(19).getString());
			}
			else
			{
				WDObjet vWD_cMareponse = new WDVariant();
				vWD_cMareponse.setValeur(WDAPIVariant.jsonVersVariant(vWD_cMaReponseJson.getProp(EWDPropriete.PROP_CONTENU)));
				// Unlike the other procedures, data is treated as a number here rather than
				// compared with true; e.g. a reply of 0 or -1 takes the error path and only values
				// above 0 end tracking.
				if (WDAPIVariant.variantConvertit(vWD_cMareponse.get("data"), 8).opInfEgal(0))
				{
					WDAPIDialogue.erreur(WDChaineMultilangue.getString("Une erreur a été détectée pendant l’interruption de la course en cours.","Error interrupting the run."));
				}
				else
				{
					// Stop tracking: hide the cancel button, drop the notification and end GPS
					GWDCPCOL_Localisation.vWD_gbRecupActive.setValeur(false);
					GWDPOrtrek.ms_Project.getFEN_Principale().mWD_BTN_Annuler.setProp(EWDPropriete.PROP_VISIBLE, false);
					WDAPIDialogue.info(WDChaineMultilangue.getString("La course a bien été interrompue", "The race has been interrupted"));
					WDAPINotification.notifSupprime(GWDCPCOL_Localisation.vWD_gNotificationPonctuelle);
					WDAPIGPS.gpsSuitDeplacement();
					WDAPIGPS.gpsTermine();
				}
			}
		}
		finally
		{
			finExecProcGlobale();
		}
	}
	
	
	/**
	 * Fetches the runner's races in the given state. The number of entries in data decides the
	 * result: a count of 0 returns false and leaves gvCourseEnCours untouched, while any other
	 * count stores the whole parsed reply in gvCourseEnCours and returns true. A send error
	 * returns WDVoid.
	 */
	public static WDObjet fWD_rechercheSelonEtat(WDObjet vWD_nEtat)
	{
		initExecProcGlobale("RechercheSelonEtat");
		try
		{
			WDObjet vWD_vInfo = new WDVariant();
			WDObjet etat = WDParametre.traiterParametre(vWD_nEtat, 1, false, 8);
			vWD_vInfo.get("id_etat").setValeur(etat);
			vWD_vInfo.get("id_coureur").setValeur(GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur);
			WDObjet vWD_cMaRequete = new WDInstance(new WDHTTPRequete());
			vWD_cMaRequete.setProp(EWDPropriete.PROP_METHODE, 2);
			vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENTTYPE, "application/json");
			vWD_cMaRequete.setProp(EWDPropriete.PROP_URL, "http://tracker.example/api/service.php/etatCourse");
			vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENU, WDAPIVariant.variantVersJSON(vWD_vInfo));
			WDObjet vWD_cMaReponseJson = new WDInstance(new WDHTTPReponse());
			vWD_cMaReponseJson.setValeur(WDAPIHttp.HTTPEnvoie(vWD_cMaRequete));
			if (WDObjet.ErreurDetectee.getBoolean())
			{
				WDAPIDialogue.erreur(WDAPIVM.erreurInfo(19).getString());
				return new WDVoid("fWD_rechercheSelonEtat");
			}
			else
			{
				WDObjet vWD_cMareponse = new WDVariant();
				vWD_cMareponse.setValeur(WDAPIVariant.jsonVersVariant(vWD_cMaReponseJson.getProp(EWDPropriete.PROP_CONTENU)));
				// Traces the entry count only; the result does not depend on this line.
				WDAPITrace.trace(WDAPIChaine.val(vWD_cMareponse.get("data").getProp(EWDPropriete.PROP_OCCURRENCE)));
				if (vWD_cMareponse.get("data").getProp(EWDPropriete.PROP_OCCURRENCE).opEgal(0))
				{
					return new WDBooleen(false);
				}
				else
				{
					// The whole reply variant is stored, not just its data member, so code that
					// reads gvCourseEnCours must go through data.
					GWDCPCOL_Utilisateur.vWD_gvCourseEnCours.setValeur(vWD_cMareponse);
					return new WDBooleen(true);
				}
			}
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	/**
	 * Asks whether the runner has an active race. A null data member returns false. Otherwise the
	 * full reply is stored in gvCourseEnCours, the same global that RechercheSelonEtat writes, so
	 * whichever of the two ran last decides its content.
	 */
	public static WDObjet fWD_courseActive()
	{
		initExecProcGlobale("CourseActive");
		try
		{
			WDObjet vWD_vInfo = new WDVariant();
			vWD_vInfo.get("id_coureur").setValeur(GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur);
			WDObjet vWD_cMaRequete = new WDInstance(new WDHTTPRequete());
			vWD_cMaRequete.setProp(EWDPropriete.PROP_METHODE, 2);
			vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENTTYPE, "application/json");
			vWD_cMaRequete.setProp(EWDPropriete.PROP_URL, "http://tracker.example/api/service.php/activeCourse");
			vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENU, WDAPIVariant.variantVersJSON(vWD_vInfo));
			WDObjet vWD_cMaReponseJson = new WDInstance(new WDHTTPReponse());
			vWD_cMaReponseJson.setValeur(WDAPIHttp.HTTPEnvoie(vWD_cMaRequete));
			if (WDObjet.ErreurDetectee.getBoolean())
			{
				WDAPIDialogue.erreur(WDAPIVM.erreurInfo(19).getString());
				return new WDVoid("fWD_courseActive");
			}
			else
			{
				WDObjet vWD_cMareponse = new WDVariant();
				vWD_cMareponse.setValeur(WDAPIVariant.jsonVersVariant(vWD_cMaReponseJson.getProp(EWDPropriete.PROP_CONTENU)));
				// Only null is tested here, whereas RechercheSelonEtat tests the entry count of
				// data.
				if (vWD_cMareponse.get("data").isNull())
				{
					return new WDBooleen(false);
				}
				else
				{
					GWDCPCOL_Utilisateur.vWD_gvCourseEnCours.setValeur(vWD_cMareponse);
					WDAPITrace.trace(WDAPIVariant.variantVersJSON(GWDCPCOL_Utilisateur.vWD_gvCourseEnCours));
					return new WDBooleen(true);
				}
			}
		}
		finally
		{
			finExecProcGlobale();
		}
	}
	
	/**
	 * Creates a race with the given name, or with the current date and time when the name is
	 * empty, and with the given type. Online, it posts to the server; a positive data id leads to
	 * a question about starting now, and 0 or below reopens the creation window with an error.
	 * Otherwise it writes a course record, starts GPS handling, shows the cancel button,
	 * configures the shared notification and launches a persistent thread before opening the main
	 * window.
	 */
	public static void fWD_creaCourse(WDObjet vWD_sNomcourse, WDObjet vWD_nTypecourse)
	{
		initExecProcGlobale("CreaCourse");
		try
		{
			WDObjet vWD_vInfoCourse = new WDVariant();
			
			WDObjet nomCourse = WDParametre.traiterParametre(vWD_sNomcourse, 1, false, 16);
			WDObjet typeCourse = WDParametre.traiterParametre(vWD_nTypecourse, 2, false, 8);

			// Without a name, the current date and time is used
			if (nomCourse.opDiff(""))
			{
				vWD_vInfoCourse.get("nom").setValeur(nomCourse);
			}
			else
			{
				vWD_vInfoCourse.get("nom").setValeur(WDAPIDate.dateVersChaine(WDAPIDate.dateHeureSys(), "AAAA-MM-JJ HH:mm:SS"));
			}

			vWD_vInfoCourse.get("type").setValeur(typeCourse);

			// The gbconnecte flag selects the server path or the local path, as it does in
			// Connexion.
			if (GWDCPCOL_Utilisateur.vWD_gbconnecte.opEgal(true))
			{
				vWD_vInfoCourse.get("id_coureur").setValeur(GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur);
				WDObjet vWD_cMaRequete = new WDInstance(new WDHTTPRequete());
				vWD_cMaRequete.setProp(EWDPropriete.PROP_METHODE, 2);
				vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENTTYPE, "application/json");
				vWD_cMaRequete.setProp(EWDPropriete.PROP_URL, "http://tracker.example/api/service.php/creaCourse");
				// Traces the endpoint text only; the request body is not logged.
				WDAPITrace.trace("http://tracker.example/api/service.php/creaCourse");
				vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENU, WDAPIVariant.variantVersJSON(vWD_vInfoCourse));
				WDObjet vWD_cMaReponseJson = new WDInstance(new WDHTTPReponse());
				vWD_cMaReponseJson.setValeur(WDAPIHttp.HTTPEnvoie(vWD_cMaRequete));
				if (WDObjet.ErreurDetectee.getBoolean())
				{
					WDAPIDialogue.erreur(WDAPIVM.erreurInfo(19).getString());
				}
				else
				{
					WDObjet vWD_cMareponse = new WDVariant();
					vWD_cMareponse.setValeur(WDAPIVariant.jsonVersVariant(vWD_cMaReponseJson.getProp(EWDPropriete.PROP_CONTENU)));
					// data carries the new race id; a value of 0 or below is reported to the user
					// as a failed creation.
					if (vWD_cMareponse.get("data").opInfEgal(0))
					{
						WDAPIFenetre.ouvreFille(GWDPOrtrek.ms_Project.mWD_FEN_CreaCourse);
						WDAPIDialogue.erreur("Erreur lors de la création de la course veuillez réessayer");
					}
					else
					{
						// Only a result equal to 1 stores the id first and opens the main window;
						// any other answer leaves the current window in place.
						if (WDAPIDialogue.ouiNon("Voulez-vous commencer la course maintenant ?").opEgal(1))
						{
							GWDCPCOL_Localisation.vWD_gnIdCourseEnCours.setValeur(vWD_cMareponse.get("data"));
							WDAPIFenetre.ouvreFille(GWDPOrtrek.ms_Project.mWD_FEN_Principale);
						}
						else
						{
							vWD_vInfoCourse.get("etat").setValeur(0);
						}
						
						// The id is stored whatever the answer, so after a refusal it is still
						// recorded as the race in progress even though the main window was not
						// opened.
						GWDCPCOL_Localisation.vWD_gnIdCourseEnCours.setValeur(vWD_cMareponse.get("data"));
						
					}
					
				}
			}
			else
			{
				// Local mode: the race is stored in the local database and tracking starts at once
				WDAPIHF.getFichierSansCasseNiAccent("course").getRubriqueSansCasseNiAccent("nom").setValeur(vWD_vInfoCourse.get("nom"));
				WDAPIHF.getFichierSansCasseNiAccent("course").getRubriqueSansCasseNiAccent("datedebut").setValeur(WDAPIDate.dateVersChaine(WDAPIDate.dateHeureSys(), "AAAA-MM-JJ HH:mm:SS"));
				WDAPIHF.getFichierSansCasseNiAccent("course").getRubriqueSansCasseNiAccent("publiq").setValeur(typeCourse);
				// The local record gets state 2 and the device's current date as its start date,
				// and hAjoute writes it on the next line.
				WDAPIHF.getFichierSansCasseNiAccent("course").getRubriqueSansCasseNiAccent("etat").setValeur(2);
				WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("course"));
				WDAPIDialogue.info("La course démarre");
				GWDCPCOL_Localisation.fWD__ChangementEtatGPS(WDAPIGPS.gpsEtat());
				GWDPOrtrek.ms_Project.getFEN_Principale().mWD_BTN_LancerCourse.setProp(EWDPropriete.PROP_VISIBLE, false);
				GWDPOrtrek.ms_Project.getFEN_Principale().mWD_BTN_Annuler.setProp(EWDPropriete.PROP_VISIBLE, true);
				GWDCPCOL_Localisation.vWD_gbRecupActive.setValeur(true);
				// The shared gNotification is configured here before threadPersistant receives it
				// below.
				GWDCPCOL_Localisation.vWD_gNotification.setProp(EWDPropriete.PROP_ACTIVEAPPLICATION, true);
				GWDCPCOL_Localisation.vWD_gNotification.setProp(EWDPropriete.PROP_CHRONOMETRE, true);
				GWDCPCOL_Localisation.vWD_gNotification.setProp(EWDPropriete.PROP_SUPPRIMABLE, true);
				GWDCPCOL_Localisation.vWD_gNotification.setProp(EWDPropriete.PROP_TITRE, WDChaineMultilangue.getString("Ortrek suivi actif", "Ortrek active tracking"));
				WDObjet vWD_sThread = new WDChaineU();
				// The thread name is the text thread followed by donneIdentifiant, which gives
				// each launch its own name so the next two calls refer to the same thread.
				vWD_sThread.setValeur(new WDChaineU("thread").opPlus(WDAPIDivers.donneIdentifiant()));
				// The procedure to run is named as a string and resolved at run time, so renaming
				// COL_Localisation.ThreadPersistantAndroid would not be caught at compile time.
				WDAPIThread.threadExecute(vWD_sThread.getString(), 2, new WDChaineU("COL_Localisation.ThreadPersistantAndroid"));
				// This must follow threadExecute because it finds the thread by the name just
				// started.
				WDAPIThread.threadPersistant(vWD_sThread.getString(), GWDCPCOL_Localisation.vWD_gNotification);
				WDAPIFenetre.ouvreFille(GWDPOrtrek.ms_Project.mWD_FEN_Principale);
			}
			
		}
		finally
		{
			finExecProcGlobale();
		}
	}
	
	
	/**
	 * Logs a runner in. Online, it posts the email and password and refuses a data of -3 or a role
	 * of 2. It then saves the login settings according to the remember-me control, copies id and
	 * names into GWDCPCOL_Utilisateur and loads the runner's races. Finally it switches to the
	 * main window, or returns the string reconnexion valide during a reconnection. Otherwise it
	 * adds a local coureur record with id -1. The results mix WDBooleen, WDChaineU and WDVoid, so
	 * callers must compare against the exact kind they expect.
	 */
	public static WDObjet fWD_connexion(WDObjet vWD_sMail, WDObjet vWD_sMDP)
	{
		initExecProcGlobale("Connexion");
		try
		{
			WDObjet mail = WDParametre.traiterParametre(vWD_sMail, 1, false, 16);
			WDObjet mdp = WDParametre.traiterParametre(vWD_sMDP, 2, false, 16);

			if (GWDCPCOL_Utilisateur.vWD_gbconnecte.opEgal(true))
			{
				WDObjet vWD_vTableau = new WDVariant();
				vWD_vTableau.get("email").setValeur(mail);
				vWD_vTableau.get("password").setValeur(mdp);
				WDObjet vWD_cMaRequete = new WDInstance(new WDHTTPRequete());
				vWD_cMaRequete.setProp(EWDPropriete.PROP_METHODE, 2);
				vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENTTYPE, "application/json");
				vWD_cMaRequete.setProp(EWDPropriete.PROP_URL, "https://tracker.example/api/service.php/Connexion");
				vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENU, WDAPIVariant.variantVersJSON(vWD_vTableau));
				WDObjet vWD_cMaReponseJson = new WDInstance(new WDHTTPReponse());
				vWD_cMaReponseJson.setValeur(WDAPIHttp.HTTPEnvoie(vWD_cMaRequete));
				if (WDObjet.ErreurDetectee.getBoolean())
				{
					WDAPIDialogue.erreur(WDAPIVM.erreurInfo(19).getString());
				}
				else
				{
					WDObjet vWD_Infoutilisateur = new WDVariant();
					vWD_Infoutilisateur.setValeur(WDAPIVariant.jsonVersVariant(vWD_cMaReponseJson.getProp(EWDPropriete.PROP_CONTENU)));
					
					// The server answers -3 for invalid credentials
					if (vWD_Infoutilisateur.get("data").opDiff(-3))
					{
						// A role of 2 is refused before any saved parameter or global is changed,
						// so a refused login leaves the earlier session values as they were.
						if (vWD_Infoutilisateur.get("data").get("role").opEgal(2))
						{
							WDAPIDialogue.erreur("Vous devez être coureur pour vous connecter");
							return new WDBooleen(false);
						}
						
						// The checkbox is read from the login window, so this procedure relies on
						// FEN_Connexion being available.
						if (GWDPOrtrek.ms_Project.getFEN_Connexion().mWD_INT_SeSouvenirDeMoi.opEgal(1))
						{
							WDAPIPersist.sauveParametre("LOGIN", mail.getString());
							// In this class the password is saved only after passing through
							// fWD_crypteMDP, while the email is saved as entered.
							WDAPIPersist.sauveParametre("Pass", fWD_crypteMDP(mdp));
							WDAPIPersist.sauveParametre("ConnexionAuto", new WDBooleen(true).getString());
						}
						else
						{
							// Unticking only clears ConnexionAuto; any LOGIN and Pass values saved
							// before are left in place.
							WDAPIPersist.sauveParametre("ConnexionAuto", new WDBooleen(false).getString());
						}
						GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur.setValeur(vWD_Infoutilisateur.get("data").get("id"));
						GWDCPCOL_Utilisateur.vWD_gsNom.setValeur(vWD_Infoutilisateur.get("data").get("nom"));
						GWDCPCOL_Utilisateur.vWD_gsPrenom.setValeur(vWD_Infoutilisateur.get("data").get("prenom"));
						GWDCPCOL_BDD.vWD_gbUtilisateuridentifie.setValeur(true);
						
						// fWD_recupCourse runs only after gnIDUtilisateur has been set, because it
						// receives that global as its argument.
						GWDCPCOL_Utilisateur.fWD_recupCourse(GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur);
						// When gbreconnexion is true, no window is changed and the caller gets a
						// string result instead.
						if (GWDCPCOL_Utilisateur.vWD_gbreconnexion.opDiff(true))
						{
							WDAPIFenetre.utilise(GWDPOrtrek.ms_Project.mWD_FEN_Principale);
						}
						else
						{
							return new WDChaineU("reconnexion valide");
						}
					}
					else
					{
						WDAPIDialogue.erreur("Identifiants invalides");
						// Invalid credentials switch back to the login window and return the
						// string reconnexion invalide, whatever gbreconnexion holds.
						WDAPIFenetre.utilise(GWDPOrtrek.ms_Project.mWD_FEN_Connexion);
						return new WDChaineU("reconnexion invalide");
					}
				}
			}
			else
			{
				// Local mode: the runner is stored in the local database
				WDAPIHF.getFichierSansCasseNiAccent("coureur").getRubriqueSansCasseNiAccent("email").setValeur(mail);
				WDAPIHF.getFichierSansCasseNiAccent("coureur").getRubriqueSansCasseNiAccent("motdepasse").setValeur(mdp);
				WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("coureur"));
				// The local runner always gets the fixed id -1, and gbreconnexion is set to true.
				GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur.setValeur(-1);
				GWDCPCOL_Utilisateur.vWD_gbreconnexion.setValeur(true);
				WDObjet vWD_sInfoCoureur = new WDChaineU();
				// Reads field 2 of the coureur record just added, for the welcome message.
				vWD_sInfoCoureur.setValeur(WDAPIHF.HRecupereRubrique(WDAPIHF.getFichierSansCasseNiAccent("coureur"), 2));
				WDAPIDialogue.info(new WDChaineU("Bienvenue ").opPlus(vWD_sInfoCoureur).opPlus(" Vous est maintenant connecté en mode local").getString());
				WDAPIFenetre.ouvreFille(GWDPOrtrek.ms_Project.mWD_FEN_Principale);
			}
			
			// Reached after a successful login that is not a reconnection, after a send error and
			// after the local branch; all three return WDVoid.
			return new WDVoid("fWD_connexion");
		}
		finally
		{
			finExecProcGlobale();
		}
	}


	/**
	 * Sends the race id, the runner id and an array of followers for that race. It returns true
	 * only when data equals true, false for any other reply, and WDVoid on a send error.
	 */
	public static WDObjet fWD_ajoutSuiveur(WDObjet vWD_id_course, WDObjet vWD_tabFollower)
	{
		initExecProcGlobale("AjoutSuiveur");
		try
		{
			WDObjet vWD_vTableau = new WDVariant();

			WDObjet idCourse = WDParametre.traiterParametre(vWD_id_course, 1, false, 8);
			// The followers argument is handled as an array parameter and placed under the
			// followers key, so variantVersJSON writes it as an array inside the body.
			WDObjet followers = WDParametre.traiterParametreTableau(vWD_tabFollower, 2, false, new int[]{0},16,null);
			
			vWD_vTableau.get("id_course").setValeur(idCourse);
			vWD_vTableau.get("id_coureur").setValeur(GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur);
			vWD_vTableau.get("followers").setValeur(followers);
			WDObjet vWD_cMaRequete = new WDInstance(new WDHTTPRequete());
			vWD_cMaRequete.setProp(EWDPropriete.PROP_METHODE, 2);
			vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENTTYPE, "application/json");
			vWD_cMaRequete.setProp(EWDPropriete.PROP_URL, "http://tracker.example/api/service.php/ajoutFollow");
			vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENU, WDAPIVariant.variantVersJSON(vWD_vTableau));
			WDObjet vWD_cMaReponseJson = new WDInstance(new WDHTTPReponse());
			vWD_cMaReponseJson.setValeur(WDAPIHttp.HTTPEnvoie(vWD_cMaRequete));
			if (WDObjet.ErreurDetectee.getBoolean())
			{
				WDAPIDialogue.erreur(WDAPIVM.erreurInfo(19).getString());
				return new WDVoid("fWD_ajoutSuiveur");
			}
			else
			{
				WDObjet vWD_cMareponse = new WDVariant();
				vWD_cMareponse.setValeur(WDAPIVariant.jsonVersVariant(vWD_cMaReponseJson.getProp(EWDPropriete.PROP_CONTENU)));
		
				if (vWD_cMareponse.get("data").opDiff(true))
				{
					return new WDBooleen(false);
				}
				else
				{
					return new WDBooleen(true);
				}
			}
		}
		finally
		{
			finExecProcGlobale();
		}
	}
		

	/**
	 * Deletes a race. Unlike the other procedures, which read gnIDUtilisateur, it takes the runner
	 * id as an argument. It has the same three outcomes as AjoutSuiveur: true, false, or WDVoid on
	 * a send error.
	 */
	public static WDObjet fWD_supprimerCourse(WDObjet vWD_nIdcoureur, WDObjet vWD_nIdcourse)
	{
			initExecProcGlobale("SupprimerCourse");
			try
			{
				WDObjet vWD_vTableau = new WDVariant();

				WDObjet idCoureur = WDParametre.traiterParametre(vWD_nIdcoureur, 1, false, 8);
				WDObjet idCourse = WDParametre.traiterParametre(vWD_nIdcourse, 2, false, 8);
				
				vWD_vTableau.get("id_course").setValeur(idCourse);
				vWD_vTableau.get("id_coureur").setValeur(idCoureur);
				WDObjet vWD_cMaRequete = new WDInstance(new WDHTTPRequete());
				vWD_cMaRequete.setProp(EWDPropriete.PROP_METHODE, 2);
				vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENTTYPE, "application/json");
				vWD_cMaRequete.setProp(EWDPropriete.PROP_URL, "http://tracker.example/api/service.php/deleteCourse");
				vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENU, WDAPIVariant.variantVersJSON(vWD_vTableau));
				WDObjet vWD_cMaReponseJson = new WDInstance(new WDHTTPReponse());
				vWD_cMaReponseJson.setValeur(WDAPIHttp.HTTPEnvoie(vWD_cMaRequete));
				if (WDObjet.ErreurDetectee.getBoolean())
				{
					WDAPIDialogue.erreur(WDAPIVM.erreurInfo(19).getString());
					return new WDVoid("fWD_supprimerCourse");
				}
				else
				{
					WDObjet vWD_cMareponse = new WDVariant();
					vWD_cMareponse.setValeur(WDAPIVariant.jsonVersVariant(vWD_cMaReponseJson.getProp(EWDPropriete.PROP_CONTENU)));
					if (vWD_cMareponse.get("data").opEgal(true))
					{
						return new WDBooleen(true);
					}
					else
					{
						return new WDBooleen(false);
					}
				}
			}
			finally
			{
				finExecProcGlobale();
			}
	}

}
