/*
 * Thin ServerSocket subclass that adds no behavior; each constructor passes its port, backlog and
 * bind address straight to ServerSocket.
 */
package authentication.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class PlugInServerSocket extends ServerSocket{

  public PlugInServerSocket(int port) throws IOException {
    super(port);
  }

  public PlugInServerSocket(int port, int dlength) throws IOException {
    super(port, dlength);
  }

  public PlugInServerSocket(int port, int dlength, InetAddress iaddress) throws IOException {
    super(port, dlength, iaddress);
  }
}
