// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/** Base of the procedure collections: global variables by name and the stack of running procedures. */
public class WDCollProcAndroid
{
	private static final Map<String, WDObjet> globales = new HashMap<>();
	private static final ThreadLocal<Deque<String>> procedures = ThreadLocal.withInitial(ArrayDeque::new);

	protected static void declarerVariableGlobale(String collection, String nom, WDObjet variable)
	{
		globales.put(collection + "." + nom, variable);
	}

	protected static void initExecProcGlobale(String nom)
	{
		procedures.get().push(nom);
	}

	protected static void finExecProcGlobale()
	{
		procedures.get().pop();
	}
}
