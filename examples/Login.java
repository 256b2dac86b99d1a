// Logs in through the relay: java -cp target/classes examples/Login.java NAME PASSWORD [REQUEST]
import authentication.Authentication;
import authentication.network.AuthEnvelope;
import authentication.network.ClientInfo;
import authentication.network.PlugInSocket;

import java.net.Socket;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Login {
  public static void main(String[] args) throws Exception {
    // The third argument is optional; without it the request is null.
    String request = args.length > 2 ? args[2] : null;
    AuthEnvelope envelope = new AuthEnvelope(
        new ClientInfo(Authentication.AUTH_REQUEST, 0, 0, args[0], request));
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(args[1].getBytes(), "HmacSHA256"));
    // Only the name, the request and this signature are sent, not the password. The server
    // recomputes the same HMAC with its stored password.
    envelope.setSignature(mac.doFinal(envelope.infoBytes()));
    try (Socket socket = new PlugInSocket("localhost", Authentication.toyPORT)) {
      envelope.write(socket.getOutputStream());
      // Only the first byte of the reply is checked. Any other value, including -1 at end of
      // stream, is treated as a refusal.
      if (socket.getInputStream().read() == Authentication.AUTH_YES)
        System.out.println(args[0] + " is authenticated (AUTH_YES)");
      else
        System.out.println(args[0] + " is refused (AUTH_NO)");
    }
  }
}
