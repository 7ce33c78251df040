/*
 * Declares storage operations: start an application by type, send a typed result with a message,
 * and initialize from a parameters object.
 */
package lsim.storage;

import lsim.application.ApplicationManager;

public interface StorageManager {

	ApplicationManager startApplication(String type);
	void sendResult(String type, String message, Object result);
	void initStorageManager(Object parameters);

}
