/*
 * Tests a real AuthenticationServer that is started once for the class. signed builds an envelope
 * and signs it the way Login does, and login sends the raw bytes to PORT and returns everything
 * written back before the server closes the connection. The tests cover good and bad signatures,
 * the lockout count, bytes that are not an envelope, and headers that AuthEnvelope rejects. relay
 * hands an accepted local socket to AuthConnection, which answers with a single byte. Server state
 * persists across tests, and lockedOutAfterAttempts leaves bob locked.
 */
package authentication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import authentication.Authentication;
import authentication.network.AuthEnvelope;
import authentication.network.ClientInfo;
import authentication.network.PlugInSocket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.BeforeClass;
import org.junit.Test;

// users.properties: alice=rabbit, bob=builder; the one server of this JVM binds port 316
public class AuthenticationServerTest {

  static AuthenticationServer server;

  @BeforeClass
  public static void startServer() {
    server = new AuthenticationServer();
  }

  static byte[] signed(String name, String password, Object request) throws Exception {
    AuthEnvelope envelope = new AuthEnvelope(
        new ClientInfo(Authentication.AUTH_REQUEST, 0, 0, name, request));
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(password.getBytes(), "HmacSHA256"));
    envelope.setSignature(mac.doFinal(envelope.infoBytes()));
    return envelope.toBytes();
  }

  /**
   * readAllBytes blocks until the server closes the socket; an empty string means nothing was
   * written.
   */
  static String login(byte[] packet) throws Exception {
    try (Socket socket = new PlugInSocket("localhost", Authentication.PORT)) {
      socket.getOutputStream().write(packet);
      return new String(socket.getInputStream().readAllBytes());
    }
  }

  @Test
  public void rightSignatureGetsAttributes() throws Exception {
    assertEquals("alice\0print report", login(signed("alice", "rabbit", "print report")));
    assertEquals("alice", login(signed("alice", "rabbit", null)));
  }

  @Test
  public void wrongPasswordOrUnknownUserGetsNothing() throws Exception {
    assertEquals("", login(signed("alice", "hatter", "print report")));
    assertEquals("", login(signed("mallory", "rabbit", "print report")));
  }

  @Test
  public void lockedOutAfterAttempts() throws Exception {
    // ATTEMPTS - 1 failures stay below the lockout. If ATTEMPTS were 3, two failures followed by a
    // success would reset the count to 0.
    for (int i = 1; i < Authentication.ATTEMPTS; i++)
      assertEquals("", login(signed("bob", "wrong", null)));
    assertEquals("a success starts the count again", "bob", login(signed("bob", "builder", null)));
    // ATTEMPTS failures in a row reach the limit, so the correct password afterwards gets nothing.
    for (int i = 0; i < Authentication.ATTEMPTS; i++)
      assertEquals("", login(signed("bob", "wrong", null)));
    assertEquals("", login(signed("bob", "builder", null)));
    assertTrue(server.isLocked("bob"));
  }

  @Test
  public void noEnvelopeGetsNothingAndServerGoesOn() throws Exception {
    // Bytes that do not form an envelope get an empty reply, and the valid login that follows
    // shows the server still serves clients.
    assertEquals("", login(new byte[] {0, 0, 0, 8, 1, 2, 3, 4, 5, 6, 7, 8}));
    assertEquals("alice", login(signed("alice", "rabbit", null)));
    // Each header on its own makes the AuthEnvelope constructor throw an IOException.
    for (byte[] header : new byte[][] {{-1, -1, -1, -16}, {127, -1, -1, -1}})
      assertThrows(IOException.class,
          () -> new AuthEnvelope(new DataInputStream(new ByteArrayInputStream(header))));
  }

  /**
   * Port 0 takes any free port. The packet is written before accept, and read blocks until
   * AuthConnection's one-byte answer arrives.
   */
  static AuthConnection relay(byte[] packet, byte answer) throws Exception {
    try (ServerSocket service = new ServerSocket(0);
         Socket client = new Socket("localhost", service.getLocalPort())) {
      client.getOutputStream().write(packet);
      AuthConnection relay = new AuthConnection(service.accept());
      assertEquals(answer, client.getInputStream().read());
      return relay;
    }
  }

  @Test
  public void relayAnswersYesOrNo() throws Exception {
    AuthConnection relay = relay(signed("alice", "rabbit", "print report"), Authentication.AUTH_YES);
    assertTrue(relay.isAuthenticated());
    assertEquals("alice", relay.getUserNameString());
    assertEquals("print report", relay.getRequestString());
    assertFalse(relay(signed("alice", "hatter", null), Authentication.AUTH_NO).isAuthenticated());
    // Bytes that do not form an envelope also get AUTH_NO.
    relay(new byte[] {-128, 0, 0, 0}, Authentication.AUTH_NO);
  }
}
