/*
 * Declares the login window FEN_Connexion and its four controls, each an inner class registered
 * with the window through ajouter as the window object is built. Tapping BTN_Connexion hands the
 * email and password controls themselves, not their text, to GWDCPCOL_API.fWD_connexion, which
 * does the login. EnLigneTest shows that the value of INT_SeSouvenirDeMoi decides whether the
 * login is persisted.
 */
package com.WELVADEX.ortreck_android.wdgen;

import fr.pcsoft.wdjava.ui.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.WDBouton;
import fr.pcsoft.wdjava.ui.champs.WDInterrupteur;
import fr.pcsoft.wdjava.ui.champs.WDSaisie;

/**
 * Fenêtre FEN_Connexion
 */
public class GWDFFEN_Connexion extends WDFenetre
{
	/**
	 * These initialisers run after super("FEN_Connexion") returns and in declaration order, so the
	 * controls are added as email, password, switch, then button.
	 */
	public GWDSAI_Email mWD_SAI_Email = ajouter(new GWDSAI_Email());
	public GWDSAI_MotDePasse mWD_SAI_MotDePasse = ajouter(new GWDSAI_MotDePasse());
	public GWDINT_SeSouvenirDeMoi mWD_INT_SeSouvenirDeMoi = ajouter(new GWDINT_SeSouvenirDeMoi());
	public GWDBTN_Connexion mWD_BTN_Connexion = ajouter(new GWDBTN_Connexion());

	public GWDFFEN_Connexion()
	{
		super("FEN_Connexion");
	}

	/**
	 * Champ SAI_Email
	 */
	public class GWDSAI_Email extends WDSaisie
	{
		public GWDSAI_Email()
		{
			super("SAI_Email");
		}
	}

	/**
	 * Champ SAI_MotDePasse
	 */
	public class GWDSAI_MotDePasse extends WDSaisie
	{
		public GWDSAI_MotDePasse()
		{
			super("SAI_MotDePasse");
		}
	}

	/**
	 * Champ INT_SeSouvenirDeMoi
	 */
	public class GWDINT_SeSouvenirDeMoi extends WDInterrupteur
	{
		public GWDINT_SeSouvenirDeMoi()
		{
			super("INT_SeSouvenirDeMoi", "Se souvenir de moi");
		}
	}

	/**
	 * Champ BTN_Connexion
	 */
	public class GWDBTN_Connexion extends WDBouton
	{
		public GWDBTN_Connexion()
		{
			super("BTN_Connexion", "Connexion");
		}

		/**
		 * Clic sur BTN_Connexion
		 */
		public void clicSurBoutonGauche()
		{
			GWDCPCOL_API.fWD_connexion(mWD_SAI_Email, mWD_SAI_MotDePasse);
		}
	}
}
