/*
 * Checks ConfigXml against a real file in a temporary folder. getXml reads the file, and parseXml
 * fills server, port, username, password and information from the Item element's attributes and
 * returns true. A missing file makes getXml return null, and parseXml(null) returns false.
 */
package com.valraFen;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigXmlTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsTheItemAttributes() throws Exception {
		File file = folder.newFile("ConfigXml.xml");
		Files.write(file.toPath(), ("<Config><Item server=\"127.0.0.1\" port=\"9191\" username=\"admin\""
				+ " password=\"1234\" information=\"Hall\"/></Config>").getBytes());
		ConfigXml config = new ConfigXml();
		assertTrue(config.parseXml(config.getXml(file.getPath())));
		assertEquals("127.0.0.1", config.server);
		assertEquals("9191", config.port);
		assertEquals("admin", config.username);
		assertEquals("1234", config.password);
		assertEquals("Hall", config.information);
	}

	@Test
	public void missingFileGivesNullAndNullParsesToFalse() throws Exception {
		ConfigXml config = new ConfigXml();
		assertNull(config.getXml(new File(folder.getRoot(), "none.xml").getPath()));
		assertFalse(config.parseXml(null));
	}
}
