/*
 * Builds and configures the application's single project object: one static instance is created
 * when the class loads, its constructor creates and registers the six windows and the internal
 * menu window, and the static block then sets languages, analysis, file mode, collections and
 * palette. WDLanceur drives startup, with init calling initialiserProjet and run calling
 * lancerProjet. initProjet prepares data files, GPS, language, geotracking and connectivity
 * handling and empties three data files. term and fermerProjet handle shutdown. afficherDialogue
 * and afficherSaisie map question ids 0 to 2 to bilingual prompts.
 */
package com.WELVADEX.ortreck_android.wdgen;

import com.WELVADEX.ortreck_android.R;
import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIGPS;
import fr.pcsoft.wdjava.api.WDAPIGeoTracking;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPINet;
import fr.pcsoft.wdjava.api.WDAPIPersist;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.EWDInfoPlateforme;
import fr.pcsoft.wdjava.core.application.WDAbstractLanceur;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDChaineMultilangue;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;

public class GWDPOrtrek extends WDProjet
{

	/**
	 * Single shared instance, assigned before the static block below runs, because Java runs
	 * static initializers in source order; the launcher, the closing path and the window getters
	 * all reach the project through it.
	 */
	public static GWDPOrtrek ms_Project = new GWDPOrtrek();

	/**
	 * Each window object is created once in the constructor and kept for the project's lifetime,
	 * so the getters below hand out the same instance on every call.
	 */
	public GWDFFEN_Connexion mWD_FEN_Connexion;
	public GWDFFEN_Parametres mWD_FEN_Parametres;
	public GWDFFEN_CreerCompte mWD_FEN_CreerCompte;
	public GWDFFEN_Principale mWD_FEN_Principale;
	public GWDFFEN_CreaCourse mWD_FEN_CreaCourse;
	public GWDFFEN_CourseEnAttente mWD_FEN_CourseEnAttente;
	public GWDFIFI_Menu mWD_FI_Menu;


	public GWDPOrtrek()
	{
		super();
		mWD_FEN_Connexion = new GWDFFEN_Connexion();
		mWD_FEN_Parametres = new GWDFFEN_Parametres();
		mWD_FEN_CreerCompte = new GWDFFEN_CreerCompte();
		mWD_FEN_Principale = new GWDFFEN_Principale();
		mWD_FEN_CreaCourse = new GWDFFEN_CreaCourse();
		mWD_FEN_CourseEnAttente = new GWDFFEN_CourseEnAttente();
		mWD_FI_Menu = new GWDFIFI_Menu();
		// Windows are registered under these names; the settings window's name carries an accent
		// that its field name lacks, so a lookup by name must use "FEN_Paramètres".
		ajouterFenetre("FEN_Connexion", mWD_FEN_Connexion);
		ajouterFenetre("FEN_Paramètres", mWD_FEN_Parametres);
		ajouterFenetre("FEN_CreerCompte", mWD_FEN_CreerCompte);
		ajouterFenetre("FEN_Principale", mWD_FEN_Principale);
		ajouterFenetre("FEN_CreaCourse", mWD_FEN_CreaCourse);
		ajouterFenetre("FEN_CourseEnAttente", mWD_FEN_CourseEnAttente);
		// Only the name is registered here, not the mWD_FI_Menu instance; getFI_Menu resolves the
		// live instance at call time.
		ajouterFenetreInterne("FI_Menu");
	}

	/**
	 * Every window getter calls verifierOuverte before returning the stored instance, so callers
	 * always go through that check.
	 */
	public GWDFFEN_Connexion getFEN_Connexion()
	{
		mWD_FEN_Connexion.verifierOuverte();
		return mWD_FEN_Connexion;
	}

	public GWDFFEN_Parametres getFEN_Parametres()
	{
		mWD_FEN_Parametres.verifierOuverte();
		return mWD_FEN_Parametres;
	}

	public GWDFFEN_CreerCompte getFEN_CreerCompte()
	{
		mWD_FEN_CreerCompte.verifierOuverte();
		return mWD_FEN_CreerCompte;
	}

	public GWDFFEN_Principale getFEN_Principale()
	{
		mWD_FEN_Principale.verifierOuverte();
		return mWD_FEN_Principale;
	}

	public GWDFFEN_CreaCourse getFEN_CreaCourse()
	{
		mWD_FEN_CreaCourse.verifierOuverte();
		return mWD_FEN_CreaCourse;
	}

