package edu.garvenex.dpcs.lsim.utils;

/**
 * Resolves the reference to an element's code.
 */
public class CodeRefHelper {

	/**
	 * Same rule as for any other file a spec refers to: see RemoteFileHelper.adjustRef.
	 */
	public static String adjustCodeRef(String codeRef, String deployment,
			LSimParametersInternalInterface storageManager) {
		// Code references follow the same rule as other file references, so they resolve alike.
		return RemoteFileHelper.adjustRef(codeRef, deployment, storageManager);
	}
}
