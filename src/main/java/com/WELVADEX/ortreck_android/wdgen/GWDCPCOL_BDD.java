/*
 * Records the runner's current position into the local "positioncourse" file and later pushes such
 * records, and races stored in the local "course" file, to a remote tracking API over JSON
 * POST-style requests. The connection-state handler stores each new state code and, on code 2,
 * calls the reconnection procedure. That procedure may log the user in again, creates each stored
 * race through "creaCourse", attaches followers, then starts it through "demarrerCourse", falling
 * back to flushing positions through the position sender when the start request fails. Shared
 * state is the two globals declared in init plus globals of other collections (current race id,
 * user id, connected flag). Every procedure brackets its body with initExecProcGlobale and
 * finExecProcGlobale in try/finally, so the closing call runs even on early return.
 */
package com.WELVADEX.ortreck_android.wdgen;

import fr.pcsoft.wdjava.api.WDAPICollection;
import fr.pcsoft.wdjava.api.WDAPIDate;
import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPIHttp;
import fr.pcsoft.wdjava.api.WDAPINet;
import fr.pcsoft.wdjava.api.WDAPINum;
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
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDVariant;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.net.http.WDHTTPReponse;
import fr.pcsoft.wdjava.net.http.WDHTTPRequete;

/**
 * Global procedures of the "COL_BDD" collection; all members are static and work on the current
 * record buffers of the HF files, so a procedure that reads a record changes the buffer seen by
 * the next one.
 */
class GWDCPCOL_BDD extends WDCollProcAndroid
{
    /**
     * Last connection state code accepted by _ChangementEtatConnexion; holds the unallocated
     * reference until init runs.
     */
    public static WDObjet vWD_gnEtatConnexion = WDVarNonAllouee.ref;
    /**
     * Cleared here only when an automatic re-login in fWD_reconnexion fails.
     */
    public static WDObjet vWD_gbUtilisateuridentifie = WDVarNonAllouee.ref;

    /**
     * Must run before any procedure reads these globals; the second one is registered under its
     * accented name "gbUtilisateuridentifié", not the Java identifier.
     */
    public static void init()
    {
        vWD_gnEtatConnexion = new WDEntier4();
        declarerVariableGlobale ("COL_BDD", "gnEtatConnexion", vWD_gnEtatConnexion);
        vWD_gbUtilisateuridentifie = new WDBooleen();
        declarerVariableGlobale ("COL_BDD", "gbUtilisateuridentifié", vWD_gbUtilisateuridentifie);
    }