	public GWDFFEN_CourseEnAttente getFEN_CourseEnAttente()
	{
		mWD_FEN_CourseEnAttente.verifierOuverte();
		return mWD_FEN_CourseEnAttente;
	}

	public GWDFIFI_Menu getFI_Menu()
	{
		// Prefers the FI_Menu instance held by the current call context and falls back to the one
		// built in the constructor when the context returns null.
		WDContexte oCtx=WDAppelContexte.getContexte();
		GWDFIFI_Menu volatile_FI_Menu = (GWDFIFI_Menu) oCtx.getFenetreInterne("FI_Menu");
		return (volatile_FI_Menu != null ? volatile_FI_Menu : mWD_FI_Menu);
	}

	public void initProjet()
	{
		// Runs before the deletions at the end of this method, so every data file ("*") exists
		// before it is emptied.
		WDAPIHF.hCreationSiInexistant(new WDChaineU("*"));
		WDAPIGPS.gpsInitParametre(4, 74);
		// Reads the saved "langue" parameter, with 5 as the default when none was stored, converts
		// it to an integer and makes it the current language. A choice saved in an earlier session
		// therefore applies again on the next start.
		WDAPIVM.nation(WDAPIPersist.chargeParametre("langue", new WDEntier4(5).getString()).getInt());
		// The geotracking callback is given as a procedure-name string, so renaming that procedure
		// in COL_Localisation means updating this literal too.
		WDAPIGeoTracking.geoSuiviProcedure(new WDChaineU("COL_Localisation._RécupèrePosition"));
		// In test mode the user is marked connected directly. Otherwise
		// COL_BDD._ChangementEtatConnexion is registered, and the connection state then comes from
		// that callback.
		if (WDAPIVM.enModeTest().opEgal(true))
		{
			GWDCPCOL_Utilisateur.vWD_gbconnecte.setValeur(true);

		}
		else
		{
			WDAPINet.internetConnecte(new WDChaineU("COL_BDD._ChangementEtatConnexion"));

		}
		// The runner, race and race-position files are emptied on every startup, so no records
		// from a previous launch remain.
		WDAPIHF.hSupprimeTout(WDAPIHF.getFichierSansCasseNiAccent("coureur"));
		WDAPIHF.hSupprimeTout(WDAPIHF.getFichierSansCasseNiAccent("course"));
		WDAPIHF.hSupprimeTout(WDAPIHF.getFichierSansCasseNiAccent("positioncourse"));
	}

	/**
	 * Runs at shutdown from GWDPOrtrek_TermineProjet, while ms_Project is still set. It calls
	 * internetConnecte again, the same API initProjet used for the connectivity procedure, and
	 * sets COL_Localisation's gbRecupActive flag to false.
	 */
	public void term()
	{
		WDAPINet.internetConnecte(new WDChaineU(""));
		GWDCPCOL_Localisation.vWD_gbRecupActive.setValeur(false);
	}

	public String getVersionApplication()
	{
		return "10.1.27.0";
	}

	public String getNomSociete()
	{
		return "ORT";
	}

	public String getNomAPK()
	{
		return "Ortrek";
	}

	public int getIdNomApplication(){
		return R.string.app_name;
	}

	public boolean isModeAnsi()
	{
		return false;
	}

	public boolean isAffectationTableauParCopie()
	{
		return true;
	}

	public boolean isAssistanceAutoHFActive()
	{
		return true;
	}

	public String getPackageRacine()
	{
		return "com.WELVADEX.ortreck_android";
	}

	public int getIdIconeApplication(){
		return R.drawable.logo_2;
	}

	/**
	 * Fixed design-target metrics: a 320 by 480 screen at 160 dpi, 25 for the system and title
	 * bars, 48 for the action bar and 0 for the bottom bar. Any other requested value also returns
	 * 0.
	 */
	public int getInfoPlateforme(EWDInfoPlateforme _eInfo)
	{
		switch (_eInfo)
		{
			case DPI_ECRAN:
				return 160;
			case HAUTEUR_BARRE_SYSTEME:
				return 25;
			case HAUTEUR_BARRE_TITRE:
				return 25;
			case HAUTEUR_ACTION_BAR:
				return 48;
			case HAUTEUR_BARRE_BAS:
				return 0;
			case HAUTEUR_ECRAN:
				return 480;
			case LARGEUR_ECRAN:
				return 320;
			default:
				return 0;
		}
	}

	public boolean isActiveThemeMaterialDesign()
	{
		return true;
	}

	public String getAdresseEmail()
	{
		return "";
	}

