/*
 * Computes hex digests of files. ComputeFileMD5 streams a file through MD5 in 1024-byte chunks and
 * returns lowercase hex. getHash(File, String) loads the whole file into memory and passes it to
 * the private byte-array overload, which returns uppercase hex for any algorithm name
 * MessageDigest accepts, such as the three constants. Errors while reading are logged and give a
 * null result instead of an exception, so callers must check for null.
 */
package com.caltazo.carbon.common;

import android.util.Log;

import com.caltazo.log.LogHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

public class FileVerifyUtil {
	public static final String ALGORITHM_SHA_1 = "SHA-1";
	public static final String ALGORITHM_SHA_256 = "SHA-256";
	public static final String ALGORITHM_MD5 = "MD5";

	/**
	 * 計算MD5。
	 * @param path - 檔案路徑 
	 * @return MD5字串
	 */
	public static String ComputeFileMD5(String path) throws Exception {
		String hashval = null;
        MessageDigest md;
        InputStream fi = null;
        byte[] dataBytes = new byte[1024];
        int nread = 0;
        // The digest is created outside the try, so a missing MD5 provider is thrown to the caller
        // instead of being logged.
        md = MessageDigest.getInstance(ALGORITHM_MD5);
        try {
            fi = new FileInputStream(path);
            while (nread != -1) {
                nread = fi.read(dataBytes);
                if (nread > 0)
                    md.update(dataBytes, 0, nread);
            }
            fi.close();
            
            dataBytes = md.digest();
            hashval = ConvertHashToString(dataBytes);
        } catch (Exception e) {        	
            Log.e(LogHelper.getTag(FileVerifyUtil.class), "Computing MD5 error,", e);
        } finally {
        	if (fi != null)
        		fi.close();
        }
        return hashval;		
	}
	/**
	 * 計算Hash值
	 */
	private static String ConvertHashToString(byte[] md5Bytes) {
		StringBuilder sb = new StringBuilder();
		
		for (int i=0; i<md5Bytes.length; i++) {
			// Adding 0x100 forces three hex digits, so substring(1) keeps exactly two: 0x0a gives
			// 266, "10a", then "0a"; -1 masks to 255, giving "1ff", then "ff".
			sb.append(Integer.toString((md5Bytes[i]&0xff)+0x100, 16).substring(1));
		}
		
		return sb.toString();
	}
	
	
	public static String getHash(File file,String algorithm){
		String valueBefore = null;
		DataInputStream ins = null;
		try {
			ins = new DataInputStream(new FileInputStream(file));
			// The buffer is sized to the whole file, so an empty file gives a zero-length array,
			// which the overload turns into null.
			byte[] dates  = new byte[(int)file.length()];
			ins.readFully(dates);
			valueBefore = getHash(dates,algorithm);
		}catch(Throwable e) {
			Log.e(LogHelper.getTag(FileVerifyUtil.class), "error,", e);
		}finally {
			try {
				if (ins != null)
					ins.close();
			} catch (IOException e) {}
		}
        return valueBefore;
    }
	private static String getHash(byte []updateBytes,String algorithm){
		String valueBefore = null;
		if(updateBytes==null||updateBytes.length<1){
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			MessageDigest digester;  
			digester =MessageDigest.getInstance(algorithm);
			digester.update(updateBytes);  
	        byte[] hash =digester.digest();      
	        for (int i=0; i<hash.length; i++) {
	            int v = hash[i] & 0xFF;  
	             if (v < 16) {
	                  sb.append(0);  
	             }  
	             sb.append(Integer.toHexString(v));  
	         } 
		} catch (Exception e) {
			e.printStackTrace();
		}
		valueBefore = sb.toString().toUpperCase(Locale.TAIWAN);
		
		return valueBefore;
	}
}
