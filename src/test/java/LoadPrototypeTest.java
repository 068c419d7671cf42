/*
 * Drives the LoadPrototype applet through PrototypePage, which builds a fresh applet for each page
 * call, and compares everything the page prints. A MillServer on a free local port, seeded with
 * two prototype_name rows, answers the queries behind TestName. ReloadIt and show_message are
 * checked against a fixed code base, using the URLs and status text they hand to the page.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoadPrototypeTest {

	static final String BASE = "http://127.0.0.1:8080/mill/java/";
	static final String EVT = BASE+"../../scripts/mill/millevt.dll?FormOne?foLogin=jsmith&foFile=";
	static final String NET = BASE+"../../scripts/mill/millinet.dll?FillBox?User=jsmith&File=";

	/**
	 * Code base of the running MillServer, known only after it binds; only the TestName checks use
	 * it.
	 */
	static String mill;

	@BeforeClass
	public static void startMillServer() throws Exception {
		MillServer server = new MillServer(0);
		Thread thread = new Thread(server);
		// A daemon thread, so the endless accept loop does not keep the JVM alive after the tests.
		thread.setDaemon(true);
		thread.start();
		mill = "http://127.0.0.1:"+server.socket.getLocalPort()+"/mill/java/";
		PreparedStatement insert = server.db.prepareStatement(
				"insert into prototype_name values (?, ?, ?, ?, ?)");
		// Keys 16 and 18, both for jsmith with 22 and 1.05 in the last two columns; the apostrophe
		// checks that a quoted name still matches.
		for (String[] row : new String[][] {{"16", "Front panel"}, {"18", "O'Brien's panel"}}) {
			insert.setString(1, row[0]);
			insert.setString(2, row[1]);
			insert.setString(3, "jsmith");
			insert.setString(4, "22");
			insert.setString(5, "1.05");
			insert.executeUpdate();
		}
	}

	static String page(String... calls) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrototypePage.run(new PrintStream(out, true), calls);
		return out.toString();
	}

	static void reload(String shown, String mode, String file, String type, String key) throws Exception {
		assertEquals(shown+"\n", page(BASE, "Set", mode, file, "1", type, "ReloadIt", "jsmith", key));
	}

	static String testName(String key, String type, String name, String user) throws Exception {
		return page(mill, "Set", "0", "22", key, type, "TestName", name, user);
	}

	@Test
	public void testNameFindsAnotherRecordsName() throws Exception {
		// Key 15 is neither seeded key, so a row named Front panel counts as another record; an
		// empty key or type still finds it.
		assertEquals("TestName -> exists\n", testName("15", "1.05", "Front panel", "jsmith"));
		assertEquals("TestName -> exists\n", testName("15", "1.05", "O'Brien's panel", "jsmith"));
		assertEquals("TestName -> exists\n", testName("", "1.05", "Front panel", "jsmith"));
		assertEquals("TestName -> exists\n", testName("15", "", "Front panel", "jsmith"));
	}

	@Test
	public void testNameAnswersOkWhenNoOtherRecordHasTheName() throws Exception {
		assertEquals("TestName -> ok\n", testName("15", "1.05", "Back panel", "jsmith"));
		// Key 16 is the row that holds the name itself; a different type or user leaves no
		// matching row.
		assertEquals("TestName -> ok\n", testName("16", "1.05", "Front panel", "jsmith"));
		assertEquals("TestName -> ok\n", testName("15", "1.06", "Front panel", "jsmith"));
		assertEquals("TestName -> ok\n", testName("15", "1.05", "Front panel", "jdoe"));
		assertEquals("TestName -> ok\n", page("http://127.0.0.1:1/mill/java/",
				"Set", "0", "22", "15", "1.05", "TestName", "Front panel", "jsmith"));
	}

	@Test
	public void testNameForgetsTheNameThatAnEarlierCheckFound() throws Exception {
		// Both checks share one applet: the second, for the record that owns the name, must not
		// report the first one's match.
		assertEquals("TestName -> exists\nTestName -> ok\n", page(mill,
				"Set", "0", "22", "15", "1.05", "TestName", "Front panel", "jsmith",
				"Set", "0", "22", "16", "1.05", "TestName", "Front panel", "jsmith"));
	}

	@Test
	public void reloadItSendsEventFilesToFormOne() throws Exception {
		// A *no key is sent as an empty foKey while *sys passes through; the file number becomes
		// foFile.
		reload("show in data: "+EVT+"21&foMode=-2&foKey=", "0", "21", "", "*no");
		reload("show in data: "+EVT+"67&foMode=-6&foKey=15", "1", "67", "", "15");
		reload("show in data: "+EVT+"55&foMode=-5&foKey=*sys", "0", "55", "", "*sys");
	}

	@Test
	public void reloadItSendsOtherFilesToFillBox() throws Exception {
		// *no and *abc keys clear Key, and the type lands in Link or Mode; 1.05 gives Link 05 and
		// Mode 5.1.05, and file 82 opens in main instead of data.
		reload("show in data: "+NET+"30&Id=&Key=&Link=&Mode=5&Proto=0", "0", "30", "", "*no");
		reload("show in data: "+NET+"30&Id=&Key=15&Link=&Mode=14&Proto=1", "1", "30", "14", "15");
		reload("show in data: "+NET+"30&Id=&Key=15&Link=&Mode=5.2&Proto=2", "0", "30", "2", "15");
		reload("show in data: "+NET+"30&Id=&Key=&Link=7&Mode=5&Proto=2", "0", "30", "7", "*abc");
		reload("show in data: "+NET+"22&Id=&Key=15&Link=05&Mode=5.1.05&Proto=2", "0", "22", "1.05", "15");
		reload("show in data: "+NET+"22&Id=&Key=15&Link=5&Mode=5.1.5&Proto=2", "0", "22", "1.5", "15");
		reload("show in main: "+NET+"82&Id=&Key=15&Link=82&Mode=5&Proto=2", "0", "82", "82", "15");
	}

	@Test
	public void showMessageWritesTheStatusLine() throws Exception {
		assertEquals("status: Saved\n", page(BASE, "show_message", "Saved"));
	}
}
