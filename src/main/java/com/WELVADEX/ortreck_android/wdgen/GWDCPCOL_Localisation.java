/*
 * Tracks a run with the device GPS and keeps its position data in static variables that init
 * allocates and registers under the collection name, so init must run before any procedure here.
 * lancerCourse creates or resumes a run, then starts GPS following, a keep-alive thread and a
 * state callback. Each position delivered to _RécupèrePosition updates the coordinates, the
 * accumulated distance, the record counter, the window labels and the notification, and then
 * gestionPosition sends it online or saves it locally. pauseCourse, stopCourse and remiseAZero
 * clear the active flag that keeps the waiting loops alive, stop the tracking and reset the
 * counters.
 */
package com.WELVADEX.ortreck_android.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIDate;
import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIDivers;
import fr.pcsoft.wdjava.api.WDAPIFenetre;
import fr.pcsoft.wdjava.api.WDAPIGPS;
import fr.pcsoft.wdjava.api.WDAPIGeo;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPIHttp;
import fr.pcsoft.wdjava.api.WDAPIMath;
import fr.pcsoft.wdjava.api.WDAPINet;
import fr.pcsoft.wdjava.api.WDAPINotification;
import fr.pcsoft.wdjava.api.WDAPIPersist;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.api.WDAPIToast;
import fr.pcsoft.wdjava.api.WDAPITrace;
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
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.WDVariant;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.net.http.WDHTTPReponse;
import fr.pcsoft.wdjava.net.http.WDHTTPRequete;
import fr.pcsoft.wdjava.notification.WDNotification;

/**
 * Every procedure is static and shares the globals below, and the GPS and thread callbacks are
 * passed by strings of the form "COL_Localisation.<procedure name>", so renaming a procedure also
 * means changing those strings.
 */
class GWDCPCOL_Localisation extends WDCollProcAndroid {
    // Déclarations des variables globales de type variable automatique
    public static WDObjet vWD_gbRecupActive = WDVarNonAllouee.ref;
    /**
     * Last GPS state handled by _ChangementEtatGPS, kept so that a repeated state is ignored; raz
     * clears it so that the next state received is handled as new.
     */
    public static WDObjet vWD_gnEtatActuel = WDVarNonAllouee.ref;
    /**
     * Count of positions delivered since the last reset, valid or not, shown in the window label
     * and in the notification.
     */
    public static WDObjet vWD_gnIdEnregistrement = WDVarNonAllouee.ref;
    /**
     * Id of the current run; zero means no run is held, and lancerCourse then creates one.
     */
    public static WDObjet vWD_gnIdCourseEnCours = WDVarNonAllouee.ref;
    /**
     * Sum of geoDistance results between successive valid fixes, cleared only by remiseAZero.
     */
    public static WDObjet vWD_gnDistanceCumulee = WDVarNonAllouee.ref;
    public static WDObjet vWD_gnAltitude = WDVarNonAllouee.ref;
    /**
     * Longitude and latitude of the last valid fix; when both are zero, the next fix is treated as
     * the first one and adds no distance.
     */
    public static WDObjet vWD_gnLongitude = WDVarNonAllouee.ref;
    public static WDObjet vWD_gnLatitude = WDVarNonAllouee.ref;
    /**
     * Distance between the previous stored point and the latest valid fix, as last computed.
     */
    public static WDObjet vWD_gnDifferenceDernierePosition = WDVarNonAllouee.ref;
    public static WDObjet vWD_gbResConnexion = WDVarNonAllouee.ref;
    /**
     * Set to true by pauseCourse, which makes the next lancerCourse take the resume branch instead
     * of creating a run.
     */
    public static WDObjet vWD_gbEnpause = WDVarNonAllouee.ref;
    /**
     * Interval passed to gpsSuitDeplacement each time tracking starts.
     */
    public static WDObjet vWD_grfrequence = WDVarNonAllouee.ref;
    /**
     * Last position object delivered to _RécupèrePosition, whether its fix is valid or not.
     */
    public static WDObjet vWD_gPositionAcquise = WDVarNonAllouee.ref;
    /**
     * Short-lived notification that is replaced on each fix and on pause; gNotification is the one
     * attached to the persistent thread.
     */
    public static WDObjet vWD_gNotificationPonctuelle = WDVarNonAllouee.ref;
    public static WDObjet vWD_gNotification = WDVarNonAllouee.ref;

