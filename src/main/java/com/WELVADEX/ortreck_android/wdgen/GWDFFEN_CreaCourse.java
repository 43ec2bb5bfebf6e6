/*
 * Declares the empty window FEN_CreaCourse, which reopens when the API refuses a run.
 */
package com.WELVADEX.ortreck_android.wdgen;

import fr.pcsoft.wdjava.ui.WDFenetre;

/**
 * Fenêtre FEN_CreaCourse
 */
public class GWDFFEN_CreaCourse extends WDFenetre
{
	public GWDFFEN_CreaCourse()
	{
		super("FEN_CreaCourse");
	}
}
