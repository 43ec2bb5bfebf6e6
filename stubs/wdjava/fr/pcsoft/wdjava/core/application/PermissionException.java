// Stand-in for the fr.pcsoft.wdjava runtime, written from the project's calls.
package fr.pcsoft.wdjava.core.application;

/** A permission the application does not hold. */
public class PermissionException extends Exception
{
	public PermissionException(String message)
	{
		super(message);
	}
}
