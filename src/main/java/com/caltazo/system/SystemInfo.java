/*
 * Holds shared runtime state in one lazily created instance: version strings, navigation flags,
 * map position, speed and heading. Other components write these through setters and read them
 * elsewhere, for example when LBSRequest takes its snapshot. CPU and RAM figures are the
 * exception, because their getters first run refreshSystemUsage, which launches top and parses the
 * output line for this process. toJsonString reports only the cached values and does not refresh
 * them.
 */
package com.caltazo.system;

import android.util.Log;

import com.caltazo.location.LocationHolder;
import com.caltazo.log.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemInfo
{
	private static SystemInfo instance = null;
	
	private String apkVer = "";
	private String apkVerCode = "";
	private int carAzimuth = 0;
	private double currentSpeed = 0;
	private String current3rdID = "";
	private String gcmRegisterID = "";
	private boolean hasRoute = false;
	private boolean isNavi = false;
	private boolean isOffRoad = false;
	private boolean isOffRoute = false;
	/**
	 * Map position is kept as integers; LBSRequest divides both by 100000 for the values it sends.
	 */
	private int MapLat = 0;
	private int MapLon = 0;
	private String mapVersion = "";
	private String osVer = "";
	private int phoneCallState = 0;
	private String posMode = "";
	private String regState = "";
	private String sdkVersion = "";
	private int usageCPU = 0; //百分比
	private int usageRAM = 0; //MB
	private boolean usbConneted = false;
	
	/**
	 * Created on the first call, and every caller shares this one instance and its fields.
	 */
	public static SystemInfo getInstance()
	{
		if(instance == null)
		{
			instance = new SystemInfo();
		}
		return instance;
	}

	public String getApkVer() {
		return apkVer;
	}
	
	public String getapkVerCode() {
		return apkVerCode;
	}

	public int getCarAzimuth() {
		return carAzimuth;
	}
	
	public String getcurrent3rdID() {
		return current3rdID;
	}

	public double getCurrentSpeed() {
		return currentSpeed;
	}

	public String getGcmRegisterID() {
		return gcmRegisterID;
	}
	
	public int getMapLat() {
		return MapLat;
	}

	public int getMapLon() {
		return MapLon;
	}
	public String getMapVersion() {
		return mapVersion;
	}

	public String getOsVer() {
		return osVer;
	}

	public int getPhoneCallState() {
		return phoneCallState;
	}

	public String getPosMode() {
		return posMode;
	}

	public String getRegState() {
		return regState;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public int getUsageCPU() {
		// Every call spawns top before returning, so calling getUsageCPU and then getUsageRAM runs
		// it twice.
		refreshSystemUsage();
		return usageCPU;
	}

	public int getUsageRAM() {
		refreshSystemUsage();
		return usageRAM;
	}


	public boolean isHasRoute() {
		return hasRoute;
	}

	public boolean isNavi() {
		return isNavi;
	}

	public boolean isOffRoad() {
		return isOffRoad;
	}

	public boolean isOffRoute() {
		return isOffRoute;
	}

	public boolean isUsbConneted() {
		return usbConneted;
	}

	/**
	 * 更新系統CPU及RAM資訊
	 */
	public boolean refreshSystemUsage()
	{
		BufferedReader reader = null;
		boolean result = false;
		
		// The process id is matched against the start of each output line.
		String myPid = Integer.toString(android.os.Process.myPid());
		
    	try
    	{
			String[] cmd = new String[]{"/system/bin/top", "-n", "1"}; //run top for a single iteration
			Process p = Runtime.getRuntime().exec(cmd);
			
			reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			
			int line = 1;
			String lineStr = null;
			while ((lineStr = reader.readLine()) != null)
			{
				// Spaces become commas only for the log line; the next step deletes the commas, so
				// the line that gets parsed has all its spaces removed.
				lineStr = lineStr.replaceAll(" ", ",");

				Log.i(LogHelper.getTag(this), "SystemInfoLine " + line + "=" + lineStr);
				
				lineStr = lineStr.replaceAll(",", "");
				
				if(lineStr.startsWith(myPid))
				{
					//CPU usage lies between the PID and the first '%'
					int startIndexOfCPU = lineStr.lastIndexOf(myPid) + myPid.length();
					// Example: "1234  5% S 20 123456K 45678K ..." becomes
					// "12345%S20123456K45678K...", and with pid 1234 the CPU text between the pid
					// and the first % is "5".
					int endIndexCPU = lineStr.indexOf("%");

					String cpuStr = lineStr.substring(startIndexOfCPU, endIndexCPU);
					
					// Text that is not an integer throws NumberFormatException, and a line with no
					// % makes substring throw; both exceptions are unchecked, are not caught here
					// and leave the method.
					this.usageCPU = Integer.parseInt(cpuStr);
					
					//RAM usage lies between the first and second 'K'
					int startIndexOfRAM = lineStr.indexOf("K");
					int endIndexRAM = lineStr.indexOf("K", startIndexOfRAM + 1);
					String ramStr = lineStr.substring(startIndexOfRAM + 1, endIndexRAM);
					
					// Continuing the example, ramStr is "45678", and integer division by 1024
					// gives 44, the MB figure noted on usageRAM.
					this.usageRAM = (Integer.parseInt(ramStr))/1024;
				}

				line++;
			}
    		
    		// Returns true once top's output has been read to the end, even if no line matched, in
    		// which case both fields keep their previous values.
    		result = true;
		}
		catch(IOException e)
		{
			Log.e(LogHelper.getTag(this), "取得系統資訊發生錯誤：", e);
		}
		finally
		{
	    	// Closing the reader is best effort: a failure to close is ignored, so it cannot
	    	// change the result.
	    	if(reader != null)
	    	{
	    		try
		    	{
					reader.close();
				}
		    	catch (IOException e2)
				{
				}
	    	}
		}
    	
		return result;
	}
	
	public void setApkVer(String apkVer)
	{
		this.apkVer = apkVer;
	}
	
	public void setapkVerCode(String apkVer)
	{
		this.apkVerCode = apkVer;
	}
	
	public void setCarAzimuth(int carOrientation)
	{
		this.carAzimuth = carOrientation;
	}
	
	public void setcurrent3rdID(String current3rdID)
	{
		this.current3rdID = current3rdID;
	}

	public void setCurrentSpeed(double speed)
	{
		this.currentSpeed = speed;
	}
	
	public void setGcmRegisterID(String regID)
	{
		this.gcmRegisterID = regID;
	}
	
	public void setHasRoute(boolean hasRoute)
	{
		this.hasRoute = hasRoute;
	}

	/**
	 * The arguments are latitude first, then longitude, both as the scaled integers that
	 * LBSRequest divides by 100000.
	 */
	public void setMapPos(int Lat, int Lon)
	{
		this.MapLat = Lat;
		this.MapLon = Lon;
	}
	public void setMapVersion(String mapVersion)
	{
		this.mapVersion = mapVersion;
	}
	
	public void setNavi(boolean isNavi)
	{
		this.isNavi = isNavi;
	}

	public void setOffRoad(boolean isOffRoad)
	{
		this.isOffRoad = isOffRoad;
	}

	public void setOffRoute(boolean isOffRoute)
	{
		this.isOffRoute = isOffRoute;
	}

	public void setOsVersion(String osVersion)
	{
		this.osVer = osVersion;
	}

	public void setPhoneCallState(int phoneCallState)
	{
		this.phoneCallState = phoneCallState;
	}

	public void setPosMode(String posMode)
	{
		this.posMode = posMode;
	}
	
	public void setRegState(String regStat)
	{
		this.regState = regStat;
	}
	
	public void setSdkVersion(String sdkVersion)
	{
		this.sdkVersion = sdkVersion;
	}
	
	public void setUsbConnetState(boolean usbConneted)
	{
	}
	
	/**
	 * Produces text of the form SystemInfo={apkVer=..., ...} with unquoted values taken from the
	 * cached fields. usageCPU and usageRAM appear as last refreshed, and GPS state is read from
	 * LocationHolder at call time.
	 */
	public String toJsonString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("SystemInfo={");
		sb.append("apkVer=" + apkVer);
		sb.append(", apkVerCode=" + apkVerCode);
		sb.append(", carAzimuth=" + carAzimuth);
		sb.append(", currentSpeed=" + currentSpeed);
		sb.append(", current3rdID=" + current3rdID);
		sb.append(", gcmRegisterID=" + gcmRegisterID);
		sb.append(", hasRoute=" + hasRoute);
		sb.append(", isNavi=" + isNavi);
		sb.append(", isOffRoad=" + isOffRoad);
		sb.append(", isOffRoute=" + isOffRoute);
		sb.append(", MapLat=" + MapLat);
		sb.append(", MapLon=" + MapLon);
		sb.append(", mapVersion=" + mapVersion);
		sb.append(", osVer=" + osVer);
		sb.append(", phoneCallState=" + phoneCallState);
		sb.append(", posMode=" + posMode);
		sb.append(", regState=" + regState);
		sb.append(", sdkVersion=" + sdkVersion);
		sb.append(", usageCPU=" + usageCPU);
		sb.append(", usageRAM=" + usageRAM);
		sb.append(", usbConneted=" + usbConneted);
		sb.append(", isGPSEnabled=" + LocationHolder.isGPSEnable() + "}");
		
		return sb.toString();
	}
}
