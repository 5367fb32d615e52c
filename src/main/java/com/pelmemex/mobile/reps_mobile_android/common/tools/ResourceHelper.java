/*
 * Locates, creates and reads resource files on external storage and decodes them into strings,
 * streams and bitmaps. Most lookups go through one of the two getResourceFile methods, which
 * create any missing directories and an empty file before returning, so a missing resource is read
 * as empty rather than reported as absent. The stream and bitmap helpers swallow exceptions and
 * return null, and getFileString returns an empty string, so callers must check the result.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceHelper {

	/**
	 * Subdirectory names returned by getSubPath; xmlPath is also appended by getXmlInputStream.
	 */
	private static String imagePath = "images";
	private static String xmlPath = "xml";
	private static String musicPath = "mp3";

	/**
	 * Calling this on null or on an already recycled bitmap does nothing.
	 */
	public static void recycleBitmap(Bitmap b) {
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}
	}

	/**
	 * Synchronized so concurrent callers do not race on creating the same directory or file;
	 * returns null if creation throws.
	 */
	public static synchronized File getResourceFile(String path,String fileName) {
		File file = null;
		File fpath = new File(path);
		try {
			if (!fpath.exists()) {
				fpath.mkdirs();
			}
			file = new File(fpath.getAbsolutePath(), fileName);
			// A false result means the file already exists, and its content is kept as it is.
			if (!file.createNewFile()) {
				System.out.println("File already exists");
			}

		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}
	
	
	/**
	 * Creates the parent directories and an empty file when the path does not exist; returns null
	 * only if that throws.
	 */
	public static File getResourceFile(String filePath) {
		File fpath = new File(filePath);
		try {
			if (!fpath.exists()) {
				fpath.getAbsoluteFile().getParentFile().mkdirs();
				fpath.createNewFile();
			}
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
			fpath = null;
		}
		return fpath;
	}

	/**
	 * Decodes the file as GB2312 and keeps only non-blank lines, each ending in CRLF, so "a", "",
	 * " b" gives "a\r\n b\r\n"; any failure gives "".
	 */
	public static String getFileString(String absoluteFilePath) {
		String readStr = "";
		try {
			File file = getResourceFile(absoluteFilePath);
			InputStream in = new FileInputStream(file);
			try {
				InputStreamReader reader = new InputStreamReader(in);
				BufferedReader bufferReader = new BufferedReader(
						new InputStreamReader(in, "GB2312"));
				String str = null;
				while ((str = bufferReader.readLine()) != null) {
					if (!str.trim().equals("")) {
						readStr += (str + "\r\n");
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			readStr = "";
		}
		return readStr;
	}
	
	
	public static InputStream getFileInputStream(String absoluteFilePath){
		File file = getResourceFile(absoluteFilePath);
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
		} catch (Exception e) {
		}
		return inputStream;
	}

	/**
	 * Reads gameinit.xml directly under getSdcardCat(), creating it empty if absent; returns null
	 * if the stream cannot be opened.
	 */
	public static InputStream getGameInitXmlInputStream() {
		
		File file = getResourceFile(ResourceHelper.getSdcardCat(), "gameinit.xml");
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
		} catch (Exception e) {
		}
		
		return inputStream;
	}

	public static InputStream getGameResultXmlInputStream() {
		
		File file = getResourceFile(ResourceHelper.getSdcardCat(), "gameresult.xml");
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
		} catch (Exception e) {
		}
		
		return inputStream;
	}
	
	/**
	 * The file sits in the xml subfolder, so ("/a", "b.xml") opens /a/xml/b.xml.
	 */
	public static InputStream getXmlInputStream(String path,String fileName) {
		File xmlFile = getResourceFile(path+File.separator+xmlPath, fileName);
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(xmlFile);
		} catch (Exception e) {
		}
		return inputStream;
	}

	public static InputStream getXmlNoPreInputStream(String path,String fileName){
		File xmlFile = getResourceFile(path, fileName);
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(xmlFile);
		} catch (Exception e) {
		}
		return inputStream;
	}
	
	/**
	 * Returns the external storage directory plus a fixed subfolder, or "" when that directory
	 * does not exist.
	 */
	public static String getSdcardCat(){
		String rs = "";
		File sdcardCat = Environment.getExternalStorageDirectory();
		if(sdcardCat.exists()){
			rs = sdcardCat.getParent() + File.separator + sdcardCat.getName()+File.separator+"hongen";
		}
		return rs;
	}
	
	public static String getSdcardCatWithoutHE(){
		String rs = "";
		File sdcardCat = Environment.getExternalStorageDirectory();
		if(sdcardCat.exists()){
			rs = sdcardCat.getParent() + File.separator + sdcardCat.getName();
		}
		return rs;
	}
	
	public static Bitmap getBitmapFileByStream(String fileName){
		Bitmap bitmap = null;
		File bitmapFile = getResourceFile(fileName);
		try {
			FileInputStream fi = new FileInputStream(bitmapFile);
			try {
				// Decodes the file and makes a mutable ARGB_8888 copy; an undecodable or empty
				// file makes decodeStream return null, the copy call then throws, and the method
				// returns null.
				bitmap = BitmapFactory.decodeStream(fi).copy(Bitmap.Config.ARGB_8888, true);
			} finally {
				fi.close();
			}
		} catch (Exception e) {
			
		}
		return bitmap;
	}


	public static Bitmap getBitmapFile(String path,String fileName) {
		Bitmap bitmap = null;
		File bitmapFile = getResourceFile(path, fileName);
		try {
			
			
			FileInputStream fi = new FileInputStream(bitmapFile);
			try {
				// Same as getBitmapFileByStream, but the copy uses ARGB_4444, at two bytes per
				// pixel instead of four.
				bitmap = BitmapFactory.decodeStream(fi).copy(Bitmap.Config.ARGB_4444, true);
			} finally {
				fi.close();
			}
		} catch (Exception e) {
			
		}
		return bitmap;
	}

	public static int getResourceId(int packgeNum, String fileName) {
		int id = -1;
		return id;
	}
	
	/**
	 * Maps 1, 2 and 3 to the xml, images and mp3 subfolder names; any other number gives "".
	 */
	public static String getSubPath(int packageNum){
		String rs = "";
		switch (packageNum) {
		case 1:
			rs = xmlPath;
			break;
		case 2:
			rs = imagePath;
			break;
		case 3:
			rs = musicPath;
			break;
		default:
			break;
		}
		
		return rs;
	}
}
