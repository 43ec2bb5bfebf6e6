// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDVariant;

/** Takes a procedure's parameters in the declared type. */
public class WDParametre
{
	public static WDObjet traiterParametre(WDObjet parametre, int rang, boolean local, int type)
	{
		return convertir(parametre, type);
	}

	public static WDObjet traiterParametreClasse(WDObjet parametre, int rang, boolean local, Class<?> classe, int type)
	{
		return parametre;
	}

	public static WDObjet traiterParametreTableau(WDObjet parametre, int rang, boolean local, int[] dimensions, int type, Object classe)
	{
		return parametre;
	}

	/** A copy of the value in the type: 8 an integer, 16 a string, anything else a variant. */
	public static WDObjet convertir(WDObjet valeur, int type)
	{
		WDObjet copie = type == 8 ? new WDEntier4() : type == 16 ? new WDChaineU() : new WDVariant();
		copie.setValeur(valeur);
		return copie;
	}
}