    /**
     * Sends every stored position record one request at a time and deletes a record only when the
     * server confirms it, so rejected or failed records stay for the next call.
     */
    public static void fWD_envoieBDD()
    {
        initExecProcGlobale("EnvoieBDD");
        try
        {
            WDObjet vWD_i = new WDEntier4();

            // The upper bound is fixed once before the loop; deleting records inside the loop does
            // not change it, and record numbers run from 1 to that bound inclusive.
            WDObjet _WDExpBorneMax0 = new WDEntier8(WDAPIHF.hNbEnr(WDAPIHF.getFichierSansCasseNiAccent("positioncourse"),8));
            vWD_i.setValeur(1);
            for (; vWD_i.opInfEgal(_WDExpBorneMax0);vWD_i.opInc())
            {
                WDAPIHF.hLit(WDAPIHF.getFichierSansCasseNiAccent("positioncourse"),vWD_i.getLong());

                // Record numbers whose HEtat after hLit is not 1 are skipped without any request.
                if (WDAPIHF.HEtat().opEgal(1))
                {
                    WDObjet vWD_vInfoPosition = new WDVariant();
                    // Race id and user id come from the globals at send time, not from the stored
                    // record, so positions are attributed to whatever race is current when this
                    // runs.
                    vWD_vInfoPosition.get("id_course").setValeur(GWDCPCOL_Localisation.vWD_gnIdCourseEnCours);
                    vWD_vInfoPosition.get("id_coureur").setValeur(GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur);
                    vWD_vInfoPosition.get("distance").setValeur(WDAPIHF.getFichierSansCasseNiAccent("positioncourse").getRubriqueSansCasseNiAccent("distance"));
                    // Coordinates and altitude are sent as strings via numeriqueVersChaine, while
                    // distance and date are copied as stored.
                    vWD_vInfoPosition.get("altitude").setValeur(WDAPINum.numeriqueVersChaine(WDAPIHF.getFichierSansCasseNiAccent("positioncourse").getRubriqueSansCasseNiAccent("altitude")));
                    vWD_vInfoPosition.get("longitude").setValeur(WDAPINum.numeriqueVersChaine(WDAPIHF.getFichierSansCasseNiAccent("positioncourse").getRubriqueSansCasseNiAccent("longitude")));
                    vWD_vInfoPosition.get("latitude").setValeur(WDAPINum.numeriqueVersChaine(WDAPIHF.getFichierSansCasseNiAccent("positioncourse").getRubriqueSansCasseNiAccent("latitude")));
                    vWD_vInfoPosition.get("date").setValeur(WDAPIHF.getFichierSansCasseNiAccent("positioncourse").getRubriqueSansCasseNiAccent("dateheure"));


                    WDObjet vWD_cMaRequete = new WDInstance(new WDHTTPRequete());
                    vWD_cMaRequete.setProp(EWDPropriete.PROP_METHODE, 2);
                    vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENTTYPE, "application/json");
                    vWD_cMaRequete.setProp(EWDPropriete.PROP_URL, "https://tracking-api.example/api/service.php/insertPosition");
                    vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENU, WDAPIVariant.variantVersJSON(vWD_vInfoPosition));


                    WDObjet vWD_cMaReponseJson = new WDInstance(new WDHTTPReponse());
                    vWD_cMaReponseJson.setValeur(WDAPIHttp.HTTPEnvoie(vWD_cMaRequete));
                    // On a transport error an error dialog is shown for this record and the loop
                    // continues, so several failing records give several dialogs.
                    if (WDObjet.ErreurDetectee.getBoolean())
                    {
                        WDAPIDialogue.erreur(WDAPIVM.erreurInfo(19).getString());
                    }
                    else
                    {
                        WDObjet vWD_cMareponse = new WDVariant();
                        vWD_cMareponse.setValeur(WDAPIVariant.jsonVersVariant(vWD_cMaReponseJson.getProp(EWDPropriete.PROP_CONTENU)));
                        // Any answer other than "data" equal to true leaves the record in place.
                        if (vWD_cMareponse.get("data").opEgal(true))
                        {
                            // Deletes by the loop's record number, the one just read.
                            WDAPIHF.hSupprime(WDAPIHF.getFichierSansCasseNiAccent("positioncourse"),vWD_i.getLong());
                        }// Fin if (vWD_cMareponse.get("data").opEgal(true))

                    }// Fin if (WDObjet.ErreurDetectee.getBoolean())

                }// Fin if (WDAPIHF.HEtat().opEgal(1))

            }// Fin for
        }
        finally {
            finExecProcGlobale();
        }
    }

    /**
     * Fills the "positioncourse" buffer from the location globals and the system clock, then
     * hAjoute writes that buffer as a new record; all assignments must precede hAjoute or stale
     * buffer values are stored.
     */
    public static void fWD_enregistrementLocal()
    {
        initExecProcGlobale("EnregistrementLocal");
        try
        {
            WDAPIHF.getFichierSansCasseNiAccent("positioncourse").getRubriqueSansCasseNiAccent("latitude").setValeur(GWDCPCOL_Localisation.vWD_gnLatitude);
            WDAPIHF.getFichierSansCasseNiAccent("positioncourse").getRubriqueSansCasseNiAccent("longitude").setValeur(GWDCPCOL_Localisation.vWD_gnLongitude);
            WDAPIHF.getFichierSansCasseNiAccent("positioncourse").getRubriqueSansCasseNiAccent("distance").setValeur(GWDCPCOL_Localisation.vWD_gnDistanceCumulee);
            // The timestamp is stored as a formatted string, year-month-day then hours, minutes
            // and seconds, which envoieBDD later sends unchanged as "date".
            WDAPIHF.getFichierSansCasseNiAccent("positioncourse").getRubriqueSansCasseNiAccent("dateheure").setValeur(WDAPIDate.dateVersChaine(WDAPIDate.dateHeureSys(),"AAAA-MM-JJ HH:mm:SS"));
            WDAPIHF.getFichierSansCasseNiAccent("positioncourse").getRubriqueSansCasseNiAccent("altitude").setValeur(GWDCPCOL_Localisation.vWD_gnAltitude);
            WDAPITrace.traceConstruit("Enregistrement Date : %1", WDAPIHF.getFichierSansCasseNiAccent("positioncourse").getRubriqueSansCasseNiAccent("dateheure").getString());
            WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("positioncourse"));
        }
        finally {
            finExecProcGlobale();
        }
    }

    /**
     * Returns true or false as soon as one stored race gets an answer from "demarrerCourse",
     * leaving later "course" records for another call; returns a void value when the loop ends
     * without such an answer.
     */
    public static WDObjet fWD_reconnexion()
    {
        initExecProcGlobale("Reconnexion");
        try
        {
            WDObjet vWD_i = new WDEntier4();

            // A user id of -1 triggers a login with fields 2 and 3 of the current "coureur"
            // buffer; success is recognised only by the exact answer "reconnexion valide".
            if (GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur.opEgal(-1))
            {
                if (GWDCPCOL_API.fWD_connexion(WDAPIHF.HRecupereRubrique(WDAPIHF.getFichierSansCasseNiAccent("coureur"),2),WDAPIHF.HRecupereRubrique(WDAPIHF.getFichierSansCasseNiAccent("coureur"),3)).opEgal("reconnexion valide"))
                {
                    WDAPIToast.toastAffiche("Connexion au site effectuée");
                }
                else
                {
                    // On a failed login the "coureur" buffer is reset and both connection flags
                    // are cleared, but the race loop below still runs with the user id left at -1.
                    WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("coureur"));
                    WDAPIDialogue.info("Vos identifiants de connexion sont incorrects. La course en cours va donc être enregistrée en attendant une reconnexion");
                    WDAPINet.internetConnecte(new WDChaineU(""));
                    GWDCPCOL_Utilisateur.vWD_gbconnecte.setValeur(false);
                    vWD_gbUtilisateuridentifie.setValeur(false);
                }
            }// Fin if (GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur.opEgal(-1))

            WDObjet _WDExpBorneMax0 = new WDEntier8(WDAPIHF.hNbEnr(WDAPIHF.getFichierSansCasseNiAccent("course"),8));
            vWD_i.setValeur(1);
            for (; vWD_i.opInfEgal(_WDExpBorneMax0);vWD_i.opInc())
            {
                WDAPIHF.hLit(WDAPIHF.getFichierSansCasseNiAccent("course"),vWD_i.getLong());

                if (WDAPIHF.HEtat().opEgal(1))
                {
                    WDObjet vWD_vInfoCourse = new WDVariant();
                    vWD_vInfoCourse.get("nom").setValeur(WDAPIHF.getFichierSansCasseNiAccent("course").getRubriqueSansCasseNiAccent("nom"));
                    vWD_vInfoCourse.get("id_coureur").setValeur(GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur);
                    // The "publiq" field becomes "type"; only type 0 gathers followers below.
                    vWD_vInfoCourse.get("type").setValeur(WDAPIHF.getFichierSansCasseNiAccent("course").getRubriqueSansCasseNiAccent("publiq"));


                    // Empty one-dimensional array that receives follower e-mails.
                    WDObjet vWD_tabFollower = new WDTableauSimple(1,new int[]{0},0,16);

                    WDObjet vWD_cMaRequete = new WDInstance(new WDHTTPRequete());
                    vWD_cMaRequete.setProp(EWDPropriete.PROP_METHODE, 2);
                    vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENTTYPE, "application/json");
                    vWD_cMaRequete.setProp(EWDPropriete.PROP_URL, "https://tracking-api.example/api/service.php/creaCourse");
                    vWD_cMaRequete.setProp(EWDPropriete.PROP_CONTENU, WDAPIVariant.variantVersJSON(vWD_vInfoCourse));

                    // Followers are gathered after the request body is set, so they are not part
                    // of the "creaCourse" body.
                    if (vWD_vInfoCourse.get("type").opEgal(0))
                    {
                        WDObjet vWD_s = new WDEntier4();

                        WDObjet _WDExpBorneMax1 = new WDEntier8(WDAPIHF.hNbEnr(WDAPIHF.getFichierSansCasseNiAccent("suiveur"),8));
                        vWD_s.setValeur(1);
                        for (; vWD_s.opInfEgal(_WDExpBorneMax1);vWD_s.opInc())
                        {
                            WDAPIHF.hLit(WDAPIHF.getFichierSansCasseNiAccent("suiveur"),vWD_s.getLong());

                            if (WDAPIHF.HEtat().opEgal(1))
                            {
                                // Appends the e-mail of each "suiveur" record whose HEtat is 1, in
                                // record-number order.
                                WDAPICollection.ajoute(vWD_tabFollower,WDAPIHF.getFichierSansCasseNiAccent("suiveur").getRubriqueSansCasseNiAccent("email"));
                            }// Fin if (WDAPIHF.HEtat().opEgal(1))

                        }// Fin for
                    }// Fin if (vWD_vInfoCourse.get("type").opEgal(0))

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
                        // A "data" value greater than 0 is taken as the new server race id;
                        // otherwise nothing more happens for this record and it stays in the file.
                        if (vWD_cMareponse.get("data").opSup(0))
                        {
                            // Setting the global race id here makes the following ajoutSuiveur,
                            // finCourse and envoieBDD calls use the new server id.
                            GWDCPCOL_Localisation.vWD_gnIdCourseEnCours.setValeur(vWD_cMareponse.get("data"));
                            // The followers collected above go to the race just created.
                            if (vWD_vInfoCourse.get("type").opEgal(0))
                            {
                                GWDCPCOL_API.fWD_ajoutSuiveur(GWDCPCOL_Localisation.vWD_gnIdCourseEnCours,vWD_tabFollower);
                            }
                            WDAPIDialogue.info("Courses créées avec succès",new String[]{vWD_cMareponse.get("data").getString()});
                            WDObjet vWD_vInfo = new WDVariant();
                            vWD_vInfo.get("id_course").setValeur(vWD_cMareponse.get("data"));
                            vWD_vInfo.get("id_coureur").setValeur(GWDCPCOL_Utilisateur.vWD_gnIDUtilisateur);
                            // Still reads the "course" record of this iteration, since reading
                            // "suiveur" only changes that file's buffer.
                            vWD_vInfo.get("date_debut").setValeur(WDAPIHF.getFichierSansCasseNiAccent("course").getRubriqueSansCasseNiAccent("datedebut"));

                            WDObjet vWD_cMaRequeteCourse = new WDInstance(new WDHTTPRequete());
                            vWD_cMaRequeteCourse.setProp(EWDPropriete.PROP_METHODE, 2);
                            vWD_cMaRequeteCourse.setProp(EWDPropriete.PROP_CONTENTTYPE, "application/json");
                            vWD_cMaRequeteCourse.setProp(EWDPropriete.PROP_URL, "https://tracking-api.example/api/service.php/demarrerCourse");
                            vWD_cMaRequeteCourse.setProp(EWDPropriete.PROP_CONTENU, WDAPIVariant.variantVersJSON(vWD_vInfo));

                            WDObjet vWD_cMaReponseJsonCourse = new WDInstance(new WDHTTPReponse());
                            vWD_cMaReponseJsonCourse.setValeur(WDAPIHttp.HTTPEnvoie(vWD_cMaRequeteCourse));
                            // When the start request fails, stored positions are flushed under the
                            // new race id, and a race marked "fini" is closed on the server and
                            // its current record deleted.
                            if (WDObjet.ErreurDetectee.getBoolean())
                            {
                                WDAPIDialogue.erreur(WDAPIVM.erreurInfo(19).getString());
                                fWD_envoieBDD();
                                if (WDAPIHF.getFichierSansCasseNiAccent("course").getRubriqueSansCasseNiAccent("fini").opEgal(true))
                                {
                                    GWDCPCOL_API.fWD_finCourse(GWDCPCOL_Localisation.vWD_gnIdCourseEnCours);
                                    // With no record number, hSupprime removes the current
                                    // "course" record; envoieBDD only reads "positioncourse", so
                                    // that current record is still the one of this iteration.
                                    WDAPIHF.hSupprime(WDAPIHF.getFichierSansCasseNiAccent("course"));
                                }// Fin if (WDAPIHF.getFichierSansCasseNiAccent("course").getRubriqueSansCasseNiAccent("fini").opEgal(true))

                            }
                            else
                            {
                                WDObjet vWD_cMareponseCourse = new WDVariant();
                                vWD_cMareponseCourse.setValeur(WDAPIVariant.jsonVersVariant(vWD_cMaReponseJsonCourse.getProp(EWDPropriete.PROP_CONTENU)));
                                // Only "data" equal to true counts as a started race; both
                                // outcomes leave the loop at once.
                                if (vWD_cMareponseCourse.get("data").opEgal(true))
                                {
                                    WDAPIToast.toastAffiche("Course démarrée");
                                    return new WDBooleen(true);
                                }
                                else
                                {
                                    return new WDBooleen(false);
                                }

                            }// Fin if (WDObjet.ErreurDetectee.getBoolean())

                        }// Fin if (vWD_cMareponse.get("data").opSup(0))

                    }// Fin if (WDObjet.ErreurDetectee.getBoolean())

                }// Fin if (WDAPIHF.HEtat().opEgal(1))

            }// Fin for
            return new WDVoid("fWD_reconnexion");
        }
        finally {
            finExecProcGlobale();
        }
    }

    /**
     * Reacts to a connection state code: 3 means disconnected, 2 reconnected, 1 Wi-Fi; other codes
     * are stored with no further action.
     */
    public static void fWD__ChangementEtatConnexion(WDObjet vWD_nEtatConnexion)
    {
        initExecProcGlobale("_ChangementEtatConnexion");
        try
        {

            // Normalises the incoming parameter before it is compared and stored.
            WDObjet etatConnexion = WDParametre.traiterParametre(vWD_nEtatConnexion, 1, false, 8);
            // A repeated code is ignored, so a sequence 3, 2, 2 gives one disconnect toast, one
            // reconnect with replay, and no action for the last 2.
            if (vWD_gnEtatConnexion.opEgal(etatConnexion))
            {
                return;
            }
            // Stored before the branches, so unhandled codes also update the remembered state.
            vWD_gnEtatConnexion.setValeur(etatConnexion);
            if (etatConnexion.opEgal(3))
            {
                GWDCPCOL_Utilisateur.vWD_gbconnecte.setValeur(false);
                WDAPIToast.toastAffiche(WDChaineMultilangue.getString("Vous avez été déconnecté \r\n","You have been disconnected\r\n"));
            }
            else
            {
                if (etatConnexion.opEgal(2))
                {
                    GWDCPCOL_Utilisateur.vWD_gbconnecte.setValeur(true);
                    WDAPIToast.toastAffiche(WDChaineMultilangue.getString("Vous êtes de nouveau connecté","You are now connected"));
                    // Replays races stored while offline as soon as connectivity returns.
                    fWD_reconnexion();
                }
                else
                {
                    if (etatConnexion.opEgal(1))
                    {
                        GWDCPCOL_Utilisateur.vWD_gbconnecte.setValeur(true);
                        // Code 1 still counts as connected, but the user is told to leave Wi-Fi
                        // for location tracking.
                        WDAPIDialogue.info(WDChaineMultilangue.getString("Vous êtes connecté à un réseau wifi. Vous devriez vous déconnecté afin d'assurer le bon fonctionnement de l'application  ","You are connected with WIFI. You should disconnect in order to track the localization"));
                    }
                }// Fin if (etatConnexion.opEgal(2))

            }// Fin select
        }
        finally {
            finExecProcGlobale();
        }
    }

}// Fin class GWDCPCOL_BDD
