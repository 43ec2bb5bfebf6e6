/*
 * Declares the empty window FEN_CreerCompte; all behaviour comes from WDFenetre.
 */
package com.WELVADEX.ortreck_android.wdgen;

import fr.pcsoft.wdjava.ui.WDFenetre;

/**
 * Fenêtre FEN_CreerCompte
 */
public class GWDFFEN_CreerCompte extends WDFenetre
{
	public GWDFFEN_CreerCompte()
	{
		super("FEN_CreerCompte");
	}
}
