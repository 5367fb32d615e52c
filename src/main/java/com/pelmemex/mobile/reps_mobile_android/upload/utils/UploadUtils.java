/*
 * Builds the values an upload request needs: a Base64 policy from a map, an MD5 signature over
 * sorted parameters plus a secret key, lowercase hex MD5 or SHA-256 digests of files, streams,
 * bytes and strings, and the number of fixed-size blocks a file splits into. The methods are
 * static and share no state. The file and stream digests report an I/O failure by printing the
 * stack trace and returning null rather than throwing.
 */
package com.pelmemex.mobile.reps_mobile_android.upload.utils;

import com.pelmemex.mobile.reps_mobile_android.upload.exception.UploadException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;

public class UploadUtils {
	// 将policy转为JSON并进行Base64编码
	public static String getPolicy(Map<String, Object> policy) {
		JSONObject json = new JSONObject(policy);
		return Base64Coder.encodeString(json.toString());
	}

	/**
	 * 根据机密计算签名signature
	 * @param params
	 * @return
	 */
	public static String getSignature(Map<String,Object> params,String secret_key){
		Object[] parray = params.keySet().toArray();
		//排序
		Arrays.sort(parray);
		//追加参数
		StringBuffer tmp = new StringBuffer("");
		for(int i=0;i<parray.length;i++){
			// Each key is written directly followed by its value, with no separator. For {b=2,
			// a=1} and secret s, the digested text is a1b2s. A null value appears as null.
			tmp.append(parray[i]).append(params.get(parray[i]));
		}
		tmp.append(secret_key);//通过追加secret_key进行签名
		// getBytes() uses the platform default charset, so non-ASCII keys or values can sign
		// differently on platforms with different defaults.
		return md5Hex(tmp.toString().getBytes());
	}

	public static String hexBytes(byte[] bytes){
		char[] cs = Hex.encodeHex(bytes);
		return new String(cs);
	}
	/**
	 * 通过sha256计算文件的hash值
	 * @param path
	 * @return
	 */
	public static String sha256HexFile(String path){
		char[] cs=null;
		FileInputStream fis=null;
		try {
			fis=new FileInputStream(new File(path));
			// A missing or unreadable file surfaces as an IOException, which makes the method
			// return null. The finally block still closes the stream whenever it was opened.
			cs=Hex.encodeHex(DigestUtils.sha256(fis));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}finally{
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return new String(cs);
	}

	/**
	 * 通过md5计算文件的md5值
	 * @param path
	 * @return
	 */
	public static String md5HexFile(String path){
		char[] cs=null;
		FileInputStream fis=null;
		try {
			fis=new FileInputStream(new File(path));
			cs=Hex.encodeHex(DigestUtils.md5(fis));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}finally{
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return new String(cs);
	}

	public static String md5HexFile(File file){
		char[] cs=null;
		FileInputStream fis=null;
		try {
			fis=new FileInputStream(file);
			cs=Hex.encodeHex(DigestUtils.md5(fis));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}finally{
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return new String(cs);
	}
	/**
	 * 通过sha256计算文件的hash值
	 * @param file
	 * @return
	 */
	public static String sha256HexFile(File file){
		char[] cs=null;
		FileInputStream fis=null;
		try {
			fis=new FileInputStream(file);
			cs=Hex.encodeHex(DigestUtils.sha256(fis));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}finally{
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return new String(cs);
	}

	public static String md5Hex(InputStream istream){
		char[] cs=null;
		try {
			// The caller's stream is closed here in every case, so it cannot be reused after the
			// call.
			cs=Hex.encodeHex(DigestUtils.md5(istream));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}finally{
			if(istream!=null){
				try {
					istream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return new String(cs);
	}
	public static String md5Hex(byte[] bytes){
		char[] cs=Hex.encodeHex(DigestUtils.md5(bytes));
		return new String(cs);
	}

	public static String md5Hex(String str){
		// DigestUtils.md5(String) hashes the string's UTF-8 bytes, unlike getSignature, which
		// digests default-charset bytes.
		char[] cs=Hex.encodeHex(DigestUtils.md5(str));
		return new String(cs);
	}
	public static int getBlockNum(File file,int blocksize) throws UploadException {
		// The length is divided as a long, so only the block count must fit in an int; a blocksize
		// of 0 throws ArithmeticException.
		long flage=file.length()%blocksize;
		int blockNum=(int)(file.length()/blocksize);
		// This rounds up. A 10-byte file with blocksize 4 gives 10/4 = 2, plus 1 for the 2-byte
		// remainder, so 3. An 8-byte file gives exactly 2, and an empty file gives 0.
		if(flage!=0)blockNum+=1;//考虑到整除的情况
		return blockNum;

	}
}
