/*
 * Drains an InputStream into a byte array and closes the stream whether the read succeeds or
 * fails, turning read errors into an AppException with a user-facing message.
 */
package com.peldevo.tv.util;

import com.peldevo.tv.base.AppException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

  public static byte[] readAll(InputStream in) throws AppException {
    byte[] buf = null;

    if (in == null) {
      return null;
    }

    try {
      int len = in.available();
      // available() only sizes the first buffer. Below 32 bytes the buffer starts at 4096 and then
      // grows as the 1 KB reads arrive.
      if (len < 32) {
        len = 4096;
      }

      ByteArrayOutputStream out = new ByteArrayOutputStream(len);
      byte[] b = new byte[1024];
      int numBytesRead;

      while ((numBytesRead = in.read(b)) != -1) {
        out.write(b, 0, numBytesRead);
      }

      buf = out.toByteArray();
      out.flush();
      out.close();
      in.close();
    } catch (IOException e) {
      Logger.logError(null, e.toString());
      try {
        in.close();
      } catch (IOException ex) {
      }
      throw new AppException("网络异常，请重试！");
    }

    return buf;
  }

 
}
