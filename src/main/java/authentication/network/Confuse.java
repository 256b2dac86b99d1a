/*
 * Scrambles a byte array in place with a four-round Feistel-style cipher over 8-byte blocks, where
 * round j uses keys[j] and keys[j+4]. Calling it again with encrypt false undoes it by taking the
 * blocks and the rounds in reverse order.
 */
package authentication.network;

final class Confuse{
  private static final int niter = 4;
  private static final int keys[] = {
    0x00000000,0x00000000,0x00000000,0x00000000,
    0x00000000,0x00000000,0x00000000,0x00000000
  };
  public Confuse() {
  }
  static void scramble(byte[] data,boolean encrypt){
    // Arrays under 8 bytes are only XORed byte by byte with the first keys entries, which is its
    // own inverse.
    if(data.length < 8){
      for(int i=0;i<data.length;i++)
        data[i] = (byte)(0xFF & (data[i] ^ keys[i]));
      return;
    }
    int res[] = new int[2];
    int pos;
    for(int init=0;init < data.length;init = init + 8){
      // A trailing partial block overlaps the one before it: for 20 bytes, encryption works on
      // blocks at 0, 8 and 12, and decryption walks 12, 8, 0.
      if(encrypt)
        pos = Math.min(init+8,data.length)-8;
      else{
        // blocks are undone in the reverse order of encryption
        int rem = data.length % 8;
       if(rem > 0 && init > 0)
         pos = data.length - rem -init;
       else
         pos = data.length-8-init;
      }
      res[0] = data[pos] << 24;
      res[0] += (data[pos+1] << 24 >>> 8);
      res[0] += (data[pos+2] << 24 >>> 16);
      res[0] += (data[pos+3] << 24 >>> 24);
      res[1] = data[pos+4] << 24;
      res[1] += (data[pos+5] << 24 >>> 8);
      res[1] += (data[pos+6] << 24 >>> 16);
      res[1] += (data[pos+7] << 24 >>> 24);
      for(int i=0;i<niter;i++)
      {
        int j;
        if(encrypt)
          j = i;
        else
          j = niter-i-1;
        desStep(res, keys[j], keys[j+niter], encrypt);
      }
      data[pos++] = (byte)(res[0] >>> 24);
      data[pos++] = (byte)(res[0] << 8 >>> 24);
      data[pos++] = (byte)(res[0] << 16 >>> 24);
      data[pos++] = (byte)(res[0] << 24 >>> 24);
      data[pos++] = (byte)(res[1] >>> 24);
      data[pos++] = (byte)(res[1] << 8 >>> 24);
      data[pos++] = (byte)(res[1] << 16 >>> 24);
      data[pos++] = (byte)(res[1] << 24 >>> 24);
    }
  }

  /**
   * In one round, encryption maps (L, R) to (R, L xor F(R)) and decryption maps (R, X) back to (X
   * xor F(R), R). F squares and multiplies the 16-bit halves of the keyed word with wrapping int
   * arithmetic.
   */
  private static final void desStep(int res[], int keyL, int keyR, boolean encrypt) {
    int data = encrypt?res[1]:res[0];
    int l = data ^ keyL;
    int p = l & 0xffff;
    int q = l >>> 16;
    int pp = p*p;
    int qq = q*q;
    int pq = p*q;

    int diff = pp + ~qq;
    int rotated = (diff << 16) + (diff >>> 16);
    int t1 = rotated ^ keyR;
    int t2 = (t1 + pq);
    if (encrypt){
      res[1] = res[0] ^ t2;
      res[0] = data;
    }
    else {
      res[0] = res[1] ^ t2;
      res[1] = data;
    }
  }
}
