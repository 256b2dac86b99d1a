/*
 * Relays one client's authentication packet to the authentication server on the local host and
 * answers the client with a single AUTH_YES or AUTH_NO byte. main accepts clients one at a time on
 * toyPORT and does all of the work inside the constructor, which opens the server socket and then
 * calls authenticate. The relayed frame passes through unchanged, and only the server's reply is
 * parsed, into a user name and a request string.
 */
package authentication.server;

import authentication.Authentication;
import authentication.network.AuthEnvelope;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.StringTokenizer;

public class AuthConnection {

  static private ServerSocket listenSocket = null;

  private Socket AS_socket;
  private DataInputStream AS_input;
  private OutputStream AS_output;

  private Socket AC_socket;
  private DataInputStream AC_input;
  private OutputStream AC_output;
  private  String unameString;
  private  String requestString;
  private boolean authenticated = false;

  /**
   * If the server connection cannot be opened, the client gets AUTH_NO and authenticate never
   * runs.
   */
  public AuthConnection(Socket socket)throws IOException {
    AC_socket = socket;
    AC_input = new DataInputStream(AC_socket.getInputStream());
    AC_output = AC_socket.getOutputStream();
    if((AS_socket = create_AS_socket()) == null) {
      System.err.println("Can't connect to Authentication Server\n");
      AC_output.write(Authentication.AUTH_NO);
      AC_output.flush();
      authenticated = false;
      return;
    }
    authenticate();
  }

  public boolean isAuthenticated(){
    return authenticated;
  }

  public String getUserNameString(){
    return unameString;
  }

  /**
   * Needs a successful authentication first, because unameString is null otherwise and calling
   * getBytes on it throws NullPointerException.
   */
  public byte[] getUserNameBytes(){
    return unameString.getBytes();
  }

  public String getRequestString(){
    return requestString;
  }

  public byte[] getRequestBytes(){
    return requestString.getBytes();
  }

  protected void finalize() throws IOException {
    if(AS_socket != null) {
      AS_socket.close();
      AS_socket = null;
    }
  }

  /**
   * Any failure to reach PORT on the local host is reported as null rather than thrown.
   */
  Socket create_AS_socket(){
    try{
      InetAddress iaddress = InetAddress.getLocalHost();
      AS_socket = new Socket(iaddress, Authentication.PORT);
      AS_input = new DataInputStream(AS_socket.getInputStream());
      AS_output = AS_socket.getOutputStream();
    }catch(UnknownHostException be){
      return null;
    }
    catch(IOException ie){
      return null;
    }
    return AS_socket;
  }

  public void authenticate(){
    try{
      byte[] headerbuf = new byte[4];
      AC_input.readFully(headerbuf);
      int length =
          (headerbuf[0] << 24) + (headerbuf[1] << 24 >>> 8) +
          (headerbuf[2] << 24 >>> 16) + (headerbuf[3] << 24 >>> 24);
      // Uses the same frame bounds as AuthEnvelope: at most MAX_LENGTH payload bytes after the
      // 4-byte header.
      if (length < 0 || length > AuthEnvelope.MAX_LENGTH)
        throw new IOException();
      byte[] outbuf = new byte[length + 4];
      System.arraycopy(headerbuf, 0,outbuf, 0, 4);
      AC_input.readFully(outbuf,4,length);
      System.out.println("Got the packet, size=" +
          (length+4) + "  bytes ");
      // The whole frame, header included, is forwarded, and the reply is then read into the same
      // buffer of length+4 bytes.
      AS_output.write(outbuf);
      AS_output.flush();
      Arrays.fill(outbuf, (byte)0); // the reply must not be read as the relayed packet
      try{
        AS_input.readFully(outbuf); // attributes instead of signature
      }catch(EOFException eofe){
        String attributes = new String(outbuf,0,length);
        StringTokenizer strtok = new StringTokenizer(attributes,"\0");
        if(strtok.hasMoreTokens()) {
          unameString = strtok.nextToken();
          if(strtok.hasMoreTokens())
            requestString = strtok.nextToken();
          else
            requestString = null;
          authenticated = true;
        }
        else {
          unameString = null;
          authenticated = false;
        }
        System.out.println("user = " + unameString);
        System.out.println("request = " + requestString);
      }
      if(AC_output != null){
        if(authenticated)
          AC_output.write(Authentication.AUTH_YES);
        else
          AC_output.write(Authentication.AUTH_NO);
        AC_output.flush();
      }
      // Closing and nulling AS_socket here makes any later dispose do nothing, so the client never
      // gets a second reply byte.
      AS_socket.close();
      AS_socket = null;

    }
    catch(UnknownHostException be){
      dispose();
    }
    catch(IOException ie){
      dispose();
    }
  }

  /**
   * Sends AUTH_NO only while the server socket is still open, then drops every stream; errors
   * while writing or closing are ignored.
   */
  public void dispose(){
    if (AS_socket == null) return;
    try{
      if(AC_output != null){
        AC_output.write(Authentication.AUTH_NO);
        AC_output.flush();
      }
      AS_socket.close();
    }
    catch(IOException ie){};
    AS_socket = null;
    AS_output = null;
    AS_input = null;
    AC_output = null;
    AC_input = null;
  }

  public static void main (String args[]) {
     Socket clientSocket;
     // Create the listen socket
     try {

        listenSocket = new ServerSocket(Authentication.toyPORT);
     } catch (IOException e) {
        System.out.println("Can't listen to " + Authentication.toyPORT);
        System.exit(1);
     }
     try {
        while (true) {
           clientSocket = listenSocket.accept();
           try{
             // The result reaches the client through the reply byte, so the object is not kept,
             // and the client socket is closed right after.
             new AuthConnection(clientSocket);
             clientSocket.close();
           }
           catch(IOException iae){
             System.out.println ("Can't use the socket! " + iae);
             try {clientSocket.close();}
             catch(IOException iie)
             {System.out.println ("Can't even close the socket! " + iae);}
          }
        }
     } catch (IOException e) {
        System.out.println("Exception listeninng  to " + Authentication.toyPORT  + " e = " + e);
     }
  }
}
