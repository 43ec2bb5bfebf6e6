/*
 * Declares the empty window FEN_CourseEnAttente; all behaviour comes from WDFenetre.
 */
package com.WELVADEX.ortreck_android.wdgen;

import fr.pcsoft.wdjava.ui.WDFenetre;

/**
 * Fenêtre FEN_CourseEnAttente
 */
public class GWDFFEN_CourseEnAttente extends WDFenetre
{
	public GWDFFEN_CourseEnAttente()
	{
		super("FEN_CourseEnAttente");
	}
}