	public boolean isIgnoreErreurCertificatHTTPS()
	{
		return false;
	}

	public boolean isUniteAffichageLogique()
	{
		return false;
	}

	public String getFichierWDM()
	{
		return null;
	}

	/**
	 * Pairs each design-time image path with its packaged drawable resource id. Any suffix after
	 * "?" is part of the key, so the runtime can resolve an image by the name the windows use for
	 * it.
	 */
	protected void declarerRessources()
	{
		super.ajouterFichierAssocie("G:\\SNIR\\PROJET\\PROJET TRAKER\\ORTREK\\GABARITS\\WM\\210 MATERIAL DESIGN BLUE\\MATERIAL DESIGN BLUE_PICT_CANCEL_16_5.PNG", R.drawable.material_design_blue_pict_cancel_16_5_25, "");
		super.ajouterFichierAssocie("G:\\SNIR\\PROJET\\PROJET TRAKER\\ORTREK\\GABARITS\\WM\\210 MATERIAL DESIGN BLUE\\MATERIAL DESIGN BLUE_BTN_CANCEL.PNG?E5_3NP_8_8_8_8", R.drawable.material_design_blue_btn_cancel_24_np3_8_8_8_8_selector, "");
		super.ajouterFichierAssocie("G:\\SNIR\\PROJET\\PROJET TRAKER\\ORTREK\\GABARITS\\WM\\210 MATERIAL DESIGN BLUE\\MATERIAL DESIGN BLUE_COMBO.PNG?E5_3NP_32_6_42_6", R.drawable.material_design_blue_combo_23_np3_32_6_42_6_selector, "");
		super.ajouterFichierAssocie("G:\\SNIR\\PROJET\\PROJET TRAKER\\ORTREK\\GABARITS\\WM\\210 MATERIAL DESIGN BLUE\\MATERIAL DESIGN BLUE_BG_SHEET_SELECT.PNG?_3NP_10_10_10_10", R.drawable.material_design_blue_bg_sheet_select_22_np3_10_10_10_10, "");
		super.ajouterFichierAssocie("G:\\SNIR\\PROJET\\PROJET TRAKER\\ORTREK\\GABARITS\\WM\\210 MATERIAL DESIGN BLUE\\MATERIAL DESIGN BLUE_BG_SHEET.PNG?_3NP_10_10_10_10", R.drawable.material_design_blue_bg_sheet_21_np3_10_10_10_10, "");
		super.ajouterFichierAssocie("G:\\SNIR\\PROJET\\PROJET TRAKER\\ORTREK\\GABARITS\\WM\\210 MATERIAL DESIGN BLUE\\MATERIAL DESIGN BLUE_RADIO.PNG?E12_Radio", R.drawable.material_design_blue_radio_20_selector, "");
		super.ajouterFichierAssocie("G:\\SNIR\\PROJET\\PROJET TRAKER\\ORTREK\\IOS_ZR_ARROW.PNG", R.drawable.ios_zr_arrow_17, "");
		super.ajouterFichierAssocie("G:\\SNIR\\PROJET\\PROJET TRAKER\\ORTREK\\GABARITS\\WM\\210 MATERIAL DESIGN BLUE\\MATERIAL DESIGN BLUE_ROLLOVER.PNG", R.drawable.material_design_blue_rollover_16, "");
		super.ajouterFichierAssocie("G:\\SNIR\\PROJET\\PROJET TRAKER\\ORTREK\\GABARITS\\WM\\210 MATERIAL DESIGN BLUE\\MATERIAL DESIGN BLUE_BREAK_PICT.PNG?E2_", R.drawable.material_design_blue_break_pict_15_selector, "");
		super.ajouterFichierAssocie("G:\\SNIR\\PROJET\\PROJET TRAKER\\ORTREK\\GABARITS\\WM\\210 MATERIAL DESIGN BLUE\\MATERIAL DESIGN BLUE_BREAK.PNG", R.drawable.material_design_blue_break_14, "");
		super.ajouterFichierAssocie("G:\\SNIR\\PROJET\\PROJET TRAKER\\ORTREK\\GABARITS\\WM\\210 MATERIAL DESIGN BLUE\\MATERIAL DESIGN BLUE_EDT.PNG?E5_3NP_8_8_8_8", R.drawable.material_design_blue_edt_13_np3_8_8_8_8_selector, "");
		super.ajouterFichierAssocie("G:\\SNIR\\PROJET\\PROJET TRAKER\\ORTREK\\GABARITS\\WM\\210 MATERIAL DESIGN BLUE\\MATERIAL DESIGN BLUE_BTN_STD.PNG?E5_3NP_10_10_10_10", R.drawable.material_design_blue_btn_std_12_np3_10_10_10_10_selector, "");
		super.ajouterFichierAssocie("G:\\SNIR\\PROJET\\PROJET TRAKER\\ORTREK\\SABLIER.PNG", R.drawable.sablier_11, "");
		super.ajouterFichierAssocie("G:\\SNIR\\PROJET\\PROJET TRAKER\\ORTREK\\LOGOUT.PNG", R.drawable.logout_10, "");
		super.ajouterFichierAssocie("G:\\SNIR\\PROJET\\PROJET TRAKER\\ORTREK\\INFO.PNG", R.drawable.info_9, "");
		super.ajouterFichierAssocie("G:\\SNIR\\PROJET\\PROJET TRAKER\\ORTREK\\IC_SETTINGS.PNG", R.drawable.ic_settings_8, "");
		super.ajouterFichierAssocie("G:\\SNIR\\PROJET\\PROJET TRAKER\\ORTREK\\IC_MENU_PARCOURS.PNG", R.drawable.ic_menu_parcours_7, "");
		super.ajouterFichierAssocie("G:\\SNIR\\PROJET\\PROJET TRAKER\\ORTREK\\ICONE_AJOUT.JPG", R.drawable.icone_ajout_6, "");
		super.ajouterFichierAssocie("G:\\SNIR\\PROJET\\PROJET TRAKER\\ORTREK\\AVATAR_DEFAUT_100.PNG", R.drawable.avatar_defaut_100_5, "");
		super.ajouterFichierAssocie("G:\\SNIR\\projet\\Projet Traker\\ORTREK\\logo.png", R.drawable.logo_2, "");
	}


