/*
 * Carries one authentication message, a ClientInfo plus an optional signature, between peers as a
 * length-prefixed, scrambled Java-serialized record. toBytes builds the frame: a 4-byte big-endian
 * length, then the Confuse-scrambled stream of an int signature length, the signature bytes and
 * the ClientInfo object. The DataInputStream constructor undoes these steps in reverse order. The
 * socket constructor reads one frame and then keeps the socket.
 */
package authentication.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;

public class AuthEnvelope {
  Socket socket;
  ClientInfo clientInfo;
  byte[] signature; 
  public static final int MAX_LENGTH = 1 << 20; // the longest envelope read from a peer



  public AuthEnvelope(){
  }

  public AuthEnvelope(ClientInfo clientInfo) {
    this();
    setClientInfo(clientInfo);
  }

  public AuthEnvelope(DataInputStream dis) throws IOException {
    byte[] headerbuf = new byte[4];
    dis.readFully(headerbuf);
    // The four bytes are put together big-endian, and each shift pair masks a lower byte to 0-255;
    // for example 00 00 01 04 gives 260. A set top bit makes the value negative, which the next
    // check rejects.
    int length =
        (headerbuf[0] << 24) + (headerbuf[1] << 24 >>> 8) +
        (headerbuf[2] << 24 >>> 16) + (headerbuf[3] << 24 >>> 24);
    if (length < 0 || length > MAX_LENGTH)
      throw new IOException();
    byte[] buf = new byte[length];
    dis.readFully(buf);
    Confuse.scramble(buf,false);
    System.out.println("Got the packet, size=" + length + " +4 bytes ");
    ByteArrayInputStream bais = new ByteArrayInputStream(buf);
    // Only classes whose names start with authentication. or java., or array descriptors starting
    // with [, are resolved; any other class in the stream ends the read with
    // InvalidClassException.
    ObjectInputStream  ois = new ObjectInputStream(bais) {
      protected Class<?> resolveClass(ObjectStreamClass desc)
          throws IOException, ClassNotFoundException {
        String name = desc.getName();
        if (!(name.startsWith("authentication.") || name.startsWith("java.")
            || name.startsWith("[")))
          throw new InvalidClassException(name, "unexpected class in envelope");
        return super.resolveClass(desc);
      }
    };
    int len = ois.readInt();
    // The signature count plus its own 4-byte int must stay below the frame length, leaving room
    // for the ClientInfo; a zero or negative count reads no signature and leaves signature null.
    if (len + 4 >= length)
      throw new IOException();
    if (len > 0){
      signature = new byte[len];
      ois.readFully(signature);
    }
    try{
     clientInfo = (ClientInfo)ois.readObject();
    }
    catch(ClassNotFoundException cl){
      System.out.println("Class not found Exception");
    }
  }

  public AuthEnvelope(Socket s) throws IOException {
    this(new DataInputStream(s.getInputStream()));
    socket = s;
  }
   public void write(OutputStream output)throws IOException {
    byte[] data = toBytes();
    // toBytes returns null both when there is no ClientInfo and on a serialization error; either
    // case becomes an IOException here.
    if (data == null)
      throw new IOException();
    output.write(data);
    output.flush();
  }

  public byte[] toBytes(){
    if(clientInfo == null)
      return null;
    byte[] outBa = null;
    ByteArrayOutputStream outputBAS = new ByteArrayOutputStream();
    try {
      ObjectOutputStream   oos = new ObjectOutputStream(outputBAS);
      if (signature == null)
        oos.writeInt(0);
      else{
        oos.writeInt(signature.length);
        oos.write(signature);
      }
      oos.writeObject(clientInfo);
      outBa = outputBAS.toByteArray();
      Confuse.scramble(outBa,true);
  }catch (IOException iox){
    return null;
    }
    // The header holds the length of the scrambled payload, written big-endian with the same shift
    // pattern that the reader decodes.
    int   datasize = outBa.length;
    byte[] data = new byte[4+outBa.length];
    data[0] = (byte)(datasize >>> 24);
    data[1] = (byte)(datasize << 8 >>> 24);
    data[2] = (byte)(datasize << 16 >>> 24);
    data[3] = (byte)(datasize << 24 >>> 24);
    System.arraycopy(outBa, 0, data, 4, datasize);
    return data;
  }

  /**
   * Produces only the serialized ClientInfo, with no signature, no scrambling and no length
   * header, so these bytes differ from the payload of toBytes.
   */
  public byte[] infoBytes(){
    if(clientInfo == null)
      return null;
    byte[] outBa = null;
    ByteArrayOutputStream outputBAS = new ByteArrayOutputStream();
    try {
      ObjectOutputStream   oos = new ObjectOutputStream(outputBAS);
      oos.writeObject(clientInfo);
      outBa = outputBAS.toByteArray();
  }catch (IOException iox){
    outBa = null;
    }
    return outBa;
  }

  public final void setSignature(byte[] signature) {
    this.signature = signature;
  }
  public final byte[] getSignature() {
    return signature;
  }

  public final void setClientInfo(ClientInfo clientInfo) {
    this.clientInfo = clientInfo;
  }

  public final ClientInfo getClientInfo() {
    return clientInfo;
  }
}
