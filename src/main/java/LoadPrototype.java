/*
 * Checks whether a prototype name is already taken on the server, and sends the browser to a form
 * or fill page built from the applet's stored state. Set stores the mode, file, key and type, and
 * ReloadIt and GetData read them later, so Set must come first. ReloadIt parses csFile as an
 * integer. TestName stores the user and the name, then calls GetData. GetData sends a SQL select
 * inside a URL and passes the first reply line to GetColumns, which puts its first tab-delimited
 * field in csName for TestName to compare.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class LoadPrototype extends Applet {
 
	private static final long serialVersionUID = 8214651148360359632L;
//	Globals
	 String csUser			= "";
	 /**
	  * State shared across calls; csName is written only by GetColumns and read by TestName.
	  */
	 String csUserCol		= "";
	 String csName			= "";
	 String csTestName		= "";
	 String csResults		= "";
	 String csMode			= "";
 	 String csKey			= "";
	 String csFile			= "";
	 String csType			= "";

//	************************************************************

		public void show_message(String Text) {
			AppletContext ac;
			ac = getAppletContext();
			// Shows the text in the browser's status bar.
			ac.showStatus(Text);
		}
		
//		**************************************************
		
		public void Set(String Mode,
						String File,
						String Key,
						String Type) {
			// The values are kept until the next Set call.
			csMode = Mode;
			csFile = File;
			csKey = Key;
			csType = Type;
		}
//		**************************************************
		
		public String TestName(String TestName, String Userid) {
			csUser = Userid;
			csTestName = TestName;
			// Clearing csName means no returned row leaves it empty, so the result is "ok" unless
			// csTestName is also empty, which gives "exists".
			csName = "";
			GetData(0);
			if (csTestName.compareTo(csName) == 0) {
				return("exists");
			}
			else {
				return("ok");
			}
		}
//		**************************************************
		
		public void ReloadIt(String Userid, String Key) {
	        String url = "";
 			String cstemp = "";
 			String codeBase = getCodeBase().toString();
 			int i_file;
 			// With the default empty csFile or any non-numeric file, this throws
 			// NumberFormatException before a URL is built.
 			i_file = Integer.parseInt(csFile);
  			csUser = Userid;
			csKey = "";
			boolean missingKey = false;
 			// "*sys" is kept as the key, "*no" sets missingKey, and any other key starting with
 			// '*' is dropped, leaving csKey empty; keys without '*' are kept as they are.
 			if (Key.length() > 0) {
 				if (Key.charAt(0) == '*') {
 					if (Key.compareTo("*sys") == 0) {
 						csKey = Key;
 					}
 					else if (Key.compareTo("*no") == 0) {
 						missingKey = true;
 					}
 				}
 				else {
 					csKey = Key;
 				}
 			}
 			// Files 21, 67 and 51 to 60 go to FormOne; foMode is -2 when the key is missing, -6
 			// when csMode is "1", and -5 otherwise.
 			if (i_file == 21	|| i_file == 67
 			|| (i_file >= 51 && i_file <= 60)) {
				if (missingKey) {
					url = codeBase+"../../scripts/mill/millevt.dll?FormOne?foLogin="+Userid+
							"&foFile="+csFile+"&foMode="+"-2"+"&foKey="+csKey;
				}
				else if (csMode.compareTo("1") == 0) {
					url = codeBase+"../../scripts/mill/millevt.dll?FormOne?foLogin="+Userid+
							"&foFile="+csFile+"&foMode="+"-6"+"&foKey="+csKey;				} 
				else {
					url = codeBase+"../../scripts/mill/millevt.dll?FormOne?foLogin="+Userid+
							"&foFile="+csFile+"&foMode="+"-5"+"&foKey="+csKey;
				}
			}
 			else {
	 			String mode = "";
	 			String csLink = "";
	 			int flag = 0;
	 			int	s_pos = 0;
	 			int	e_pos = 0;
	 			
	 			// For file 22 with a type longer than two characters, the first character is the
	 			// flag and characters 2 to 3 are the link: "1.05" gives flag 1 and link "05".
	 			if (i_file == 22 && csType.length() > 2) {
	 				s_pos = 0;		
	 				e_pos = s_pos + 1;		
	 				cstemp = csType.substring(s_pos, e_pos);
	 				try {
		 				flag = Integer.parseInt(cstemp);				
	 				}
	 				catch (Exception e) {
	 					// If the first character is not a digit, the exception is printed and flag
	 					// stays 0.
	 					System.out.println(e.toString());
	 				}
	 				s_pos = 2;		
	 				e_pos = Math.min(s_pos + 2, csType.length());		
	 				csLink = csType.substring(s_pos, e_pos);
	 			}
	 			else if (i_file == 82 && csType.compareTo("82") == 0) {
	 				csLink = "82";
 				}
	 			else {
	 				if (csType.length() > 0) {
		 				// This parse is not caught, so a non-numeric type throws out of ReloadIt.
		 				flag = Integer.parseInt(csType);					
		 			}
	 			}
	
				// The flag sets the mode: 14 gives "14", and 1 to 3 give "5." plus the whole type,
				// so "1.05" gives "5.1.05".
				if (flag == 14) {
					mode = "14";
				}
				else if (flag >=1 && flag <= 3) {
					mode = "5."+csType;
				}
				else {
					// In the default case the link is the whole type, unless the file-22 branch
					// already set it.
					mode = "5";
					if (i_file == 22 && csType.length() > 2) {
					}
					else {
						csLink = csType;
					}
					
				}
				// Proto is 0 with an empty key when the key is missing, 1 when csMode is "1", and
				// 2 otherwise.
				if (missingKey) {
					url = codeBase+"../../scripts/mill/millinet.dll?FillBox?User="+
							Userid+"&File="+csFile+"&Id=&Key="+
							"&Link="+csLink+"&Mode="+mode+"&Proto=0";
				} 
				else
					if (csMode.compareTo("1") == 0) {
					 url = codeBase+"../../scripts/mill/millinet.dll?FillBox?User="+
								Userid+"&File="+csFile+"&Id=&Key="+csKey+
								"&Link="+csLink+"&Mode="+mode+"&Proto=1";
				}
				else {
					 url = codeBase+"../../scripts/mill/millinet.dll?FillBox?User="+
								Userid+"&File="+csFile+"&Id=&Key="+csKey+
								"&Link="+csLink+"&Mode="+mode+"&Proto=2";
				}
 			}

// 			Determine display window
 			String window = "";
 			// Type "82" opens in the frame named "main"; every other type opens in "data".
 			if (csType.compareTo("82") == 0) {
 				window = "main";
 			}
 			else {
 				window = "data";
 			}
 			
				System.out.println("sUser: "+csUser+
						" sKey: "+Key+" csFile: "+csFile+" csType: "+csType+
						" url: "+url);
	          
			URL  	nextURL 	= null;
			URLConnection con = null;
			try {
				nextURL = new URL(url);
			}
			catch (MalformedURLException murle) {
				show_message("URL Error: "+url+murle);
				System.out.println("Read Lookup RunIt Error -- URL: "+
						url+murle);
				// A malformed URL stops here without navigating.
				return;
			}
			// Open the URLConnection
			try {
				con = nextURL.openConnection();
			}
			catch (IOException IO) {
				show_message("Connection Error: "+url+IO);
				System.out.println("Read Lookup RunIt Error -- openconnection: "+
						url+IO);
			 
				return;
			}
			// Disable caching so freshly changed data is displayed
		
			con.setUseCaches(false);
			// The browser loads nextURL into the chosen frame; con is not read.
			getAppletContext().showDocument(nextURL,
					window);		
		
		}
