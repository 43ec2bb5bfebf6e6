/*
 * Declares an empty window registered under the accented name FEN_Paramètres.
 */
package com.WELVADEX.ortreck_android.wdgen;

import fr.pcsoft.wdjava.ui.WDFenetre;

/**
 * Fenêtre FEN_Paramètres
 */
public class GWDFFEN_Parametres extends WDFenetre
{
	public GWDFFEN_Parametres()
	{
		super("FEN_Paramètres");
	}
}
