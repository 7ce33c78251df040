package edu.garvenex.dpcs.lsim.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetches the files a spec refers to.
 */
public class RemoteFileHelper {

	private static Logger logger = LoggerFactory.getLogger(RemoteFileHelper.class);

	/**
	 * Copies what reference names (a URL such as file: or http:, or a plain path) to
	 * destinationFile. A failure is logged and leaves no file.
	 */
	public static void getFile(String reference, String destinationFile) {
		Path destination = Paths.get(destinationFile);
		try (InputStream in = hasScheme(reference) ? URI.create(reference).toURL().openStream()
				: Files.newInputStream(Paths.get(reference))) {
			// An existing destination file is overwritten.
			Files.copy(in, destination, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException | IllegalArgumentException e) {
			logger.error("Cannot get file " + reference + ": " + e);
		}
	}

	/**
	 * A reference with a URL scheme, an absolute path or null stays as it is; a relative one is
	 * resolved against the deployment when one is set. The storage manager is not needed to
	 * resolve a reference here.
	 */
	public static String adjustRef(String ref, String deployment, LSimParametersInternalInterface storageManager) {
		if (ref == null || hasScheme(ref) || new File(ref).isAbsolute() || deployment == null
				|| deployment.isEmpty()) {
			return ref;
		}
		// Example: deployment "/opt/run" or "/opt/run/" with ref "code.jar" gives
		// "/opt/run/code.jar".
		return deployment.endsWith("/") ? deployment + ref : deployment + "/" + ref;
	}

	/**
	 * @return true when reference starts with a URL scheme
	 */
	private static boolean hasScheme(String reference) {
		return reference.matches("[A-Za-z][A-Za-z0-9+.-]*:.*");
	}
}
