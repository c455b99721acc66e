/*
 * Stand-in for the licence (activation) server that ActivationClient posts to at
 * https://activation.example/licensing. It logs each request's path and form fields and refuses every
 * one (HTTP 402): it grants no licence. Its TLS key is made at build time (target/licence.p12,
 * CN=activation.example), and the JVM's hosts file (stubs/server/hosts) points activation.example at
 * this machine.
 */
package licence;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LicenceServer {
	/** Each request as "path form-fields", in order. */
	public static final List<String> requests = new CopyOnWriteArrayList<String>();
	private static HttpsServer server = null;

	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("licence.keystore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress("activation.example", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		server.createContext("/", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String request = exchange.getRequestURI().getPath() + " " + URLDecoder.decode(form, StandardCharsets.UTF_8);
			requests.add(request);
			System.out.println("licence server: " + request + " -> 402 refused");
			exchange.sendResponseHeaders(402, -1);
			exchange.close();
		});
		server.start();
	}
}
