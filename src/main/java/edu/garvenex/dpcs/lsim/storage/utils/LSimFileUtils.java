package edu.garvenex.dpcs.lsim.storage.utils;

/**
 * File name helpers.
 */
public class LSimFileUtils {

	/**
	 * @return the text after the last dot of filename ("zip", "gz"), or "" when it has none
	 */
	public static String extractExtensionFromFilename(String filename) {
		int dot = filename.lastIndexOf('.');
		// For example, "a.tar.gz" gives "gz" and "a." gives "".
		return dot < 0 ? "" : filename.substring(dot + 1);
	}
}
