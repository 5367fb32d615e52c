/*
 * Reads an Android dimens XML file line by line and writes four copies, for xxhdpi, hdpi, mdpi and
 * ldpi, in which each value on a line ending in "px</dimen>" is rescaled. main opens the source
 * and the four outputs, then either rebuilds each line around a value from getNewPxString or
 * copies it unchanged. getNewPxString rounds the float that getFactor computes from the density
 * name. Any exception, such as a missing file or a value that is not an integer, is printed and
 * stops the conversion, and "run over" is printed either way.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DimensHelper {
	static String srcFilePath = "E:\\kw_WorkSpace\\KuwoPlayerV3_UI_aspect\\res\\values-xhdpi\\dimens.xml";
	static String xxhdpiFilePath = "C:\\Users\\Administrator\\Desktop\\new_dimens\\values_xxhdpi_dimens.xml";
	static String hdpiFilePath = "C:\\Users\\Administrator\\Desktop\\new_dimens\\values_hdpi_dimens.xml";
	static String mhdpiFilePath = "C:\\Users\\Administrator\\Desktop\\new_dimens\\values_mdpi_dimens.xml";
	static String lhdpiFilePath = "C:\\Users\\Administrator\\Desktop\\new_dimens\\values_ldpi_dimens.xml";
	/**
	 * This is the ratio from xhdpi (2x) up to xxhdpi (3x). The lower levels use the density
	 * ratios 3/4 (hdpi), 1/2 (mdpi) and 3/8 (ldpi).
	 */
	static float factor = 1.5f;

	public static void main(String[] args) {
		File file = new File(srcFilePath);
		File xxhFile = new File(xxhdpiFilePath);
		File hFile = new File(hdpiFilePath);
		File mFile = new File(mhdpiFilePath);
		File lFile = new File(lhdpiFilePath);
		try {
			InputStream inStream = new FileInputStream(file);
			BufferedReader br = new BufferedReader(new InputStreamReader(inStream));// input stream
			String brLine = br.readLine();
			FileWriter xxhWriter = new FileWriter(xxhFile);
			BufferedWriter xxhBw = new BufferedWriter(xxhWriter);// output stream
			FileWriter hWriter = new FileWriter(hFile);
			BufferedWriter hBw = new BufferedWriter(hWriter);
			FileWriter mWriter = new FileWriter(mFile);
			BufferedWriter mBw = new BufferedWriter(mWriter);
			FileWriter lWriter = new FileWriter(lFile);
			BufferedWriter lBw = new BufferedWriter(lWriter);

			// Convert each line in a single pass, writing it to every output file
			while (brLine != null) {
				// Take out the px value in the element, e.g. "84px" -> 84
				if (brLine.endsWith("px</dimen>")) {
					// start is the index just past the closing quote and bracket and end is where
					// "px<" begins, so for <dimen name="a">84px</dimen> the substring between them
					// is "84".
					int start = brLine.indexOf("\">") + 2;
					int end = brLine.indexOf("px<");
					int px = Integer.parseInt(brLine.substring(start, end));
					// Each output keeps the text before the number and everything from "px<" on,
					// so only the digits change, e.g. 84px becomes 126px in the xxhdpi copy.
					xxhBw.append(brLine.subSequence(0, start) + getNewPxString("xxhdpi", px) + brLine.substring(end) + "\n");
					hBw.append(brLine.subSequence(0, start) + getNewPxString("hdpi", px) + brLine.substring(end) + "\n");
					mBw.append(brLine.subSequence(0, start) + getNewPxString("mdpi", px) + brLine.substring(end) + "\n");
					lBw.append(brLine.subSequence(0, start) + getNewPxString("ldpi", px) + brLine.substring(end) + "\n");
				} else {
					// Lines that do not end exactly in "px</dimen>" are copied as they are,
					// including headers, dp or sp entries and px lines with trailing spaces.
					xxhBw.append(brLine + "\n");
					hBw.append(brLine + "\n");
					mBw.append(brLine + "\n");
					lBw.append(brLine + "\n");
				}

				// next line
				brLine = br.readLine();
			}
			// Closing the buffered writers flushes them; without it the output files could be left
			// empty or cut short.
			br.close();
			xxhBw.close();
			hBw.close();
			mBw.close();
			lBw.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("run over");
	}

	/**
	 * Rounds half up. For 84px this gives xxhdpi 126, hdpi 63, mdpi 42 and ldpi 32 (from 31.5).
	 */
	private static String getNewPxString(String fileSrc,
			int px) {
		int newPx;
		// The fractional part is the scaled value minus its truncation, e.g. 31.5 - 31 = 0.5,
		// which rounds up to 32.
		float tempFloat = getFactor(fileSrc, px) - (int) getFactor(fileSrc, px);
		if (tempFloat >= 0.5) {
			newPx = (int) getFactor(fileSrc, px) + 1;
		} else {
			newPx = (int) getFactor(fileSrc, px);
		}
		String newPxString = newPx + "";
		return newPxString;
	}

	private static float getFactor(String fileSrc,
			int px) {
		if (fileSrc.equals("xxhdpi")) {
			return px * factor;
		} else if (fileSrc.equals("hdpi")) {
			// px * 3 is integer multiplication before the float division, e.g. 84 * 3 = 252, and
			// 252 / 4f = 63.0.
			return px * 3 / 4f;
		} else if (fileSrc.equals("mdpi")) {
			return px / 2f;
		} else if (fileSrc.equals("ldpi")) {
			return px * 3 / 8f;
		}
		// An unknown density name scales to 0, so the line is written with a value of 0.
		return 0;
	}

}
