/*
 * Opens the URL with caching turned off and returns the response stream. On any IOException it
 * prints the URL and the error, then returns an empty stream instead of throwing.
 */
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class urlCall {

//	************************************************************

		public static InputStream doCall(Frame frame, String url) {
			try {
				URLConnection con = new URL(url).openConnection();
				// Disable caching so freshly changed data is displayed
				con.setUseCaches(false);
				return con.getInputStream();
			}
			catch (IOException e) {
				System.out.println("urlCall doCall Error -- URL: "+url+e);
				return new ByteArrayInputStream(new byte[0]);
			}
		}
}