    // Initialisation des variables globales de type variable automatique
    public static void init() {
        // Each variable is created with its type, given its default where one is needed, then
        // declared to the runtime under the name the rest of the program uses to reach it.
        vWD_gbRecupActive = new WDBooleen();
        vWD_gbRecupActive.setValeur(false);
        declarerVariableGlobale("COL_Localisation", "gbRécupActive",vWD_gbRecupActive);
        vWD_gnEtatActuel = new WDEntier4();
        declarerVariableGlobale("COL_Localisation", "gnEtatActuel",vWD_gnEtatActuel);
        vWD_gnIdEnregistrement = new WDEntier4();
        declarerVariableGlobale("COL_Localisation", "gnIdEnregistrement",vWD_gnIdEnregistrement);
        vWD_gnIdCourseEnCours = new WDEntier4();
        vWD_gnIdCourseEnCours.setValeur(0);
        declarerVariableGlobale("COL_Localisation", "gnIdCourseEnCours",vWD_gnIdCourseEnCours);
        vWD_gnDistanceCumulee = new WDReel();
        vWD_gnDistanceCumulee.setValeur(0);
        declarerVariableGlobale("COL_Localisation", "gnDistanceCumulée",vWD_gnDistanceCumulee);
        vWD_gnAltitude = new WDReel();
        vWD_gnAltitude.setValeur(0);
        declarerVariableGlobale("COL_Localisation", "gnAltitude",vWD_gnAltitude);
        vWD_gnLongitude = new WDReel();
        declarerVariableGlobale("COL_Localisation", "gnLongitude",vWD_gnLongitude);
        vWD_gnLatitude = new WDReel();
        declarerVariableGlobale("COL_Localisation", "gnLatitude",vWD_gnLatitude);
        vWD_gnDifferenceDernierePosition = new WDReel();
        declarerVariableGlobale("COL_Localisation", "gnDifferenceDernierePosition",vWD_gnDifferenceDernierePosition);
        vWD_gbResConnexion = new WDBooleen();
        declarerVariableGlobale("COL_Localisation", "gbResConnexion",vWD_gbResConnexion);
        vWD_gbEnpause = new WDBooleen();
        vWD_gbEnpause.setValeur(false);
        declarerVariableGlobale("COL_Localisation", "gbEnpause",vWD_gbEnpause);
        vWD_grfrequence = new WDReel();
        // Loads the stored "Fréquence" parameter, falling back to the text of 12000 when none is
        // saved; the text is converted on assignment to the real.
        vWD_grfrequence.setValeur(WDAPIPersist.chargeParametre("Fréquence", new WDEntier4(12000).getString()));
        declarerVariableGlobale("COL_Localisation", "grfrequence",vWD_grfrequence);
        // The position and notification globals wrap new objects in instances, so their properties
        // can be set directly through setProp.
        vWD_gPositionAcquise = new WDInstance(new WDGeoPosition());
        declarerVariableGlobale("COL_Localisation", "gPositionAcquise",vWD_gPositionAcquise);
        vWD_gNotificationPonctuelle = new WDInstance(new WDNotification());
        declarerVariableGlobale("COL_Localisation", "gNotificationPonctuelle",vWD_gNotificationPonctuelle);
        vWD_gNotification = new WDInstance(new WDNotification());
        declarerVariableGlobale("COL_Localisation", "gNotification",vWD_gNotification);
    }
    // Déclaration des procédures sans état
    public static void fWD__RecuperePosition( WDObjet vWD_MaPosition ) {
        // The opening call is paired with finExecProcGlobale in the finally block, so the
        // runtime's procedure context is closed even when the body throws; every procedure here
        // follows this pattern.
        initExecProcGlobale( "_RécupèrePosition" );
        try {

            // Checks that the first argument is a geo position before it is used.
            vWD_MaPosition = WDParametre.traiterParametreClasse(vWD_MaPosition, 1, false, WDGeoPosition.class, 111);

            // Récupération de la position

            vWD_gPositionAcquise.setValeur(vWD_MaPosition);
            // Any delivered position reports state 5; the label is updated and tracking restarted
            // only when the previous state was different, for example after state 4.
            fWD__ChangementEtatGPS(new WDEntier4(5));

            // Calcul de la distance

            // Only a valid fix measures and adds the distance from the last valid point.
            if ((vWD_gnLatitude.opDiff(0) || vWD_gnLongitude.opDiff(0)) && vWD_MaPosition.getProp(EWDPropriete.PROP_POSITIONVALIDE).getBoolean()) {
                // A temporary position is built from the stored coordinates so that geoDistance
                // can compare it with the new fix; for example, stored 45.0, 5.0 against a new
                // valid fix gives the difference used below.
                WDObjet vWD_geoPosition1 = new WDInstance(new WDGeoPosition());
                vWD_geoPosition1.setProp(EWDPropriete.PROP_LATITUDE,vWD_gnLatitude);
                vWD_geoPosition1.setProp(EWDPropriete.PROP_LONGITUDE,vWD_gnLongitude);
                vWD_gnDifferenceDernierePosition.setValeur(WDAPIGeo.geoDistance(vWD_geoPosition1,vWD_MaPosition));
                // Example: a total of 1200 and a difference of 35 give 1235.
                vWD_gnDistanceCumulee.setValeur(vWD_gnDistanceCumulee.opPlus(vWD_gnDifferenceDernierePosition));
            }

            // The stored point moves only on a valid fix, so after an invalid fix the next
            // distance is still measured from the last valid point.
            if (vWD_MaPosition.getProp(EWDPropriete.PROP_POSITIONVALIDE).getBoolean()) {
                vWD_gnLatitude.setValeur(vWD_MaPosition.getProp(EWDPropriete.PROP_LATITUDE));
                vWD_gnLongitude.setValeur(vWD_MaPosition.getProp(EWDPropriete.PROP_LONGITUDE));
            }
            // Altitude has its own validity flag, so it can keep an older value while the
            // coordinates are updated.
            if (vWD_MaPosition.getProp(EWDPropriete.PROP_ALTITUDEVALIDE).getBoolean()) {
                vWD_gnAltitude.setValeur(vWD_MaPosition.getProp(EWDPropriete.PROP_ALTITUDE));
            }
            // Affichage

            vWD_gnIdEnregistrement.setValeur(vWD_gnIdEnregistrement.opPlus(1));
            // The counter was just incremented for every delivered position; this label shows the
            // incoming fix's coordinates even when the fix is flagged invalid.
            GWDPOrtrek.ms_Project.getFEN_Principale().mWD_ZM_SansNom1.mWD_LIB_Libelle2.setValeur(WDAPIChaine.chaineConstruit(new WDChaineU("Latitude : %1"), vWD_MaPosition.getProp(EWDPropriete.PROP_LATITUDE)).opPlus(WDAPIChaine.chaineConstruit(new WDChaineU(" Longitude : %1"), vWD_MaPosition.getProp(EWDPropriete.PROP_LONGITUDE))));
            GWDPOrtrek.ms_Project.getFEN_Principale().mWD_ZM_SansNom1.mWD_LIB_Libelle4.setValeur(WDAPIChaine.chaineConstruit(new WDChaineU(WDChaineMultilangue.getString("Enregistrement n°%1","record # %1")), vWD_gnIdEnregistrement));

            // The notification is refreshed before the position is sent or saved, so it shows the
            // new counter even if sending fails.
            fWD_affichenotification();
            fWD_gestionPosition();

        } finally {
            finExecProcGlobale();
        }
    }
    /**
     * Sets the active flag and then blocks the caller, yielding through multitache(-500) on each
     * pass, until another procedure sets gbRecupActive to false.
     */
    public static void fWD_localisationGO() {
        initExecProcGlobale( "LocalisationGO" );
        try {
            vWD_gbRecupActive.setValeur(true);
            while (vWD_gbRecupActive.getBoolean()) {
                WDAPIVM.multitache(new WDEntier4(-500));
            }
        } finally {
            finExecProcGlobale();
        }
    }
    /**
     * Called as the GPS state callback registered in lancerCourse and directly with 5 from
     * _RécupèrePosition; only states 1 and 5 start tracking, states 2 to 4 only change the label,
     * and any other value is stored with no action.
     */
    public static void fWD__ChangementEtatGPS( WDObjet vWD_nEtat ) {
        initExecProcGlobale( "_ChangementEtatGPS" );
        try {


            // vérification qu'il y a un nouvel état

            if (vWD_gnEtatActuel.opEgal(vWD_nEtat)) {

                // Si l'état est le même pas de message de notification


            }
            else
            {
                // The state is stored before branching, so a second call with the same value (for
                // example 5 on every fix) does nothing.
                vWD_gnEtatActuel.setValeur(vWD_nEtat);
                if (vWD_nEtat.opEgal(1)) {
                    GWDPOrtrek.ms_Project.getFEN_Principale().mWD_ZM_SansNom1.mWD_LIB_Libelle1.setValeur(WDChaineMultilangue.getString("GPS Activé","GPS Activated"));

                    // Démarre intéroggation du GPS

                    WDAPIGPS.gpsSuitDeplacement(new WDChaineU("COL_Localisation._RécupèrePosition"), vWD_grfrequence);
                }
                else if (vWD_nEtat.opEgal(2)) {
                    GWDPOrtrek.ms_Project.getFEN_Principale().mWD_ZM_SansNom1.mWD_LIB_Libelle1.setValeur(WDChaineMultilangue.getString("GPS Désactivé","GPS Disable"));
                }
                else if (vWD_nEtat.opEgal(3)) {
                    GWDPOrtrek.ms_Project.getFEN_Principale().mWD_ZM_SansNom1.mWD_LIB_Libelle1.setValeur(WDChaineMultilangue.getString("GPS hors-service","GPS out of order"));
                }
                else if (vWD_nEtat.opEgal(4)) {
                    GWDPOrtrek.ms_Project.getFEN_Principale().mWD_ZM_SansNom1.mWD_LIB_Libelle1.setValeur(WDChaineMultilangue.getString("GPS Indisponible","GPS unavailable"));
                }
                else if (vWD_nEtat.opEgal(5)) {
                    GWDPOrtrek.ms_Project.getFEN_Principale().mWD_ZM_SansNom1.mWD_LIB_Libelle1.setValeur(WDChaineMultilangue.getString("GPS disponible","GPS available"));

                    // On déclenche l'intéroggation de la dernière position en fonction de la fréquence de rechercher

                    WDAPIGPS.gpsSuitDeplacement(new WDChaineU("COL_Localisation._RécupèrePosition"), vWD_grfrequence);
                }
            }
        } finally {
            finExecProcGlobale();
        }
    }
    /**
     * Connectivity is checked again on each fix, so a run can switch between sending online and
     * saving locally from one position to the next.
     */
    public static void fWD_gestionPosition() {
        initExecProcGlobale( "GestionPosition" );
        try {

            // Détermination de la connexion si connecter alors envoie BDD et API Ortrek sinon enregistrement local

            vWD_gbResConnexion.setValeur(WDAPINet.internetConnecte());
            if (vWD_gbResConnexion.opEgal(true)) {
                    // When connected, the position goes first to the API collection and then to
                    // the database send.
                    GWDCPCOL_API.fWD_enregistrerPosition();
                    GWDCPCOL_BDD.fWD_envoieBDD();
            }
            else
            {
                GWDCPCOL_BDD.fWD_enregistrementLocal();
                WDAPIToast.toastAffiche(WDChaineMultilangue.getString("Sauvegarde de la position","Saving the location"));

            }

            // Reads the runtime's error flag after either branch and reports any failure with a
            // single generic dialog.
            if (WDObjet.ErreurDetectee.getBoolean()) {
                WDAPIDialogue.erreur(WDChaineMultilangue.getString("Erreur lors de l’exécution en arrière plan ","Thread execution error"));

            }

        } finally {
            finExecProcGlobale();
        }
    }
    /**
     * Runs in the thread started by lancerCourse and keeps it alive by yielding with
     * multitache(500) while the active flag is true; pauseCourse, stopCourse and remiseAZero end
     * it by clearing the flag.
     */
    public static void fWD_threadPersistantAndroid() {
        initExecProcGlobale( "ThreadPersistantAndroid" );
        try {
            while (vWD_gbRecupActive.getBoolean()) {
                WDAPIVM.multitache(new WDEntier4(500));
            }
        } finally {
            finExecProcGlobale();
        }
    }
    /**
     * Online, it resumes a paused run, or asks what to do when the server reports an active run,
     * then creates a run if none is held and starts it unless it is being resumed. Offline, it
     * marks a paused local run as resumed or creates one. Both paths then start GPS tracking, the
     * thread and the notification.
     */
    public static void fWD_lancerCourse() {
        initExecProcGlobale( "LancerCourse" );
        try {

            // Set to true when an existing run is resumed, so that demarrerCourse below is
            // skipped.
            WDObjet vWD_bDejaEnCours = new WDBooleen();
            WDObjet vWD_sThread = new WDChaineU();

            vWD_bDejaEnCours.setValeur(false);

            // Recherche de l'état du GPS

            if (WDAPIGPS.gpsEtat().opDiff(1)) {
                WDAPIDialogue.erreur(WDChaineMultilangue.getString("Le GPS n'est pas en état de fonctionner.\",\"Veuillez l'activer pour continuer.","The GPS is disable.\",\"Enable it to continue."));

            }
            // The connection flag from the user collection chooses between the server path and the
            // local file path.
            if (GWDCPCOL_Utilisateur.vWD_gbconnecte.opEgal(true)) {
                if (vWD_gbEnpause.opEgal(true)) {
                    WDAPIToast.toastAffiche(WDChaineMultilangue.getString("Reprise de la course","Resumption of the race"));
                    vWD_gbEnpause.setValeur(false);
                    vWD_bDejaEnCours.setValeur(true);
                    GWDCPCOL_API.fWD_suiteCourse();
                }
                else
                {

                    // Verification si une course est en Cours

                    if (GWDCPCOL_API.fWD_courseActive().opEgal(true)) {

                        //Test dialogue si course déja lancer créer reprendre ou annuler

                        WDObjet vWD_nChoix = WDAPIDialogue.dialogue(0);
                        if (vWD_nChoix.opEgal(1)) {

                            //reprendre la course

                            vWD_gnIdCourseEnCours.setValeur(WDAPIMath.partieEntiere(WDAPIChaine.val(GWDCPCOL_Utilisateur.vWD_gvCourseEnCours.get("data").get("id"))));
                            vWD_bDejaEnCours.setValeur(true);
                            WDAPITrace.trace(WDAPIVariant.variantVersJSON(GWDCPCOL_Utilisateur.vWD_gvCourseEnCours.get("data").get("etat")));
                            // suiteCourse is called only when the run's etat is 3, the same value
                            // pauseCourse writes to a locally paused run.
                            if (WDAPIMath.partieEntiere(WDAPIChaine.val(GWDCPCOL_Utilisateur.vWD_gvCourseEnCours.get("data").get("etat"))).opEgal(3)) {
                                GWDCPCOL_API.fWD_suiteCourse();
                            }

                        }
                        else if (vWD_nChoix.opEgal(2)) {

                            //Finir la course

                            GWDCPCOL_API.fWD_finCourse(WDAPIMath.partieEntiere(WDAPIChaine.val(GWDCPCOL_Utilisateur.vWD_gvCourseEnCours.get("data").get("id"))));
                        }
                        else if (vWD_nChoix.opEgal(3)) {
                            return;
                        }

                    }
                }

                // Creation de la course en BDD et Reception de l'id

                if (vWD_gnIdCourseEnCours.opEgal(0)) {
                    // Creates a run when no id is held, for example on a first start or after
                    // choice 2; after choice 1 it is skipped unless the server id converts to 0.
                    GWDCPCOL_API.fWD_creaCourse(new WDChaineU(""), new WDEntier4(1));
                }
                if (vWD_bDejaEnCours.opEgal(false)) {
                    // Sends the start time in the given date format; on failure the error is shown
                    // and the procedure returns before GPS, the buttons and the thread are
                    // touched.
                    if (GWDCPCOL_API.fWD_demarrerCourse(WDAPIDate.dateVersChaine(WDAPIDate.dateHeureSys(), "AAAA-MM-JJ HH:mm:SS")).opEgal(false)) {
                        WDAPIDialogue.erreur(WDChaineMultilangue.getString("La course n'a pas pu être démarrée","The run couldn't be started"));
                        return;
                    }
                    WDAPIToast.toastAffiche(WDChaineMultilangue.getString("Course démarrée avec succès","The run has been successfully started  "));
                }
            }
            else
            {
                // The offline resume writes state 2 to the current course record, then GPS, thread
                // and notification start again below.
                if (vWD_gbEnpause.opEgal(true)) {

                    // Process en offline

                    WDAPIHF.getFichierSansCasseNiAccent("course").getRubriqueSansCasseNiAccent("etat").setValeur(2);
                    WDAPIHF.hModifie(WDAPIHF.getFichierSansCasseNiAccent("course"));
                    WDAPIToast.toastAffiche(WDChaineMultilangue.getString("Reprise de la course","Resumption of the race"));
                    vWD_gbEnpause.setValeur(false);
                }
                else if (vWD_gnIdCourseEnCours.opEgal(0)) {
                    // Offline creation uses the same call and arguments as the connected path.
                    GWDCPCOL_API.fWD_creaCourse(new WDChaineU(""), new WDEntier4(1));
                }
            }

            // Execution Ordre

            fWD__ChangementEtatGPS(WDAPIGPS.gpsEtat());
            GWDPOrtrek.ms_Project.getFEN_Principale().mWD_BTN_LancerCourse.setProp(EWDPropriete.PROP_VISIBLE,false);
            GWDPOrtrek.ms_Project.getFEN_Principale().mWD_BTN_Annuler.setProp(EWDPropriete.PROP_VISIBLE,true);
            // The flag must be true before the thread starts, otherwise ThreadPersistantAndroid
            // would exit on its first check.
            vWD_gbRecupActive.setValeur(true);


            // These settings apply to the notification that threadPersistant attaches to the
            // thread below.
            vWD_gNotification.setProp(EWDPropriete.PROP_ACTIVEAPPLICATION,true);
            vWD_gNotification.setProp(EWDPropriete.PROP_CHRONOMETRE,true);
            vWD_gNotification.setProp(EWDPropriete.PROP_SUPPRIMABLE,true);
            vWD_gNotification.setProp(EWDPropriete.PROP_TITRE,WDChaineMultilangue.getString("Ortrek suivi actif","Ortrek active tracking"));
            // donneIdentifiant makes each thread name unique, so starting again after a pause does
            // not reuse an earlier name.
            vWD_sThread.setValeur(new WDChaineU("thread").opPlus(WDAPIDivers.donneIdentifiant()));
            WDAPIThread.threadExecute(vWD_sThread.getString(), 2, new WDChaineU("COL_Localisation.ThreadPersistantAndroid"));
            WDAPIThread.threadPersistant(vWD_sThread.getString(), vWD_gNotification);
            WDAPIToast.toastAffiche(WDChaineMultilangue.getString("Début de la course","Starting the run"));
            // From here on, GPS state changes are reported through _ChangementEtatGPS, which
            // restarts tracking when the state returns to 1 or 5.
            WDAPIGPS.gpsEtat(new WDChaineU("COL_Localisation._ChangementEtatGPS"));
        } finally {
            finExecProcGlobale();
        }
    }
    /**
     * Offline, it writes etat 3 to the local course record; online, it asks the server to pause
     * and returns without changing anything if the server refuses. It then stops tracking,
     * switches the buttons and shows a notification whose action resumes the run.
     */
    public static void fWD_pauseCourse() {
        initExecProcGlobale( "PauseCourse" );
        try {
            if (GWDCPCOL_Utilisateur.vWD_gbconnecte.opEgal(false)) {

                // Enregistrement LocalListe course pause

                WDAPIHF.getFichierSansCasseNiAccent("course").getRubriqueSansCasseNiAccent("etat").setValeur(3);
                WDAPIHF.hModifie(WDAPIHF.getFichierSansCasseNiAccent("course"));
            }
            else
            {
                // Envoi de la demande de mise en pause au serveur

                WDObjet vWD_vInfo = new WDVariant();
                vWD_vInfo.get("id_coureur").setValeur(GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur);
                WDObjet vWD_cMaRequete = new WDInstance(new WDHTTPRequete());
                vWD_cMaRequete.setProp(EWDPropriete.PROP_METHODE,2);
                vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENTTYPE,"application/json");
                vWD_cMaRequete.setProp(EWDPropriete.PROP_URL,"https://run-api.example/api/service.php/pauseCourse");
                // The body is the JSON form of the variant, holding only id_coureur set to the
                // user id.
                vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENU,WDAPIVariant.variantVersJSON(vWD_vInfo));
                WDObjet vWD_cMaReponseJson = new WDInstance(new WDHTTPReponse());

                //Recevoir la confirmation d'enregistrement

                vWD_cMaReponseJson.setValeur(WDAPIHttp.HTTPEnvoie(vWD_cMaRequete));
                // A transport error only shows the error text; the procedure then goes on with the
                // local pause steps below.
                if (WDObjet.ErreurDetectee.getBoolean()) {
                    WDAPIDialogue.erreur(WDAPIVM.erreurInfo(19).getString());
                }
                else
                {
                    WDObjet vWD_cMareponse = new WDVariant();
                    vWD_cMareponse.setValeur(WDAPIVariant.jsonVersVariant(vWD_cMaReponseJson.getProp(EWDPropriete.PROP_CONTENU)));
                    // Only a data field equal to true counts as success; any other reply shows an
                    // error and leaves tracking running.
                    if (vWD_cMareponse.get("data").opEgal(true)) {
                        WDAPIToast.toastAffiche(WDChaineMultilangue.getString("Course mise en pause","Run paused"));
                    }
                    else
                    {
                        WDAPIDialogue.erreur(WDChaineMultilangue.getString("Erreur lors de la mise en pause de la course","Error while pausing the run"));
                        return;
                    }
                }
            }

