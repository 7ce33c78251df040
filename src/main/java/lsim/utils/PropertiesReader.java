package lsim.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a properties file from the working directory.
 */
public class PropertiesReader {

	/**
	 * @return the file's properties, or null when it is absent or unreadable
	 */
	public static Properties getProperties(String file) {
		File f = new File(file);
		// A relative name resolves against the working directory. A directory or a missing file
		// gives null, not an exception.
		if (!f.isFile()) {
			return null;
		}
		Properties prop = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			prop.load(in);
			return prop;
		} catch (IOException e) {
			return null;
		}
	}
}
