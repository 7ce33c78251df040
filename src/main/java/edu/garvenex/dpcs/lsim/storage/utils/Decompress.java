/*
 * Unpacks a zip archive entry by entry, or a single gzip file, into a destination folder that it
 * creates first. The caller passes the extension, so the file's content is not inspected to choose
 * the format. I/O errors are logged, not thrown.
 */
package edu.garvenex.dpcs.lsim.storage.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unpacks the compressed files a spec refers to.
 */
public class Decompress {

	private static Logger logger = LoggerFactory.getLogger(Decompress.class);

	/**
	 * Unzips a "zip" file, or gunzips a "gz" file to its name without ".gz", into
	 * destinationFolder. Other extensions and failures are logged.
	 */
	public static void decompressFile(String file, String destinationFolder, String extension) {
		Path folder = Paths.get(destinationFolder);
		try {
			Files.createDirectories(folder);
			if ("zip".equalsIgnoreCase(extension)) {
				try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(Paths.get(file)))) {
					for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
						// Each entry is resolved and normalised against the folder. An entry whose
						// path leaves the folder, such as ../x, stops the unpacking with an
						// IOException, and the entries copied before it stay.
						Path target = folder.resolve(entry.getName()).normalize();
						if (!target.startsWith(folder.normalize())) {
							throw new IOException("Entry outside the destination folder: " + entry.getName());
						}
						if (entry.isDirectory()) {
							Files.createDirectories(target);
						} else {
							// Parent folders are created because an archive may list a file before
							// its folder's entry, or without one.
							Files.createDirectories(target.getParent());
							// copy reads from the zip stream only up to the end of the current
							// entry.
							Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
						}
					}
				}
			} else if ("gz".equalsIgnoreCase(extension)) {
				String name = Paths.get(file).getFileName().toString();
				try (InputStream in = new GZIPInputStream(Files.newInputStream(Paths.get(file)))) {
					// Drops the last three characters, so report.csv.gz becomes report.csv.
					Files.copy(in, folder.resolve(name.substring(0, name.length() - 3)),
							StandardCopyOption.REPLACE_EXISTING);
				}
			} else {
				logger.error("Cannot decompress " + file + ": unknown extension " + extension);
			}
		} catch (IOException e) {
			logger.error("Cannot decompress " + file + ": " + e);
		}
	}
}