            // Fin de l'enregistrement

            vWD_gbRecupActive.setValeur(false);

            GWDPOrtrek.ms_Project.getFEN_Principale().mWD_BTN_LancerCourse.setProp(EWDPropriete.PROP_VISIBLE,true);
            GWDPOrtrek.ms_Project.getFEN_Principale().mWD_BTN_Annuler.setProp(EWDPropriete.PROP_VISIBLE,false);
            // With gbEnpause true, the next lancerCourse takes the resume branch.
            vWD_gbEnpause.setValeur(true);
            vWD_gbRecupActive.setValeur(false);

            // The notification is removed and then added again so that it is replaced; its first
            // extra action calls LancerCourse to resume the run.
            WDAPINotification.notifSupprime(vWD_gNotificationPonctuelle);
            vWD_gNotificationPonctuelle.setProp(EWDPropriete.PROP_MESSAGE,WDChaineMultilangue.getString("Suivi en pause","Run paused"));
            vWD_gNotificationPonctuelle.setProp(EWDPropriete.PROP_TITRE,"Ortrek");
            vWD_gNotificationPonctuelle.getProp(EWDPropriete.PROP_ACTIONSUPPLEMENTAIRE).get(1).setProp(EWDPropriete.PROP_LIBELLEACTION,WDChaineMultilangue.getString("Reprendre","Resume"));
            vWD_gNotificationPonctuelle.getProp(EWDPropriete.PROP_ACTIONSUPPLEMENTAIRE).get(1).setProp(EWDPropriete.PROP_ICONE,"zml_fleche@dpi4x.png");
            vWD_gNotificationPonctuelle.getProp(EWDPropriete.PROP_ACTIONSUPPLEMENTAIRE).get(1).setProp(EWDPropriete.PROP_ACTIONCLIC,new WDChaineU("LancerCourse"));
            WDAPINotification.notifAjoute(vWD_gNotificationPonctuelle);

