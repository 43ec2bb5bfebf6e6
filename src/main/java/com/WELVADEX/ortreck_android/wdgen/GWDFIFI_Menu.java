/*
 * Builds the FI_Menu internal window object, whose constructor only hands that name to WDFenetre.
 */
package com.WELVADEX.ortreck_android.wdgen;

import fr.pcsoft.wdjava.ui.WDFenetre;

/**
 * Fenêtre interne FI_Menu
 */
public class GWDFIFI_Menu extends WDFenetre
{
	public GWDFIFI_Menu()
	{
		super("FI_Menu");
	}
}
