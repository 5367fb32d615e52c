/*
 * Reads an InputStream to its end in 512-byte chunks and decodes the bytes as UTF-8, returning
 * null on an I/O error; the caller keeps ownership and must close the stream.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamUtils {
	public static String convertStream2Str(InputStream is){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[512];
		String s = null;
		int len = -1;
		try {
			while(true){
				len = is.read(b);
				if (len != -1){
					baos.write(b,0, len);
				}else {
					break;
				}
			}
			s = new String(baos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return s;
	}
}
