/*
 * Accepts connections on PORT in its own thread and hands each socket to a new Connection with a
 * fresh client session number. It holds a table of Connection objects keyed by string, which is
 * read and changed through contains, get, put and remove, and it records locked-out names in
 * FailedLogins. The constructor also starts a ConnectionRemover on this server and a
 * FailedLoginCleaner on the failed-login store.
 */
package authentication.server;

import authentication.Authentication;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

class AuthenticationServer  extends Thread{

  private ServerSocket listenSocket;
  int clientSessionID;
  /**
   * Hashtable methods are synchronized, so each single call is atomic across threads.
   */
  private Hashtable connections = new Hashtable();
  ConnectionRemover cr;
  private FailedLogins  failedLogins;
  FailedLoginCleaner failedLoginCleaner;

  public AuthenticationServer() {
    try {
      listenSocket = new ServerSocket(Authentication.PORT);
      start();
      cr = new ConnectionRemover(this);
      cr.start();
      failedLogins = new FailedLogins();
      failedLoginCleaner =  new FailedLoginCleaner(failedLogins);
      failedLoginCleaner.start();
    } catch (IOException e) {
      System.out.println("Can't listen to " + Authentication.PORT);
      System.exit(1);
    }
  }

  public void run() {
    Socket clientSocket;
    try {
      while (true) {
        clientSocket = listenSocket.accept();
        // Numbers start at 1 and rise by one per accepted socket, including sockets whose
        // Connection fails.
        clientSessionID++;
        try{
          new Connection(this,clientSocket,clientSessionID);
          }
        catch(IOException iae){
          System.err.println ("Can't use the socket! " + iae);
          try {clientSocket.close();}
          catch(IOException iie)
          {System.err.println ("Can't even close the socket! " + iie);}
        }
      }
    }catch (IOException ioe) {
        System.out.println("Error listeninng to " + Authentication.PORT +
                           " e = " + ioe);
    }
  }

  public final boolean contains(String s){
    return connections.containsKey(s);
  }

  public final Connection get(String s){
    return (Connection)connections.get(s);
  }

  public final void remove(String s){
    connections.remove(s);
  }

  public final Connection put(String s, Connection c){
    return (Connection)connections.put(s,c);
  }
  Hashtable getRepository(){
    return connections;
  }

  public void lockOut(String s){
    // The message divides KEEP_OUT_PERIOD by 60000, so it prints 15 minutes.
    System.out.println( s + " will be locked out for "  +
        Authentication.KEEP_OUT_PERIOD/60000 + " minutes");
    failedLogins.put(s);
  }
  public  boolean isLocked(String s) {
    return failedLogins.has(s);
  }
  public static void main(String[] args) {
    new AuthenticationServer();
  }
}
