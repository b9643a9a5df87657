/*
 * Apache HttpClient socket factory that creates TLS sockets from its own SSLContext, set up with
 * the platform's default key and trust managers. createSocket returns an unconnected socket.
 * connectSocket optionally binds it locally, connects it using the HttpParams timeouts and checks
 * it against the requested host name. The layered createSocket wraps an existing socket.
 */
package cn.com.talreria.carpool;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.HostNameResolver;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Tls Socket Factory
 * 
 */
public final class TlsSocketFactory extends SSLSocketFactory {
	/**
	 * getInstance can throw NoSuchAlgorithmException while an instance is being built, so the
	 * constructor has to declare it.
	 */
	private final SSLContext sslContext = SSLContext.getInstance("TLS");
	private final javax.net.ssl.SSLSocketFactory socketFactory;
	private final HostNameResolver resolver;

	public TlsSocketFactory() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException {
		// The superclass gets only the protocol name and null keystores; the sockets themselves
		// come from socketFactory.
		super("TLS", null, null, null, null, null);

		// 使用系统默认的证书校验
		sslContext.init(null, null, new SecureRandom());
		this.socketFactory = this.sslContext.getSocketFactory();
		this.resolver = null;
	}

	@Override
	public final Socket createSocket() throws IOException {
		return (SSLSocket) this.socketFactory.createSocket();
	}

	@Override
	public final Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort,
			HttpParams params) throws IOException {
		if(host == null) throw new IllegalArgumentException("Target host may not be null.");
		if(params == null) throw new IllegalArgumentException("Parameters may not be null.");

		SSLSocket sslsock = (SSLSocket) (socket != null ? socket : this.createSocket());
		// Binds only when a local address or port is given. A negative port paired with an address
		// becomes 0, which lets the system choose one.
		if(localAddress != null || localPort > 0) {
			if(localPort < 0) localPort = 0;
			InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
			sslsock.bind(isa);
		}

		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress;
		// resolver is always null here, so InetSocketAddress resolves the host name.
		if(this.resolver != null) {
			remoteAddress = new InetSocketAddress(this.resolver.resolve(host), port);
		} else {
			remoteAddress = new InetSocketAddress(host, port);
		}

		sslsock.connect(remoteAddress, connTimeout);
		// The read timeout is set before verification, so any socket reads during verification are
		// bounded by soTimeout.
		sslsock.setSoTimeout(soTimeout);
		// The certificate must name the host asked for; on a mismatch the socket is closed.
		try {
			getHostnameVerifier().verify(host, sslsock);
		} catch (IOException e) {
			sslsock.close();
			throw e;
		}
		return sslsock;
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// A port of -1 is replaced by 443, the standard HTTPS port.
		return port == -1 ? (SSLSocket) this.socketFactory.createSocket(socket, host, 443, autoClose) : (SSLSocket) this.socketFactory.createSocket(socket, host, port, autoClose);
	}
}
