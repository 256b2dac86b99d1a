package authentication.server;

import authentication.Authentication;

import java.util.Hashtable;

// the users locked out, with the time they were locked out
class FailedLogins {

  /**
   * Hashtable is synchronized, as connection threads put and the cleaner thread removes.
   */
  private Hashtable<String, Long> lockedOut = new Hashtable<String, Long>();

  public void put(String s){
    // Locking a user again restarts their keep-out time.
    lockedOut.put(s, System.currentTimeMillis());
  }

  public boolean has(String s){
    return lockedOut.containsKey(s);
  }

  public void clean(){
    long oldest = System.currentTimeMillis() - Authentication.KEEP_OUT_PERIOD;
    lockedOut.values().removeIf(time -> time < oldest);
  }
}
