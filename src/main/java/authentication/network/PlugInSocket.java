/*
 * Thin Socket subclass that adds no behavior; each constructor passes the remote host or address
 * and port, and optionally the local address and port to bind, straight to the matching Socket
 * constructor.
 */
package authentication.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class PlugInSocket extends Socket{

  public PlugInSocket(String host, int port) throws IOException, UnknownHostException {
    super(host, port);
  }

  public PlugInSocket(InetAddress address, int port) throws IOException {
    super(address, port);
  }

  public PlugInSocket(String host, int port, InetAddress localAddr, int localPort) throws IOException{
    super(host, port,localAddr, localPort);
  }

  public PlugInSocket(InetAddress address, int port, InetAddress localAddr, int localPort) throws IOException{
    super(address, port,localAddr, localPort);
  }
}
