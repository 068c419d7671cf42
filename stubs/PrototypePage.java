//	Stand-in for the browser page that holds the applet: no browser with an applet plug-in
//	exists here. It hosts the real LoadPrototype as a browser does and makes the calls that
//	the page's JavaScript makes: a public method's name, then its String arguments.
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Arrays;

public class PrototypePage {

//	************************************************************

		static void run(PrintStream out, String... args) throws Exception {
			URL codeBase = new URL(args[0]);
			Object host = Proxy.newProxyInstance(PrototypePage.class.getClassLoader(),
					new Class<?>[] {AppletStub.class, AppletContext.class}, (proxy, m, a) -> {
				switch (m.getName()) {
					case "getCodeBase":
					case "getDocumentBase":
						return codeBase;
					case "getAppletContext":
						return proxy;
					case "isActive":
						return true;
					case "showStatus":
						out.println("status: "+a[0]);
						return null;
					case "showDocument":
						out.println("show in "+(a.length > 1 ? a[1] : "_self")+": "+a[0]);
						return null;
					default:
						return null;
				}
			});
			LoadPrototype applet = new LoadPrototype();
			applet.setStub((AppletStub) host);
			applet.init();
			applet.start();
			for (int i = 1; i < args.length; ) {
				Method call = null;
				for (Method m : LoadPrototype.class.getMethods()) {
					if (m.getName().equals(args[i])) {
						call = m;
					}
				}
				int n = call.getParameterCount();
				Object value = call.invoke(applet, (Object[]) Arrays.copyOfRange(args, i + 1, i + 1 + n));
				if (call.getReturnType() != void.class) {
					out.println(args[i]+" -> "+value);
				}
				i += 1 + n;
			}
		}

//	************************************************************

		public static void main(String[] args) throws Exception {
			run(System.out, args);
		}
}
