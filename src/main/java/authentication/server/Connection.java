/*
 * Handles one client socket on its own thread: it reads an AuthEnvelope, checks its HMAC signature
 * against the password in users.properties, and writes back the username and optional request only
 * on a match. Failure counts chain through the server's repository: each connection continues the
 * count of the previous connection stored for that name, then stores itself in its place. The
 * socket is closed on every path, so a refused client sees an empty stream.
 */
package authentication.server;

import authentication.Authentication;
import authentication.network.AuthEnvelope;
import authentication.network.ClientInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Properties;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class Connection extends Thread{

  private AuthenticationServer server;
  private Socket socket;
  int failedAttempts;
  long requestTime = System.currentTimeMillis();

  public Connection(AuthenticationServer server, Socket socket, int clientSessionID) throws IOException {
    this.server = server;
    this.socket = socket;
    // The thread starts as soon as the object is built, so the caller only has to construct it.
    start();
  }

  public void run() {
    try {
      AuthEnvelope envelope = new AuthEnvelope(socket);
      ClientInfo info = envelope.getClientInfo();
      String name = info.username;
      // A locked name gets no reply, and its stored count is left as it is.
      if(server.isLocked(name))
        return;
      boolean valid = isSigned(name, envelope);
      Connection last = server.get(name);
      // With no stored connection, an invalid attempt gives 1; if the stored one had 2, another
      // invalid attempt gives 3; any valid one resets to 0.
      failedAttempts = valid ? 0 : (last == null ? 0 : last.failedAttempts) + 1;
      server.put(name, this);
      // The lockout fires when the count equals ATTEMPTS; later attempts stop at the isLocked
      // check instead.
      if(failedAttempts == Authentication.ATTEMPTS)
        server.lockOut(name);
      if(valid){
        OutputStream output = socket.getOutputStream();
        output.write(name.getBytes());
        if(info.request != null)
          output.write(("\0" + info.request).getBytes());
        output.flush();
      }
    }catch(IOException ioe){
      System.err.println("Can't authenticate! " + ioe);
    }finally{
      try {socket.close();}
      catch(IOException iie)
      {System.err.println ("Can't even close the socket! " + iie);}
    }
  }

  // the signature is the HmacSHA256 of the client info, keyed with the user's password
  private boolean isSigned(String name, AuthEnvelope envelope) throws IOException {
    // The file is reloaded from the working directory on every check; if it cannot be opened, the
    // IOException reaches run and is printed.
    Properties users = new Properties();
    try(FileInputStream input = new FileInputStream("users.properties")){
      users.load(input);
    }
    String password = users.getProperty(name);
    if(password == null)
      return false;
    try{
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(password.getBytes(), "HmacSHA256"));
      return MessageDigest.isEqual(mac.doFinal(envelope.infoBytes()), envelope.getSignature());
    }catch(GeneralSecurityException gse){
      return false;
    }
  }
}
