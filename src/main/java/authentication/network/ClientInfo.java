package authentication.network;

import java.io.Serializable;

public class ClientInfo implements Serializable{

  public int type;
  public int sessionID;
  public String username;
  public Object request;
  public int clientSessionID;

  public ClientInfo(int t, int session, int clientSessionID,String u, Object r){
    type = t;
    sessionID = session;
    this.clientSessionID = clientSessionID;
    username = u;
    request = r;
   }
    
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
