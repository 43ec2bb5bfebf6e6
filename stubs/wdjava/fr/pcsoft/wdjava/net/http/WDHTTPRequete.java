// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.WDObjet;

/** An HTTP request: PROP_METHODE (2 is POST), PROP_CONTENTTYPE, PROP_URL, PROP_CONTENU. */
public class WDHTTPRequete extends WDObjet
{
}