//		**************************************************

		private void GetColumns(String inp) {
			int s_pos = 0;
			int column = 0;
			int pos = 0;
			boolean stop = false;
			// Only text before a tab is taken, and stop is never set to true, so the loop visits
			// every tab but keeps column 0: "Widget\tX\t" gives csName "Widget". A line with no
			// tab leaves csName unchanged.
			while ((pos = inp.indexOf("\t", s_pos)) > -1 && stop == false) {
				switch (column) {
					case 0:
						csName = inp.substring(s_pos, pos);
						stop = false;
						break;
					default:
						break;
					}
				s_pos = pos + 1;
				column++;					
			}
		}
		 
//		**********************************************

		private static String sqlKeyLiteral(String key) {
			// Integers, with an optional minus sign, go in bare; anything else is quoted with its
			// quotes doubled: "12" gives 12, and "O'K" gives 'O''K'.
			if (key.matches("-?\\d+")) {
				return key;
			}
			return "'" + key.replace("'", "''") + "'";
		}

//		**********************************************
		 
		public boolean GetData(int InqFlag) {
			int i = 0;
			Frame eregen_frame;
			String inputLine = "";
			String url = "";

			String codeBase = getCodeBase().toString();
			
			String cmd = "";

		// 	Test current name against records name
			if (csKey.length() > 0) {
				// With a key, rows whose protokey equals csKey are excluded from the match.
				cmd = "select protoname from prototype_name "+
				"where protoname = '"+csTestName.replace("'", "''")+
				"' and protouserid = '"+csUser.replace("'", "''") +
				"' and protolnkfil = '"+csFile.replace("'", "''") +
				"' and protokey <> " + sqlKeyLiteral(csKey);
			}
			else {
				cmd = "select protoname from prototype_name "+
				"where protoname = '"+csTestName.replace("'", "''")+
				"' and protouserid = '"+csUser.replace("'", "''") +
				"' and protolnkfil = '"+csFile.replace("'", "''")+"'";			}
			if (csType.length() > 0) {
				cmd += " and protorowtype = '"+csType.replace("'", "''")+"'";
			}
//			Replace blank characters in string with tildes
			char blank = ' ';
			char tilde = '~';
			// Spaces in the statement become tildes, and the whole URL is changed the same way
			// below, so spaces in the user become tildes too.
			cmd = cmd.replace(blank,tilde);

			url = codeBase+"../../scripts/mill/millsys.dll?CallExecuteStatementTab?User="+csUser+
					"&Mode="+"0"+"&ParamString="+cmd;
			url = url.replace(blank, tilde);
			// Read the file from the web
			URL 		 nextURL 	= null;
			try {
				nextURL = new URL(url);
			}
			catch (IOException murle) {
				getAppletContext().showStatus("new URL error: "+murle);
				return(false);
			}
			eregen_frame = new Frame(); 
			BufferedReader infile = new BufferedReader(new InputStreamReader(
					 urlCall.doCall(eregen_frame, url)));
			try {
				try {
					inputLine = infile.readLine();
				}
				catch (IOException e) {
					return(false);
				}
				if (inputLine != null) {
		  			i++;
		  			// Only the first line is read, and it is parsed only when InqFlag is 0.
		  			if (i == 1 && InqFlag == 0) {
	  					GetColumns(inputLine);
		  			}
				}
			}
			catch (Exception e) {
				// Any other exception still reports true; the reader is closed in either case.
				return(true);			
			}
			finally {
				try {
					infile.close();
				}
				catch (IOException e) {
				}
			}
		return(true);			
	}
}
