/*
 * Holds the user's session state as runtime globals and two procedures that act on it. init
 * allocates and registers every global under the collection name, so it has to run before either
 * procedure reads or writes them. recupCourse posts the runner id to a remote service and keeps
 * the decoded reply in gvCourseEnAttente. If the request fails, it shows an error instead.
 * deconnexion erases stored login parameters, resets location and user globals and reopens the
 * login window.
 */
package com.WELVADEX.ortreck_android.wdgen;

import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIFenetre;
import fr.pcsoft.wdjava.api.WDAPIHttp;
import fr.pcsoft.wdjava.api.WDAPIPersist;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.api.WDAPIVariant;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineMultilangue;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDVariant;
import fr.pcsoft.wdjava.net.http.WDHTTPReponse;
import fr.pcsoft.wdjava.net.http.WDHTTPRequete;

class GWDCPCOL_Utilisateur extends WDCollProcAndroid
{
/**
 * Each global starts as the shared unallocated reference until init replaces it with a typed
 * value.
 */
public static WDObjet vWD_gbDebogueur = WDVarNonAllouee.ref;
public static WDObjet vWD_gnIDUtilisateur = WDVarNonAllouee.ref;
public static WDObjet vWD_gsNom = WDVarNonAllouee.ref;
public static WDObjet vWD_gsPrenom = WDVarNonAllouee.ref;
public static WDObjet vWD_gvCourseEnAttente = WDVarNonAllouee.ref;
public static WDObjet vWD_gvCourseEnCours = WDVarNonAllouee.ref;
public static WDObjet vWD_gbconnecte = WDVarNonAllouee.ref;
public static WDObjet vWD_gbreconnexion = WDVarNonAllouee.ref;

/**
 * Déclaration des variables globales de la collection
 */
public static void init()
{
	vWD_gbDebogueur = new WDBooleen();
	declarerVariableGlobale("COL_Utilisateur", "gbDebogueur", vWD_gbDebogueur);
	vWD_gnIDUtilisateur = new WDEntier4();
	vWD_gnIDUtilisateur.setValeur(0);
	declarerVariableGlobale("COL_Utilisateur", "gnIDUtilisateur", vWD_gnIDUtilisateur);
	vWD_gsNom = new WDChaineU();
	declarerVariableGlobale("COL_Utilisateur", "gsNom", vWD_gsNom);
	vWD_gsPrenom = new WDChaineU();
	declarerVariableGlobale("COL_Utilisateur", "gsPrenom", vWD_gsPrenom);
	vWD_gvCourseEnAttente = new WDVariant();
	declarerVariableGlobale("COL_Utilisateur", "gvCourseEnAttente", vWD_gvCourseEnAttente);
	vWD_gvCourseEnCours = new WDVariant();
	declarerVariableGlobale("COL_Utilisateur", "gvCourseEnCours", vWD_gvCourseEnCours);
	vWD_gbconnecte = new WDBooleen();
	// The registered name is accented while the Java field is not, so name-based lookups must use
	// the accented form.
	declarerVariableGlobale("COL_Utilisateur", "gbconnecté", vWD_gbconnecte);
	vWD_gbreconnexion = new WDBooleen();
	declarerVariableGlobale("COL_Utilisateur", "gbreconnexion", vWD_gbreconnexion);
}

/**
 * --> UTILISATEUR, FONCTIONS EN LIENS AVEC L'UTILISATEUR
 */
public static void fWD_infos()
{
	// The body is empty, so calling it only opens and closes a procedure context.
	initExecProcGlobale("Infos");
	
	finExecProcGlobale();
}

/**
 * --> Récupérer Course
 *
 * @param vWD_nIdutilisateur identifiant du coureur
 */
public static void fWD_recupCourse(WDObjet vWD_nIdutilisateur)
{
	// The matching finExecProcGlobale sits in finally, so the context closes even if a runtime
	// call throws.
	initExecProcGlobale("RécupCourse");

	try	{
		// Variables
		WDObjet vWD_cMaRequete = WDVarNonAllouee.ref;
		WDObjet vWD_cMaReponseJson = WDVarNonAllouee.ref;
		WDObjet vWD_vTableau = WDVarNonAllouee.ref;
		WDObjet vWD_vListeCourse = WDVarNonAllouee.ref;
		vWD_vTableau = new WDVariant();
		// The argument is processed as the procedure's first parameter, giving a local copy used
		// for the request body.
		WDObjet vWD_nIdutilisateur_loc = WDParametre.traiterParametre(vWD_nIdutilisateur, 1, false, 8);

		vWD_vTableau.get("id_coureur").setValeur(vWD_nIdutilisateur_loc);
		// With id 42 the body serialised below is {"id_coureur": 42, "id_etat": 1}, and the state
		// value is always 1.
		vWD_vTableau.get("id_etat").setValeur(1);
		vWD_cMaRequete = new WDInstance(new WDHTTPRequete());
		vWD_cMaRequete.setProp(EWDPropriete.PROP_METHODE, 2);
		vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENTTYPE, "application/json");
		vWD_cMaRequete.setProp(EWDPropriete.PROP_URL, "https://runs.example/api/service.php/etatCourse");
		vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENU, WDAPIVariant.variantVersJSON(vWD_vTableau));
		vWD_cMaReponseJson = new WDInstance(new WDHTTPReponse());
		// A send failure does not throw here; it sets the ErreurDetectee flag tested next.
		vWD_cMaReponseJson.setValeur(WDAPIHttp.HTTPEnvoie(vWD_cMaRequete));
		if (WDObjet.ErreurDetectee.getBoolean()) {
			WDAPIDialogue.erreur(WDAPIVM.erreurInfo(19).getString());
		}
		else {
			vWD_vListeCourse = new WDVariant();
			// The reply content is decoded from JSON into a variant whose "data" member decides
			// success.
			vWD_vListeCourse.setValeur(WDAPIVariant.jsonVersVariant(vWD_cMaReponseJson.getProp(EWDPropriete.PROP_CONTENU)));
			// Test de la requète
			if (WDAPIVariant.variantConvertit(vWD_vListeCourse.get("data"), 8).opInf(0)) {
				WDAPIDialogue.erreur(WDChaineMultilangue.getString("Impossible de récupérer la liste des courses en cours", "An error as occurred during the fetching of ongoing run "));
				WDAPIFenetre.ouvreFille(GWDPOrtrek.ms_Project.mWD_FEN_Connexion, new WDObjet[] { new WDChaineU("") });
			}
			else {
				// Enregistrement de la réponse dans une variable globale
				vWD_gvCourseEnAttente.setValeur(vWD_vListeCourse);
			}
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

/**
 * --> Déconnexion
 */
public static void fWD_deconnexion()
{
	initExecProcGlobale("Déconnexion");

	try	{
		// Suppression des données sauvegardé
		WDAPIPersist.supprimeParametre("LOGIN");
		WDAPIPersist.supprimeParametre("Pass");
		WDAPIPersist.supprimeParametre("ConnexionAuto");
		// Réinitialisation des variables de la localisation
		WDAPIVM.variableRAZ(GWDCPCOL_Localisation.vWD_gbEnpause);
		WDAPIVM.variableRAZ(GWDCPCOL_Localisation.vWD_gbRecupActive);
		WDAPIVM.variableRAZ(GWDCPCOL_Localisation.vWD_gbResConnexion);
		WDAPIVM.variableRAZ(GWDCPCOL_Localisation.vWD_gnAltitude);
		WDAPIVM.variableRAZ(GWDCPCOL_Localisation.vWD_gnDifferenceDernierePosition);
		WDAPIVM.variableRAZ(GWDCPCOL_Localisation.vWD_gnDistanceCumulee);
		WDAPIVM.variableRAZ(GWDCPCOL_Localisation.vWD_gnEtatActuel);
		WDAPIVM.variableRAZ(GWDCPCOL_Localisation.vWD_gnIdCourseEnCours);
		WDAPIVM.variableRAZ(GWDCPCOL_Localisation.vWD_gnIdEnregistrement);
		WDAPIVM.variableRAZ(GWDCPCOL_Localisation.vWD_gnLatitude);
		WDAPIVM.variableRAZ(GWDCPCOL_Localisation.vWD_gnLongitude);
		// Réinitialisation des variables de l'Utilisateur
		WDAPIVM.variableRAZ(vWD_gnIDUtilisateur);
		WDAPIVM.variableRAZ(vWD_gsNom);
		WDAPIVM.variableRAZ(vWD_gsPrenom);
		WDAPIVM.variableRAZ(vWD_gvCourseEnAttente);
		// Ouverture de la page de connexion
		WDAPIFenetre.ouvreFille(GWDPOrtrek.ms_Project.mWD_FEN_Connexion);
	}
	finally
	{
		finExecProcGlobale();
	}
}
}
