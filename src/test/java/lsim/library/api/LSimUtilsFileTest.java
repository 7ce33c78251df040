/*
 * Checks that LSimUtils.getFile copies a file: URL into a folder and returns the file's name, and
 * that an absent source leaves the folder empty. Also checks that decompressFile unpacks a zip,
 * including a subfolder entry, and a gzip file from a source folder into a destination folder that
 * does not exist yet. Each test uses its own temporary folder.
 */
package lsim.library.api;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tests LSimUtils.getFile and LSimUtils.decompressFile. */
public class LSimUtilsFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void getFileCopiesFileUrl() throws Exception {
		File source = tmp.newFile("data.txt");
		Files.writeString(source.toPath(), "hello");
		File dest = tmp.newFolder("dest");
		// The returned name is the last part of the URL, and the file keeps that name in dest.
		assertEquals("data.txt", LSimUtils.getFile(source.toURI().toString(), dest.getPath()));
		assertEquals("hello", Files.readString(new File(dest, "data.txt").toPath()));
	}

	@Test
	public void getFileOfAbsentFileCreatesNothing() throws Exception {
		File dest = tmp.newFolder("dest");
		// No exception is expected, and nothing is written.
		LSimUtils.getFile(new File(tmp.getRoot(), "absent.txt").toURI().toString(), dest.getPath());
		assertEquals(0, dest.list().length);
	}

	@Test
	public void decompressFileUnpacksZipAndGz() throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(tmp.newFile("a.zip")))) {
			// A directory entry comes before the file inside it.
			zip.putNextEntry(new ZipEntry("sub/"));
			zip.putNextEntry(new ZipEntry("sub/z.txt"));
			zip.write("zipped".getBytes());
		}
		try (GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(tmp.newFile("g.txt.gz")))) {
			gz.write("gzipped".getBytes());
		}
		String source = tmp.getRoot().getPath();
		// out is not created beforehand, so decompressFile must create it.
		File dest = new File(tmp.getRoot(), "out");
		LSimUtils.decompressFile("a.zip", source, dest.getPath());
		LSimUtils.decompressFile("g.txt.gz", source, dest.getPath());
		assertEquals("zipped", Files.readString(new File(dest, "sub/z.txt").toPath()));
		// The .gz suffix is dropped: g.txt.gz becomes g.txt.
		assertEquals("gzipped", Files.readString(new File(dest, "g.txt").toPath()));
	}
}
