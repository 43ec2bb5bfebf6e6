// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.WDObjet;

/** An HTTP response: PROP_CONTENU is its body. */
public class WDHTTPReponse extends WDObjet
{
}
