/*
 * Checks how pelroza.Main handles its command line. Most cases run it in a child JVM, so its exit
 * status and output can be captured. One case calls it in this JVM to inspect the static settings
 * it leaves in Util, the system properties and UIManager. The last test loads client and server
 * property files from a temporary folder through JWProperties and checks that keys missing from a
 * file still get defaults.
 */
package pelroza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pelroza.test.JWProperties;

/**
 * Jobs 1 to 3: options, properties and the property files.
 */
class MainTest {

	/** Runs Main in a child JVM and returns its exit code followed by its output. */
	static String run(String... args) throws Exception {
		// The output is read only after the process has exited, so the whole of it is available; a
		// child that takes longer than 30 s fails the assertion.
		Process p = Game.start("pelroza.Main", args);
		assertTrue(p.waitFor(30, TimeUnit.SECONDS), "Main did not exit");
		// The result puts the exit status first and a newline after it, which is why the callers
		// test with startsWith.
		return p.exitValue() + "\n" + new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	void helpAndVersionExitZeroAndAnUnknownLetterExitsMinusOne() throws Exception {
		String help = run("-h");
		assertTrue(help.startsWith("0\n") && help.contains("This is PelroZa alpha 3 build 3") && help.contains("Parameters:"), help);
		String version = run("-v");
		assertTrue(version.startsWith("0\n") && version.contains("This is PelroZa") && !version.contains("Parameters:"), version);
		// In "-dx" the letter d is accepted and x is not, so the message names only x.
		String unknown = run("-dx");
		// Main's status of -1 shows here as 255, the low byte of the status on Unix-like systems.
		assertTrue(unknown.startsWith("255\n") && unknown.contains("Unrecognized option: x") && unknown.contains("Parameters:"), unknown);
	}

	@Test
	void malformedPairsAndUnknownKeysAreRefused() throws Exception {
		// A bare word without "=" and a pair with two "=" are both format errors, while a
		// well-formed pair with an unknown key fails with its own message.
		String bare = run("name");
		assertTrue(bare.startsWith("255\n") && bare.contains("Illegal argument format"), bare);
		assertTrue(run("a=b=c").contains("Illegal argument format"));
		String unknown = run("port=7800", "colour=red");
		assertTrue(unknown.contains("No such property: colour"), unknown);
	}

	@Test
	void optionLettersAndPropertiesApply() throws Exception {
		// This call runs in this JVM, so the state it sets stays for later tests here. The asserts
		// show that the combined letters turn on debug grids, full screen, the OpenGL pipeline
		// property and the Motif look and feel.
		Main.main(new String[] {"-dfoam", "name=Zed", "port=7801", "latency=0.5"});
		assertTrue(Util.drawDebugGrids());
		assertTrue(Util.isFullScreen());
		assertEquals("True", System.getProperty("sun.java2d.opengl"));
		assertEquals("com.sun.java.swing.plaf.motif.MotifLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
		assertEquals("Zed", Util.getUserName());
		assertEquals(7801, Util.getPort());
		assertEquals("0.5", Util.SV_PROPS.getProperty("latency"));
		// The launcher opened by main must be undecorated and visible.
		WarMenu launcher = Game.launcher();
		assertNotNull(launcher);
		assertTrue(launcher.isUndecorated() && launcher.isVisible());
		// A second call with -n switches back to the platform's system look and feel.
		Main.main(new String[] {"-n"});
		assertEquals(UIManager.getSystemLookAndFeelClassName(), UIManager.getLookAndFeel().getClass().getName());
	}

	@Test
	void propertyFilesAreReadAndDefaultsFillTheRest(@TempDir Path dir) throws IOException {
		File client = dir.resolve(Util.DEFAULT_CLIENT_PROPERTY_FILE).toFile();
		File server = dir.resolve(Util.DEFAULT_SERVER_PROPERTY_FILE).toFile();
		// Each file sets only one key, so all other values must come from defaults.
		Files.writeString(client.toPath(), "name=FromFile\n");
		Files.writeString(server.toPath(), "latency=0.7\n");
		JWProperties cl = JWProperties.loadClientProperties(client.getPath());
		JWProperties sv = JWProperties.loadServerProperties(server.getPath());
		assertEquals("FromFile", cl.getProperty("name"));
		// port, resolution and mapseed appear in neither file, so these expected values are the
		// defaults.
		assertEquals("7777", cl.getProperty("port"));
		assertEquals("800x600", cl.getProperty("resolution"));
		assertEquals("0.7", sv.getProperty("latency"));
		assertEquals("0", sv.getProperty("mapseed"));
		// A file that does not exist still yields a non-empty name, so loading falls back to
		// defaults and does not fail.
		assertFalse(JWProperties.loadClientProperties(dir.resolve("missing.conf").toString()).getProperty("name").isEmpty());
	}
}
