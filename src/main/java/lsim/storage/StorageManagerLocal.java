/*
 * Local StorageManager that only prints each result to standard output. Starting an application
 * returns null, and initialization does nothing.
 */
package lsim.storage;

import lsim.application.ApplicationManager;

public class StorageManagerLocal implements StorageManager{
	
	@Override
	public void sendResult(String type, String message, Object result) {

		System.out.println("Get Result!!!!!!!! " + result);
	}

	@Override
	public ApplicationManager startApplication(String type) {
		return null;
	}

	@Override
	public void initStorageManager(Object parameters) {
		
	}

}
