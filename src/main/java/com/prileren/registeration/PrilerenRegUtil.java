/*
 * Asks an HTTPS registration service for a license key or an activation status, trying server URLs
 * in turn until one answers without error. Servers come from an optional config file, one URL per
 * line, and the first line, or a built-in default, is appended as a last fallback. GetLicenseKey
 * turns the device string into an ID and fetches an XML reply, which GenKey parses into a key
 * file; IsActiveDevice checks the prefix of a plain reply. ErrorCode, ErrorMsg and Buffer are
 * instance state that each call overwrites and that the getters read back after a false result.
 */
package com.prileren.registeration;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PrilerenRegUtil {
	/**
	 * Zero after a clean fetch, with negative values -100 to -105 for local failures; GenKey
	 * overwrites it with the reply's ret_code.
	 */
	private int ErrorCode;
	private String ErrorMsg;
	private String Buffer;
	private int ReadTimeout;
	private int ConnectTimeout;
	
	public PrilerenRegUtil()
	{
		ErrorCode = 0;
		ErrorMsg = "(null)";
		// Defaults are 10 s to read and 30 s to connect; the setters change them before a request.
		ReadTimeout = 10000;		// by ms
		ConnectTimeout = 30000;		// by ms
		Buffer = "";
	}
	
	/**
	 * Takes parts 0, 1, 4 and 5 of a colon-separated address and sums every character for the
	 * check letter, so "aa:bb:cc:dd:ee:ff" gives "RAABBEEFF6RE". An empty string or fewer than
	 * five parts returns "000000000000".
	 */
	public String MacAddress2DeviceID(String MacAddress)
	{
		String DeviceID = "000000000000";

		if (MacAddress.length() > 0)
		{			
			String[] strArry = null;			
			strArry = MacAddress.split(":");
			if (strArry.length > 4)
			{
				DeviceID = String.format("R%s%s%s%s6R", strArry[0], strArry[1], strArry[4], strArry[5]).toUpperCase();
				int chksum = 0;
				
				for (int j = 0; j < DeviceID.length(); j++)			// calculate chksum
					chksum = chksum + DeviceID.charAt(j);
				
				char tmpchar = (char) ((chksum % 26) + 'A');
				DeviceID = String.format("%s%s", DeviceID, Character.toString(tmpchar));
			}
		}
		
		return DeviceID;
	}
	
	/**
	 * Uses the same scheme as DeviceIdUtility with the digit fixed at 6, so "123456789012345"
	 * gives "R079012346RE".
	 */
	public String IMEI2DeviceID(String IMEI)
	{
		String DeviceID = "000000000000";
		
		if (IMEI.length() > 0)
		{			
			DeviceID = IMEI.substring(0, 6);
			int chksum = 0;
			
			for (int j = 0; j < DeviceID.length(); j++)			// calculate chksum
				chksum = chksum ^ DeviceID.charAt(j);
			
			DeviceID = String.format("R%02x%s6R", chksum, IMEI.substring(8,14)).toUpperCase();
			chksum = 0;
			
			for (int j = 0; j < 11; j++)			// calculate chksum
				chksum = chksum + DeviceID.charAt(j);
			
			char tmpchar = (char) ((chksum % 26) + 'A');
			DeviceID = String.format("%s%s", DeviceID, Character.toString(tmpchar));
		}
		
		return DeviceID;
	}
	
	//=== For GetLicenseKey() ===
	private boolean GenKey(String xmlBuf, String OutputKeyPath) {
		// Keeps the latest start tag and its first attribute so each text event can be matched to
		// them. Text under ret_code becomes ErrorCode, and a negative value stops parsing. Each
		// license_key text is appended as attribute + "+" + text + newline, so <license_key
		// type="a">K1</license_key> adds "a+K1\n".
		StringReader myStringReader = new StringReader(xmlBuf);

		try {
			XmlPullParserFactory parserFactory;
			parserFactory = XmlPullParserFactory.newInstance();
			parserFactory.setNamespaceAware(true);
			XmlPullParser pullParser = parserFactory.newPullParser();

			pullParser.setInput(myStringReader);
			
			int eventType = pullParser.getEventType();
			String TagName = "";
			String AttributeValue = "";
			String KeyContent = "";

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					TagName = pullParser.getName();
					if (pullParser.getAttributeCount() > 0) {
						AttributeValue = pullParser.getAttributeValue(0);
					}
				}
				else if (eventType == XmlPullParser.TEXT) {
					if (TagName.compareTo("ret_code") == 0) {
						ErrorCode = Integer.valueOf(pullParser.getText());
						if (ErrorCode < 0) {
							break;
						}
					}
					if (TagName.compareTo("license_key") == 0) {
						KeyContent += AttributeValue + "+" + pullParser.getText() + '\n';
					}
				}
				
				eventType = pullParser.next();
			}
			
			// Writes the key file, replacing any old one, only for a positive ret_code. A zero
			// code returns true with no file written, and write failures are only printed.
			if (ErrorCode > 0) {
				try {
					FileWriter fw = new FileWriter(OutputKeyPath, false);
					BufferedWriter bw = new BufferedWriter(fw);
				    bw.write(KeyContent);
				    bw.newLine();
				    bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Parser errors are printed but do not change ErrorCode, so false means only a negative
		// ret_code.
		return ErrorCode < 0 ? false : true;
	}	
	
	public boolean GetLicenseKey(String ConfigPath, String OutputKeyPath, String IMEIorMacAddress, String RegisterCode)
	{
		String urlPath, tmpPath;
        HttpsURLConnection urlCon = null;
        BufferedReader in = null;
        String urlServer = "https://registration.example/HC_SC_Key_Service/HC_GP_Key_Gen";
        ArrayList<String> serverList = new ArrayList<String>();
        int serverNum;
        StringBuffer json = new StringBuffer();
        String DeviceID;

        // A colon marks a MAC address; anything else is read as an IMEI.
        if (IMEIorMacAddress.contains(":"))
        	DeviceID = MacAddress2DeviceID(IMEIorMacAddress);
        else
        	DeviceID = IMEI2DeviceID(IMEIorMacAddress);
        
        // read the register link list from config file
        if (ConfigPath.length() > 0) {
        	
        	// A missing or unreadable file leaves the default URL. If reading fails midway, the
        	// lines read so far stay in the list, but the default is the URL appended last.
        	File file = new File(ConfigPath);
			if (file.exists()) {
				String line;
				try {
				    BufferedReader br = new BufferedReader(new FileReader(ConfigPath));
				 
				    while ((line = br.readLine()) != null) {
				    	serverList.add(line);
				    }
				    br.close();
				    
				    if (!serverList.isEmpty())
				    	urlServer = serverList.get(0);
				    
				} catch (IOException e) {
				    
				}
			}
        }
        
        // the query string is appended per server inside the loop
        serverList.add(urlServer);
        
        Buffer = "";
        ErrorCode = 0;
        ErrorMsg = "(null)";
        
        // The count includes the appended fallback, so config lines A and B give the order A, B,
        // A; without config only the default is tried.
        serverNum = serverList.size();
        
        for (int k = 0; k < serverNum; k++) {
        	
            // Error state is reset per attempt so only the last attempt decides the result.
            Buffer = "";
            ErrorCode = 0;
            ErrorMsg = "(null)";
        	urlServer = serverList.get(k);
        	// Values are inserted unencoded, e.g.
        	// "<server>?sc_id=R1&device_id=RAABBEEFF6RE&user_data=aa:bb:cc:dd:ee:ff".
        	tmpPath = String.format("%s?sc_id=%s&device_id=%s&user_data=%s", urlServer, RegisterCode, DeviceID, IMEIorMacAddress);
        	urlPath = tmpPath;
        	
	        try {    
	        	Log.i("RegistrationUtility", "try " + k);
				// The cast needs an https URL; any other scheme throws ClassCastException, which
				// is caught below as -102.
				urlCon = (HttpsURLConnection)(new URL(urlPath).openConnection()); //使用HttpsURLConnection 連線 https
				urlCon.setReadTimeout(ReadTimeout);
				urlCon.setConnectTimeout(ConnectTimeout);
				urlCon.setDoOutput(true);
				urlCon.setDoInput(true);	        
		        
		        in = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));	
		        String line;
		            
				while ((line = in.readLine()) != null) {						
					json.append(line);
				};				
				       
			} catch (MalformedURLException e) {
				e.printStackTrace();
				ErrorCode = -100;
				ErrorMsg = e.toString();
			} catch (IOException e) {
				e.printStackTrace();
				ErrorCode = -101;
				ErrorMsg = e.toString();
			} catch (Exception e) {
				e.printStackTrace();
				ErrorCode = -102;
				ErrorMsg = e.toString();
			} finally {
				// Runs after both success and failure, so each attempt closes its reader and
				// connection before the next server. A close failure turns a success into -103 and
				// moves on.
				if (in != null) {
					try {
						in.close();
						in = null;
					} catch (IOException e) {
						e.printStackTrace();
						ErrorCode = -103;
						ErrorMsg = e.toString();
					}
				}
				  
				if (urlCon != null) { 
					urlCon.disconnect(); 
					urlCon = null;
				}				
			}
			
	        // The first attempt that leaves ErrorCode at 0 ends the loop.
	        if (ErrorCode == 0 ) {
        		break;
        	}
        }

        if (ErrorCode != 0 ) {
        	return false;
        }
        else {						
			Buffer = json.toString();
			
			// A server that answers with nothing is reported as -104 instead of being passed to
			// GenKey.
			if (Buffer.length() == 0) {
				ErrorCode = -104;
				ErrorMsg = "The XML buffer size is 0.";
				return false;
			}
			
			// try to generate a key file
			return GenKey(Buffer, OutputKeyPath);
        }
	}

	public int GetErrorCode()
	{
		return ErrorCode;
	}
	
	public String GetErrorMsg()
	{
		return ErrorMsg;
	}
	
	/**
	 * Passed to URLConnection.setReadTimeout on the next request, where 0 means no timeout.
	 */
	public void SetReadTimeoutValue(int milliseconds)
	{
		ReadTimeout = milliseconds;
	}
	
	public void SetConnectTimeoutValue(int milliseconds)
	{
		ConnectTimeout = milliseconds;
	}
	
	// returns true if the server reports the device as activated
	public boolean IsActiveDevice(String ActiveConfigPath, String IMEI)
	{
		// Uses the same config, fallback and retry sequence as GetLicenseKey, with the IMEI string
		// as the only query value, read from a separate config file.
		String urlPath, tmpPath;
        HttpsURLConnection urlCon = null;
        BufferedReader in = null;
        ArrayList<String> serverList = new ArrayList<String>();
        int serverNum;
        StringBuffer json = new StringBuffer();
        
        Log.i("PrilerenRegUtil", "IsActiveDevice()..strat");
        
        String urlServer = "https://registration.example/HC_SC_Key_Service/HC_GP_Check_Active";
        
        // read the register link list from config file
        if (ActiveConfigPath.length() > 0) {
        	
        	File file = new File(ActiveConfigPath);
			if (file.exists()) {
				String line;
				try {
				    BufferedReader br = new BufferedReader(new FileReader(ActiveConfigPath));
				    
				    while ((line = br.readLine()) != null) {
				    	Log.i("RegistrationUtility", "read line:" + line);
				    	serverList.add(line);
				    }
				    br.close();
				    
				    if (!serverList.isEmpty())
				    	urlServer = serverList.get(0);
				    
				} catch (IOException e) {
				}
			}
        }
        
        // the query string is appended per server inside the loop
        serverList.add(urlServer);
        
        Buffer = "";
        ErrorCode = 0;
        ErrorMsg = "(null)";
        
        serverNum = serverList.size();

        for (int k = 0; k < serverNum; k++) {
        	
            Buffer = "";
            ErrorCode = 0;
            ErrorMsg = "(null)";
        	urlServer = serverList.get(k);
        	tmpPath = String.format("%s?user_data=%s", urlServer, IMEI);
        	urlPath = tmpPath;
        	
	        try {    
	        	
				urlCon = (HttpsURLConnection)(new URL(urlPath).openConnection()); 
				urlCon.setReadTimeout(ReadTimeout);
				urlCon.setConnectTimeout(ConnectTimeout);
				urlCon.setDoOutput(true);
				urlCon.setDoInput(true);	        
		        
		        in = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));	
		        String line;
		            
				while ((line = in.readLine()) != null) {						
					json.append(line);
				};				
				       
			} catch (MalformedURLException e) {
				e.printStackTrace();
				ErrorCode = -100;
				ErrorMsg = e.toString();
			} catch (IOException e) {
				e.printStackTrace();
				ErrorCode = -101;
				ErrorMsg = e.toString();
			} catch (Exception e) {
				e.printStackTrace();
				ErrorCode = -102;
				ErrorMsg = e.toString();
			} finally {
				if (in != null) {
					try {
						in.close();
						in = null;
					} catch (IOException e) {
						e.printStackTrace();
						ErrorCode = -103;
						ErrorMsg = e.toString();
					}
				}
				  
				if (urlCon != null) { 
					urlCon.disconnect(); 
					urlCon = null;
				}				
			}
			
	        if (ErrorCode == 0 ) {
        		break;
        	}
        }

        if (ErrorCode != 0 ) {
        	return false;
        }
        else {						
			// Lines are joined without newlines. The check is case-sensitive and by prefix only,
			// so "TRUE" and "TRUEx" count as active but "true" does not.
			Buffer = json.toString();
			
			// An empty body is -105, distinct from GetLicenseKey's -104.
			if (Buffer.length() == 0) {
				ErrorCode = -105;
				ErrorMsg = "The return buffer size is 0.";
				return false;
			}
			
			// TRUE or False
			return Buffer.startsWith("TRUE");
        }
	}
}
