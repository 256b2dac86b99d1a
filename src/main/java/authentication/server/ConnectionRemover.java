package authentication.server;

import authentication.Authentication;

// forgets the logins older than LOGIN_TIMEOUT, so failed attempts that far apart don't add up
class ConnectionRemover extends Thread{

  private AuthenticationServer server;

  public ConnectionRemover(AuthenticationServer server) {
    this.server = server;
  }

  public void run() {
    while (true) {
      try {
        sleep(Authentication.KEEP_ALIVE);
      }catch(InterruptedException ie){
        return;
      }
      // Example: with LOGIN_TIMEOUT of 300000, a login made more than 5 minutes ago is dropped.
      long oldest = System.currentTimeMillis() - Authentication.LOGIN_TIMEOUT;
      // Every repository value must be a Connection, or the cast throws and ends this thread.
      server.getRepository().values().removeIf(c -> ((Connection)c).requestTime < oldest);
    }
  }
}
