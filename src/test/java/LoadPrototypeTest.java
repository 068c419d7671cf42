import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LoadPrototypeTest {

	static final String BASE = "http://127.0.0.1:8080/mill/java/";
	static final String EVT = BASE+"../../scripts/mill/millevt.dll?FormOne?foLogin=jsmith&foFile=";
	static final String NET = BASE+"../../scripts/mill/millinet.dll?FillBox?User=jsmith&File=";

	static String page(String... calls) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrototypePage.run(new PrintStream(out, true), calls);
		return out.toString();
	}

	static void reload(String shown, String mode, String file, String type, String key) throws Exception {
		assertEquals(shown+"\n", page(BASE, "Set", mode, file, "1", type, "ReloadIt", "jsmith", key));
	}

	@Test
	public void reloadItSendsEventFilesToFormOne() throws Exception {
		reload("show in data: "+EVT+"21&foMode=-2&foKey=", "0", "21", "", "*no");
		reload("show in data: "+EVT+"67&foMode=-6&foKey=15", "1", "67", "", "15");
		reload("show in data: "+EVT+"55&foMode=-5&foKey=*sys", "0", "55", "", "*sys");
	}

	@Test
	public void reloadItSendsOtherFilesToFillBox() throws Exception {
		reload("show in data: "+NET+"30&Id=&Key=&Link=&Mode=5&Proto=0", "0", "30", "", "*no");
		reload("show in data: "+NET+"30&Id=&Key=15&Link=&Mode=14&Proto=1", "1", "30", "14", "15");
		reload("show in data: "+NET+"30&Id=&Key=15&Link=&Mode=5.2&Proto=2", "0", "30", "2", "15");
		reload("show in data: "+NET+"30&Id=&Key=&Link=7&Mode=5&Proto=2", "0", "30", "7", "*abc");
		reload("show in data: "+NET+"22&Id=&Key=15&Link=05&Mode=5.1.05&Proto=2", "0", "22", "1.05", "15");
		reload("show in main: "+NET+"82&Id=&Key=15&Link=82&Mode=5&Proto=2", "0", "82", "82", "15");
	}

	@Test
	public void showMessageWritesTheStatusLine() throws Exception {
		assertEquals("status: Saved\n", page(BASE, "show_message", "Saved"));
	}
}
