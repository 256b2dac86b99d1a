package authentication.server;

// lets the locked out users in again once KEEP_OUT_PERIOD is over
class FailedLoginCleaner extends Thread{

  private FailedLogins failedLogins;

  public FailedLoginCleaner(FailedLogins failedLogins) {
    this.failedLogins = failedLogins;
  }

  public void run() {
    while (true) {
      try {
        // Runs once a minute, so a lockout may last up to a minute past KEEP_OUT_PERIOD.
        sleep(60 * 1000);
      }catch(InterruptedException ie){
        return;
      }
      failedLogins.clean();
    }
  }
}
