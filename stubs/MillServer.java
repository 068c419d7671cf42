//	Stand-in for the web server's millsys.dll: it answers CallExecuteStatementTab from an
//	in-memory H2 database made from prototype_name.sql, each row as its columns each followed
//	by a tab, a row a line. It reads the request line itself, as the applet sends ' = <> raw.
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Serves one connection at a time on the loopback address: run reads the request target, skips the
 * headers and hands the text after ParamString, each '~' made a space, to execute; an SQL error
 * answers 500 with its message, an unmatched target 404.
 */
public class MillServer implements Runnable {

	final Connection db;
	final ServerSocket socket;

	MillServer(int port) throws Exception {
		db = DriverManager.getConnection(
				"jdbc:h2:mem:;INIT=RUNSCRIPT FROM 'classpath:/prototype_name.sql'");
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

//	************************************************************

		public void run() {
			while (!socket.isClosed()) {
				try (Socket client = socket.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(
							client.getInputStream(), StandardCharsets.UTF_8));
					String target = in.readLine().split(" ")[1];
					for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
					}
					String status = "404 Not Found";
					String body = "";
					int q = target.indexOf('?');
					int p = target.indexOf("?CallExecuteStatementTab?");
					int s = target.indexOf("&ParamString=");
					if (q > 0 && target.substring(0, q).endsWith("/millsys.dll") && p == q && s > 0) {
						try {
							status = "200 OK";
							body = execute(target.substring(s + 13).replace('~', ' '));
						}
						catch (SQLException e) {
							status = "500 Internal Server Error";
							body = e.getMessage();
						}
					}
					OutputStream out = client.getOutputStream();
					out.write(("HTTP/1.0 "+status+"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n"+
							body).getBytes(StandardCharsets.UTF_8));
				}
				catch (Exception e) {
					System.out.println("MillServer Error -- "+e);
				}
			}
		}

//	************************************************************

		String execute(String sql) throws SQLException {
			StringBuilder rows = new StringBuilder();
			try (Statement st = db.createStatement()) {
				if (st.execute(sql)) {
					ResultSet rs = st.getResultSet();
					int columns = rs.getMetaData().getColumnCount();
					while (rs.next()) {
						for (int i = 1; i <= columns; i++) {
							rows.append(rs.getString(i)).append('\t');
						}
						rows.append('\n');
					}
				}
			}
			return rows.toString();
		}

//	************************************************************

		public static void main(String[] args) throws Exception {
			new MillServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).run();
		}
}
