/*
 * Serializable record of one request: a type, session and client session numbers, a user name and
 * an arbitrary request object, which must itself be serializable for AuthEnvelope to write it.
 */
package authentication.network;

import java.io.Serializable;

public class ClientInfo implements Serializable{

  public int type;
  public int sessionID;
  public String username;
  public Object request;
  public int clientSessionID;

  public ClientInfo(int type, int sessionID, int clientSessionID,String username, Object request){
    this.type = type;
    this.sessionID = sessionID;
    this.clientSessionID = clientSessionID;
    this.username = username;
    this.request = request;
   }
    
   /**
    * clientSessionID keeps its default of 0.
    */
   public ClientInfo(){
     type = 0;
     sessionID = 0;
     username = null;
     request = null;
  }
  public String toString(){
    return "\n------>" + getClass().getName() + "\nRequestType=" + type +
        "  Session =" + sessionID + "  User="+username +" clientSessionID = "+clientSessionID+
         "  request="+request ;
  }
}
