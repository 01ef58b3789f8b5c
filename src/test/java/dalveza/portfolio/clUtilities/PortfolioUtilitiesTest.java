/*
 * Runs each portfolio utility command against a local asset server, started once per class from
 * StandInAssetServer.main with stubs/server-data.json on two free ports, and checks what the
 * commands print. Before each test, System.out and System.err are swapped for in-memory buffers
 * and restored afterwards, so the assertions read only that test's output. The static ports are
 * shared by every server test, and settings files are written to temporary files. The last tests
 * check command-line parsing, CollectorTransformer and MultiPrintStream without the server.
 */
package dalveza.portfolio.clUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.jersey.api.client.Client;

import dalveza.portfolio.clUtilities.PortfolioUtilitiesMain.Command;
import dalveza.portfolio.clUtilities.PortfolioUtilitiesMain.CommandLineData;
import dalveza.portfolio.server.StandInAssetServer;
import dalveza.portfolio.util.ClientUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.ws.soap.SOAPFaultException;

import org.json.simple.parser.JSONParser;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One test a job, then the rules they rest on. The commands that talk to the server run against
 * the stand-in, started on free ports.
 */
public class PortfolioUtilitiesTest {
	
	private static int port;
	private static int adminPort;
	/**
	 * JUnit 4 creates a new instance for each test method, so both buffers start empty in every
	 * test.
	 */
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ByteArrayOutputStream err = new ByteArrayOutputStream();
	/**
	 * Captured when the instance is built, before capture() replaces the streams, so restore()
	 * puts back the real console streams.
	 */
	private PrintStream oldOut = System.out;
	private PrintStream oldErr = System.err;
	
	@BeforeClass
	public static void startServer() throws Exception
	{
		port = freePort();
		adminPort = freePort();
		// main returns once both servers are listening; they keep running until the JVM exits.
		StandInAssetServer.main(new String[] { "stubs/server-data.json", String.valueOf(port), String.valueOf(adminPort) });
	}
	
	private static int freePort() throws Exception
	{
		// Binding port 0 makes the OS pick an unused port; try-with-resources closes the socket so
		// the server can bind that number next.
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}
	
	@Before
	public void capture()
	{
		// Autoflush is on so println output reaches the buffer before a test asserts on it.
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
	}
	
	@After
	public void restore()
	{
		System.setOut(oldOut);
		System.setErr(oldErr);
	}
	
