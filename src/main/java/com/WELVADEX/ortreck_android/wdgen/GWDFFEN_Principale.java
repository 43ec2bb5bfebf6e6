/*
 * Declares the main window FEN_Principale with three controls: a button that launches a run, a
 * button that stops a run and stays hidden until one is going, and a multiline zone that holds
 * three labels. Both buttons only forward to GWDCPCOL_Localisation, which does the tracking work.
 * EcransTest shows that a launch swaps which of the two buttons is visible.
 */
package com.WELVADEX.ortreck_android.wdgen;

import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.WDBouton;
import fr.pcsoft.wdjava.ui.champs.WDLibelle;
import fr.pcsoft.wdjava.ui.champs.WDZoneMultiligne;

/**
 * Fenêtre FEN_Principale
 */
public class GWDFFEN_Principale extends WDFenetre
{
	public GWDBTN_LancerCourse mWD_BTN_LancerCourse = ajouter(new GWDBTN_LancerCourse());
	public GWDBTN_Annuler mWD_BTN_Annuler = ajouter(new GWDBTN_Annuler());
	public GWDZM_SansNom1 mWD_ZM_SansNom1 = ajouter(new GWDZM_SansNom1());

	public GWDFFEN_Principale()
	{
		super("FEN_Principale");
		// BTN_Annuler starts hidden because no run exists to pause or stop when the window opens.
		// After a launch, EcransTest expects BTN_Annuler to be VISIBLE and BTN_LancerCourse to be
		// GONE.
		mWD_BTN_Annuler.setProp(EWDPropriete.PROP_VISIBLE, false);
	}

	/**
	 * Champ BTN_LancerCourse
	 */
	public class GWDBTN_LancerCourse extends WDBouton
	{
		public GWDBTN_LancerCourse()
		{
			super("BTN_LancerCourse", "Lancer la course");
		}

		/**
		 * Clic sur BTN_LancerCourse
		 */
		public void clicSurBoutonGauche()
		{
			// After a pause the caption becomes "Reprendre la course", and this same call then
			// resumes the paused run instead of creating a new one (HorsLigneTest).
			GWDCPCOL_Localisation.fWD_lancerCourse();
		}
	}

	/**
	 * Champ BTN_Annuler
	 */
	public class GWDBTN_Annuler extends WDBouton
	{
		public GWDBTN_Annuler()
		{
			super("BTN_Annuler", "Arrêter");
		}

		/**
		 * Clic sur BTN_Annuler : mise en pause (1) ou arrêt (2) de la course
		 */
		public void clicSurBoutonGauche()
		{
			// Shows question 2, the pause-or-stop question, and returns the number of the tapped
			// button. Any value other than 1 or 2 leaves the run as it is.
			WDObjet vWD_nChoix = WDAPIDialogue.dialogue(2);
			if (vWD_nChoix.opEgal(1))
			{
				GWDCPCOL_Localisation.fWD_pauseCourse();
			}
			else if (vWD_nChoix.opEgal(2))
			{
				GWDCPCOL_Localisation.fWD_stopCourse();
			}
		}
	}

	/**
	 * Champ ZM_SansNom1
	 */
	public class GWDZM_SansNom1 extends WDZoneMultiligne
	{
		public GWDLIB_Libelle1 mWD_LIB_Libelle1 = ajouter(new GWDLIB_Libelle1());
		public GWDLIB_Libelle2 mWD_LIB_Libelle2 = ajouter(new GWDLIB_Libelle2());
		public GWDLIB_Libelle4 mWD_LIB_Libelle4 = ajouter(new GWDLIB_Libelle4());

		public GWDZM_SansNom1()
		{
			super("ZM_SansNom1");
		}

		/**
		 * Champ LIB_Libelle1
		 */
		public class GWDLIB_Libelle1 extends WDLibelle
		{
			public GWDLIB_Libelle1()
			{
				super("LIB_Libelle1");
			}
		}

		/**
		 * Champ LIB_Libelle2
		 */
		public class GWDLIB_Libelle2 extends WDLibelle
		{
			public GWDLIB_Libelle2()
			{
				super("LIB_Libelle2");
			}
		}

		/**
		 * Champ LIB_Libelle4
		 */
		public class GWDLIB_Libelle4 extends WDLibelle
		{
			public GWDLIB_Libelle4()
			{
				super("LIB_Libelle4");
			}
		}
	}
}
