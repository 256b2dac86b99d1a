package authentication;

public class Authentication {
  // common parts

	public final static int PORT 			= 316;	// port number of the Authentication Server
	public final static int toyPORT 		= 6542; // port number of the Authentication Client


	public final static int AUTH_REQUEST	= 1; 	// request from Authenticator to Authentication
	public final static int UPDATE_REQUEST	= 2;	// request from Server to Authentication notifying
											// against unauthorized requests 
	public final static int CONNECT_REQUEST = 3;	// request Authentication creates AGENT on the server
	public final static int LOCAL_REQUEST 	= 5; 	// request from Authenticator to Authenticator
	public final static int CLOSE_REQUEST 	= 4;	// request to close request on the server

	/**
	 * Written back to the client as one status byte; anything other than AUTH_YES means refused.
	 */
	public final static byte AUTH_YES 			= 1; 	// authorized
	public final static byte AUTH_NO 			= 127; 	// not authorized
	public final static int ATTEMPTS 			= 4; 	// how many times to try to log in 
	/**
	 * In milliseconds: 1000 * 60 * 15 = 900,000 ms, fifteen minutes.
	 */
	public final static int KEEP_OUT_PERIOD 	= 1000 * 60 * 15; // how long to keep locked out

	/**
	 * 1000 * 60 * 3 = 180,000 ms, three minutes.
	 */
	public final static int KEEP_ALIVE = 1000*60*3; // heartbeat signals are sent every three minutes 
											 // to keep open connections to the server
	public final static int LOGIN_TIMEOUT = 1000*60*3;

	public final static int LOCAL_RANDOM_LENGTH = 20;
}