	private File settings(String json) throws Exception
	{
		// Each call gives a distinct temporary file, which is deleted when the JVM exits.
		File file = File.createTempFile("settings", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), json.getBytes("UTF-8"));
		return file;
	}
	
	@Test
	public void cleanUpVaultRunsTheJobToTheEnd() throws Exception
	{
		CleanUpVault.doIt("secret", port, false);
		// Passes only when the final progress count 5 / 5 is printed directly before the
		// completion line.
		assertTrue(out.toString(), out.toString().contains("5 / 5\nJob completed."));
	}
	
	@Test
	public void getSiteDefaultsPrintsIndentedJson() throws Exception
	{
		CustomizeSite.writeDefaults("127.0.0.1", port);
		// The expected text pins two-space indentation and a line break after each opening brace.
		assertTrue(out.toString(), out.toString().contains("{\n  \"colors\": {\n    \"primary\": \"#1f4e79\""));
	}
	
	@Test
	public void customizeSiteReplacesTheColors() throws Exception
	{
		CustomizeSite.updateSettings("marketing", settings("{\"colors\": {\"primary\": \"#0a0b0c\"}}"), "administrator", "secret", "127.0.0.1", port);
		assertTrue(out.toString().contains("Site update succeeded."));
		// A separate login and GET of the site list confirm that the new colors were stored, not
		// just reported as stored.
		String session = Utilities.loginToAssetService(ClientUtils.getAssetService("127.0.0.1", String.valueOf(port)), "administrator", "secret");
		String sites = Client.create().resource(Utilities.baseAssetUrl("127.0.0.1", port) + "/netpublish-admin/site?session=" + session).get(String.class);
		assertTrue(sites, sites.contains("\"urlName\":\"marketing\",\"name\":\"Marketing\",\"colors\":{\"primary\":\"#0a0b0c\"}"));
	}
	
	@Test
	public void customizeSiteFailures() throws Exception
	{
		// An unknown url name must be reported on System.err, and no success message may appear.
		CustomizeSite.updateSettings("nosuch", settings("{\"colors\": {\"primary\": \"#0a0b0c\"}}"), "administrator", "secret", "127.0.0.1", port);
		assertTrue(err.toString().contains("Site not found: nosuch"));
		assertFalse(out.toString().contains("Site update succeeded."));
		
		// Without "colors" the file fails before the login, which would refuse this password.
		try
		{
			CustomizeSite.updateSettings("press", settings("{\"fontFamily\": \"serif\"}"), "administrator", "wrong", "127.0.0.1", port);
			fail();
		}
		catch (Exception e)
		{
			assertEquals("no colors in settings", e.getMessage());
		}
	}
	
	@Test(expected = SOAPFaultException.class)
	public void wrongPasswordIsRefusedBeforeThePrompt() throws Exception
	{
		CleanUpVault.doIt("wrong", port, true);
	}
	
	@Test
	public void fixContentVersionsRepairsOnlyVaultCatalogs() throws Exception
	{
		FixContentVersions.doIt("secret", port, adminPort);
		String text = out.toString();
		// The carriage return before 3 / 3 shows that each progress line overwrites the previous
		// one; Archive must not be processed at all.
		assertTrue(text, text.contains("catalog Images\n") && text.contains("\r3 / 3\nJob completed."));
		assertTrue(text, text.contains("catalog Video\n") && text.contains("\r2 / 2\nJob completed."));
		assertFalse(text, text.contains("catalog Archive"));
	}

	@Test
	public void usageForHelpAndUnknownCommands() throws Exception
	{
		PortfolioUtilitiesMain.main(new String[] { "--help" });
		PortfolioUtilitiesMain.main(new String[] { "frobnicate" });
		// split with limit -1 keeps trailing empty pieces, so n occurrences give n + 1 pieces; two
		// usage texts give 3 pieces, hence 2.
		assertEquals(2, out.toString().split("Usage:", -1).length - 1);
		assertTrue(out.toString().contains("portfolio-utilities customizesite -p <password> -site <url name>"));
	}
	
	@Test
	public void customizeSiteMainChecksTheColorPattern() throws Exception
	{
		CustomizeSite.main(new String[0]);
		// trim drops the trailing line separator, so the comparison covers only the printed text.
		assertEquals("yah", out.toString().trim());
	}
	
	@Test
	public void commandLineRules()
	{
		// Traced: the command name matches case-insensitively, and a switch takes the next
		// argument even when it starts with a dash, so -u gets "-svc" and -p gets "-site".
		// -noprompt clears prompt, and the unknown -bogus only warns without setting fatalError.
		CommandLineData data = PortfolioUtilitiesMain.getCommandLineData(new String[] { "FixContentVersions", "-u", "-svc", "-port", "80", "-adminport", "9", "-p", "-site", "-noprompt", "-bogus" });
		assertEquals(Command.fixContentVersions, data.command);
		assertEquals("-svc", data.username);
		assertEquals(80, data.port);
		assertEquals(9, data.adminPort);
		assertEquals("-site", data.password);
		assertFalse(data.prompt);
		assertFalse(data.fatalError);
		assertEquals("Warning: unknown switch '-bogus'", err.toString().trim());
		
		// Each of these is fatal.
		assertEquals("port must an integer greater than zero.", PortfolioUtilitiesMain.getCommandLineData(new String[] { "cleanupvault", "-port", "-7" }).errorMessage);
		assertEquals("Password string is required after '-p' switch", PortfolioUtilitiesMain.getCommandLineData(new String[] { "cleanupvault", "-p" }).errorMessage);
		// A negative port and a non-numeric one give the same message.
		assertEquals("port must an integer greater than zero.", PortfolioUtilitiesMain.getCommandLineData(new String[] { "cleanupvault", "-port", "abc" }).errorMessage);
		assertTrue(PortfolioUtilitiesMain.getCommandLineData(new String[] { "customizesite", "-settings", "no/such/file.json" }).errorMessage.startsWith("settings file not found"));
	}
	
	@Test
	public void collectorTransformerHandsOnMatchingPaths() throws Exception
	{
		final List<Object> items = new ArrayList<Object>();
		final List<Object> ids = new ArrayList<Object>();
		// "[]" matches each element of the items array; in the second collector "*" matches any
		// key or index, followed by "id".
		DataCollector itemCollector = new DataCollector(Arrays.asList("items", "[]"))
		{
			@Override
			public void done() { items.add(getData()); }
		};
		DataCollector idCollector = new DataCollector(Arrays.asList("items", "*", "id"))
		{
			@Override
			public void done() { ids.add(getStringData()); }
		};
		CollectorTransformer transformer = new CollectorTransformer(Arrays.asList(itemCollector, idCollector));
		new JSONParser().parse(new StringReader("{\"name\": \"x\", \"items\": [{\"id\": 1}, {\"id\": 2, \"tags\": [\"a\"]}], \"meta\": {\"k\": \"v\", \"n\": null}}"), transformer);
		
		// The two collected elements are printed in document order, as "[a, b]".
		assertEquals("[{\"id\":1}, {\"id\":2,\"tags\":[\"a\"]}]", items.toString());
		// getStringData gives the numeric ids as the strings "1" and "2".
		assertEquals(Arrays.asList("1", "2"), ids);
		// The result keeps unmatched keys such as meta and name, and leaves items as an empty
		// array once its elements are collected; the key order in this string follows the hash
		// order of json-simple's JSONObject.
		assertEquals("{\"meta\":{\"k\":\"v\",\"n\":null},\"name\":\"x\",\"items\":[]}", transformer.getResult().toString());
	}
	
	@Test
	public void multiPrintStreamReachesBothStreams()
	{
		ByteArrayOutputStream first = new ByteArrayOutputStream();
		ByteArrayOutputStream second = new ByteArrayOutputStream();
		MultiPrintStream stream = new MultiPrintStream(first, new PrintStream(second, true));
		stream.println("line");
		stream.println();
		// Flushed before either buffer is read, so output still buffered in the stream is written
		// out first.
		stream.flush();
		// println() with no argument writes only the platform line separator, so the expected text
		// uses System.lineSeparator() rather than a fixed "\n".
		String expected = "line" + System.lineSeparator() + System.lineSeparator();
		assertEquals(expected, first.toString());
		assertEquals(expected, second.toString());
	}
}
