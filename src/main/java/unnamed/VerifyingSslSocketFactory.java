/*
 * Supplies TLS sockets to HttpClient's https scheme and refuses a connection when the certificate
 * does not match the requested host. A TLS SSLContext with the platform's default key and trust
 * managers is created on first socket creation and reused by the instance. Direct connections
 * through connectSocket and TLS layered over an existing socket through createSocket both end in
 * verifyHost, which closes the socket and throws on a mismatch.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class VerifyingSslSocketFactory implements LayeredSocketFactory, SocketFactory {


    private SSLContext sslContext = null;

    private static SSLContext createSslContext() throws IOException {
        try
        {
            SSLContext context = SSLContext.getInstance("TLS");
            // Platform default trust managers validate the server certificate chain
            context.init(null, null, null);
            return context;
        } catch (Exception e)
        {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Fails unless the certificate the server presented was issued for the host asked for, as the
     * platform's default host name verifier decides.
     */
    private static Socket verifyHost(SSLSocket sock, String host) throws IOException
    {
        // getSession starts the handshake if it has not run yet, so the check sees the certificate
        // the server actually presented.
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sock.getSession()))
        {
            sock.close();
            throw new SSLPeerUnverifiedException("Certificate not issued for " + host);
        }
        return sock;
    }

    private SSLContext getSslContext() throws IOException
    {
        if (sslContext == null)
        {
            sslContext = createSslContext();
        }
        return sslContext;
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port,
                                InetAddress localAddress, int localPort, HttpParams params) throws IOException
    {
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);
        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // A socket supplied by the connection manager must already be an SSLSocket, normally one
        // from createSocket(); anything else fails the cast.
        SSLSocket sslsock = (SSLSocket)(sock != null?sock:createSocket());

        // Binds only when a local address or a positive port was requested; a negative port
        // becomes 0, letting the system choose.
        if (localAddress != null || localPort > 0)
        {
            int newPort=localPort;
            if (localPort < 0) newPort=0;
            InetSocketAddress isa = new InetSocketAddress(localAddress, newPort);
            sslsock.bind(isa);
        }
        // The connect timeout bounds only the TCP connect. Setting soTimeout before verifyHost
        // makes it cover the handshake as well as later reads.
        sslsock.connect(remoteAddress, connTimeout);
        sslsock.setSoTimeout(soTimeout);
        return verifyHost(sslsock, host);
    }

    @Override
    public boolean equals(Object o) {
        // Every instance compares equal and all share one hash code, so any two factories of this
        // class are interchangeable wherever they are compared.
        return (o != null && o.getClass().equals(VerifyingSslSocketFactory.class));
    }

    @Override
    public int hashCode() {
        return VerifyingSslSocketFactory.class.hashCode();
    }


    @Override
    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    @Override
    public boolean isSecure(Socket sock) {
        // Reports every socket as secure, whatever socket is passed.
        return true;
    }


    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket, e.g. a proxy tunnel, then applies the same
        // host check.
        return verifyHost((SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host,
                port, autoClose), host);
    }
}