            // Called without arguments, this stops the position tracking started in
            // _ChangementEtatGPS; the state is forgotten so that the resume starts it again.
            WDAPIGPS.gpsSuitDeplacement();
            WDAPIDivers.raz(vWD_gnEtatActuel);

            //ouvre la fenêtre principal en cas de reprise de tracé

            WDAPIFenetre.ouvreFille(GWDPOrtrek.ms_Project.mWD_FEN_Principale);

            //libellé du bouton de lancement pour la reprise

            GWDPOrtrek.ms_Project.getFEN_Principale().mWD_BTN_LancerCourse.setValeur(WDChaineMultilangue.getString("Reprendre la course","Resume the run"));
        } finally {
            finExecProcGlobale();
        }
    }
    /**
     * Offline, it marks the local run finished and ends GPS use; online, it closes the run on the
     * server and then ends the program. It then returns to the main window and resets the run
     * state.
     */
    public static void fWD_stopCourse() {
        initExecProcGlobale( "StopCourse" );
        try {

            vWD_gbRecupActive.setValeur(false);
            GWDPOrtrek.ms_Project.getFEN_Principale().mWD_BTN_LancerCourse.setProp(EWDPropriete.PROP_VISIBLE,true);
            GWDPOrtrek.ms_Project.getFEN_Principale().mWD_BTN_Annuler.setProp(EWDPropriete.PROP_VISIBLE,false);
            if (GWDCPCOL_Utilisateur.vWD_gbconnecte.opEgal(false)) {
                // When the local database user is not identified, a warning is shown before the
                // local run is marked finished.
                if (GWDCPCOL_BDD.vWD_gbUtilisateuridentifie.opEgal(false)) {
                    WDAPIDialogue.info(WDChaineMultilangue.getString("Veuillez ne pas arrêter l'application en attendant la reconnexion afin de ne pas perdre la course","Please do not close the application while waiting for the reconnection or you might loose the data "));
                }
                // Marque la course locale comme terminée

                WDAPIHF.getFichierSansCasseNiAccent("course").getRubriqueSansCasseNiAccent("fini").setValeur(true);
                // The course record is rewritten with fini set to true, passing 0 as the option
                // value.
                WDAPIHF.hModifie(WDAPIHF.getFichierSansCasseNiAccent("course"), 0L);
                // Ends the GPS tracking and the state callback, as FinCourse does online.
                WDAPIGPS.gpsTermine();
            }
            else
            {

                // Clôture de la course puis fermeture de l'application

                GWDCPCOL_API.fWD_finCourse(vWD_gnIdCourseEnCours);
                // The run is closed with the id held in gnIdCourseEnCours before the program ends.
                WDAPIVM.finProgramme(new WDObjet[] {new WDChaineU("Course terminée avec succès")});
            }
            WDAPIFenetre.utilise(GWDPOrtrek.ms_Project.mWD_FEN_Principale);
            fWD_remiseAZero();
        } finally {
            finExecProcGlobale();
        }
    }
    /**
     * The notification is removed and added again to replace it; with a counter of 7, the message
     * shows position 7.
     */
    public static void fWD_affichenotification() {
        initExecProcGlobale( "Affichenotification" );
        try {


            WDAPINotification.notifSupprime(vWD_gNotificationPonctuelle);
            vWD_gNotificationPonctuelle.setProp(EWDPropriete.PROP_MESSAGE,WDAPIChaine.chaineConstruit(new WDChaineU(WDChaineMultilangue.getString("Suivi actif : position n°%1","active tracking : position # %1")), vWD_gnIdEnregistrement));
            vWD_gNotificationPonctuelle.setProp(EWDPropriete.PROP_TITRE,"Ortrek");
            WDAPINotification.notifAjoute(vWD_gNotificationPonctuelle);
        } finally {
            finExecProcGlobale();
        }
    }
    /**
     * Clears the run state to its initial values, so the next fix after a new start adds no
     * distance; the frequency, the connection flag, the acquired position and the notifications
     * are left unchanged.
     */
    public static void fWD_remiseAZero() {
        initExecProcGlobale( "RemiseAZero" );
        try {

            vWD_gbRecupActive.setValeur(false);
            WDAPIDivers.raz(vWD_gnEtatActuel);
            WDAPIDivers.raz(vWD_gnIdEnregistrement);
            vWD_gnIdCourseEnCours.setValeur(0);
            vWD_gnDistanceCumulee.setValeur(0);
            vWD_gnAltitude.setValeur(0);
            WDAPIDivers.raz(vWD_gnLongitude);
            WDAPIDivers.raz(vWD_gnLatitude);
            WDAPIDivers.raz(vWD_gnDifferenceDernierePosition);
            vWD_gbEnpause.setValeur(false);
        } finally {
            finExecProcGlobale();
        }
    }
}