	/**
	 * Question ids 0 to 2 each show a bilingual prompt; WDChaineMultilangue.getString picks the
	 * French or English text for the current language. The int array gives the value returned for
	 * each button in order. For id 0 the buttons Cancel, Stop and Resume return 3, 2 and 1, so
	 * choosing Resume yields 1. Any other id goes to the base class.
	 */
	public WDObjet afficherDialogue(int nIdQuestion, String... tsParam)
	{
		WDObjet wdResult;
		switch(nIdQuestion)
		{
		case 0:
			wdResult = WDAPIDialogue.dialogue(WDChaineMultilangue.getString("Une course est déjà en cours. Voulez-vous la continuer ou l’arrêter ? ","a run is already underway. Do you want to resume it or stop it ?"), new String[]{WDChaineMultilangue.getString("Annuler","Cancel"),WDChaineMultilangue.getString("Arrêter","Stop"),WDChaineMultilangue.getString("Continuer","Resume")}, new int[]{3,2,1}, 1, 0, 1, "", 1, WDChaineMultilangue.getInt(R.raw.question_2066500776923969615_1_3, R.raw.question_2066500776923969615_2_4), tsParam);
			break;
		case 1:
			wdResult = WDAPIDialogue.dialogue(WDChaineMultilangue.getString("Voulez vous commencer cette course ?","Do you want to begin this run ?"), new String[]{WDChaineMultilangue.getString("&Continuer","Continue"),WDChaineMultilangue.getString("Annuler","Cancel"),WDChaineMultilangue.getString("Supprimer","Delete")}, new int[]{1,2,3}, 0, 1, 1, "", 1, WDChaineMultilangue.getInt(R.raw.question_2049128518977545693_1_18, R.raw.question_2049128518977545693_2_19), tsParam);
			break;
		case 2:
			wdResult = WDAPIDialogue.dialogue(WDChaineMultilangue.getString("Voulez vous mettre en pause ou arrêter la course ?","Do you want to pause or stop the ongoing run ?"), new String[]{WDChaineMultilangue.getString("Mettre en pause","Pause"),WDChaineMultilangue.getString("Arrêter la course","Stop the run")}, new int[]{1,2}, 0, 1, 1, "", 1, WDChaineMultilangue.getInt(R.raw.question_2060672648043662937_1_26, R.raw.question_2060672648043662937_2_27), tsParam);
			break;
		default:
			wdResult = super.afficherDialogue(nIdQuestion, tsParam);
			break;
		}
		return wdResult;
	}

	/**
	 * Shows the same three questions as afficherDialogue through saisie, also passing
	 * zp_SaisieDialogue. Prompts, labels and return values are duplicated in both methods, so an
	 * edit to one question has to be made in both.
	 */
	public WDObjet afficherSaisie(int nIdQuestion, WDObjet zp_SaisieDialogue, String... tsParam)
	{
		WDObjet wdResult;
		switch(nIdQuestion)
		{
		case 0:
			wdResult = WDAPIDialogue.saisie(WDChaineMultilangue.getString("Une course est déjà en cours. Voulez-vous la continuer ou l’arrêter ? ","a run is already underway. Do you want to resume it or stop it ?"), new String[]{WDChaineMultilangue.getString("Annuler","Cancel"),WDChaineMultilangue.getString("Arrêter","Stop"),WDChaineMultilangue.getString("Continuer","Resume")}, new int[]{3,2,1}, 1, 0, 1, "", 1, WDChaineMultilangue.getInt(R.raw.question_2066500776923969615_1_3, R.raw.question_2066500776923969615_2_4), zp_SaisieDialogue, tsParam);
			break;
		case 1:
			wdResult = WDAPIDialogue.saisie(WDChaineMultilangue.getString("Voulez vous commencer cette course ?","Do you want to begin this run ?"), new String[]{WDChaineMultilangue.getString("&Continuer","Continue"),WDChaineMultilangue.getString("Annuler","Cancel"),WDChaineMultilangue.getString("Supprimer","Delete")}, new int[]{1,2,3}, 0, 1, 1, "", 1, WDChaineMultilangue.getInt(R.raw.question_2049128518977545693_1_18, R.raw.question_2049128518977545693_2_19), zp_SaisieDialogue, tsParam);
			break;
		case 2:
			wdResult = WDAPIDialogue.saisie(WDChaineMultilangue.getString("Voulez vous mettre en pause ou arrêter la course ?","Do you want to pause or stop the ongoing run ?"), new String[]{WDChaineMultilangue.getString("Mettre en pause","Pause"),WDChaineMultilangue.getString("Arrêter la course","Stop the run")}, new int[]{1,2}, 0, 1, 1, "", 1, WDChaineMultilangue.getInt(R.raw.question_2060672648043662937_1_26, R.raw.question_2060672648043662937_2_27), zp_SaisieDialogue, tsParam);
			break;
		default:
			wdResult = super.afficherSaisie(nIdQuestion, zp_SaisieDialogue, tsParam);
			break;
		}
		return wdResult;
	}

	public void initCollections()
	{
		// Initializes the user, location and database collections in this order.
		GWDCPCOL_Utilisateur.init();
		GWDCPCOL_Localisation.init();
		GWDCPCOL_BDD.init();
	}


	/**
	 * Reached from WDLanceur.init with null arguments, under the project name "Ortrek".
	 */
	static void GWDPOrtrek_InitProjet(String[] args)
	{
		ms_Project.initialiserProjet("Ortrek", "Application Android", args);
	}

	static
	{
		ms_Project.setLangueProjet(new int[]{1, 2}, new int[]{0, 0}, 1, false);
		ms_Project.setNomAnalyseProjet("ortreck", "");
		ms_Project.setModeGestionFichier(true);
		ms_Project.setCreationAutomatiqueFichierDonnees(true);
		// Collections are declared by class-name strings, so renaming a collection class means
		// updating this list.
		ms_Project.setNomCollectionProcedure(new String[]{"GWDCPCOL_Utilisateur", "GWDCPCOL_Localisation", "GWDCPCOL_API", "GWDCPCOL_BDD"});
		ms_Project.setPaletteCouleurGabarit(new int[]{3754721, 2531578, 7191649, 8759296, 13806676, 13206059, 11099384, 12084626, 12012126, 6639172, 10855829});
	}

	public void fermerProjet()
	{
		// term runs before the base close, while ms_Project still refers to this project.
		GWDPOrtrek_TermineProjet();
		super.fermerProjet();
	}

	protected static void GWDPOrtrek_TermineProjet()
	{
		ms_Project.term();
		// Clearing the static reference comes after term, because term is called through
		// ms_Project. After this, anything that reads ms_Project, such as WDLanceur.run, sees
		// null.
		ms_Project = null;
	}

	/**
	 * Entry point: init, which builds and initializes the project, has to run before run, which
	 * launches it through ms_Project.
	 */
	public static class WDLanceur extends WDAbstractLanceur
	{

		public void init()
		{
			GWDPOrtrek_InitProjet(null);
		}

		public void run()
		{
			ms_Project.lancerProjet();
		}

	}
}
