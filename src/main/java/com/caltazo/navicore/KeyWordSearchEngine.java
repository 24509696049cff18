/*
 * Runs a fuzzy keyword search over a full-text database that sits in a fixed subfolder of the
 * carbon folder. init has to run first, because it sets the database path and decides whether any
 * searcher exists. searchByText checks whether the query parses as an address with a house number
 * and, if so, searches only the text before the number. It picks a query type from the commas,
 * submits the text, and turns each hit into a NaviCorePOIInfo through a helper chosen by the hit's
 * type. All helpers read hits from the one shared static searcher. For address queries, the
 * address helper also drops hits whose city, district, street, alley or lane do not match the
 * parsed query.
 */
package com.caltazo.navicore;

import android.util.Log;

import com.googlecode.javacpp.WCharPointer;
import com.caltazo.log.LogHelper;
import com.caltazo.navicore.common.NaviCorePOIInfo;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import tw.com.caltazo.beans.Address;

public class KeyWordSearchEngine {
	/**
	 * Keeps the database path that init built, and each new search sets it again.
	 */
	private static WCharPointer dbPathPointer;
	private static PolnavApi.CFtsSearch polFuzzySearcher;
	/**
	 * Must end with a file separator, because the subfolders are appended straight onto it.
	 */
	private static String carbonFolderPath = null;
	
	public static void init(String inputCarbonFolderPath)
	{
		carbonFolderPath = inputCarbonFolderPath;
		// For a folder path "/data/", the result is "/data/Map/Taiwan/FtsDB/" on a platform that
		// uses '/'.
		String dbPath = carbonFolderPath + "Map" + File.separator + 
						"Taiwan" + File.separator + "FtsDB" + File.separator;

		dbPathPointer = new WCharPointer(dbPath);
		File db = new File(dbPath);
		// When the folder is missing, the searcher stays null, and every later searchByText
		// returns an empty list.
		if(db.exists()){
			Log.v(LogHelper.getTag(), "KeyWordSearchEngine db exists");
			polFuzzySearcher = new PolnavApi.CFtsSearch(SDKAgent.polSDK());
			polFuzzySearcher.SetFtsDbPath(dbPathPointer.getString());
			polFuzzySearcher.SetMaxQueryNum(100);
		}else{
			Log.e(LogHelper.getTag(), "KeyWordSearchEngine db was not there!"+ dbPath);
			polFuzzySearcher = null;
		}
	}
	

	
	/**
	 * 輸入要搜尋的關鍵字，回傳搜尋清單
	 */
	public static List<NaviCorePOIInfo> searchByText(String queryText)
	{
		boolean isAddress = false;
		Address address = Address.getAddressByString(queryText);
		// A house number of 0 means none was parsed, so the text is searched as a plain keyword.
		int houseNumber = address.getNumberInt();
		if(houseNumber == 0){
			Log.v(LogHelper.getTag(), "搜尋「" + queryText + "」不是地址");
		}else{
			isAddress = true;
			Log.v(LogHelper.getTag(), "搜尋「" + queryText + "」判斷為地址");
			// The text is cut before the first occurrence of the number string. "Main Rd 12" with
			// number "12" is searched as "Main Rd ".
			queryText = queryText.substring(0, queryText.indexOf(address.getNumber()));
			Log.v(LogHelper.getTag(), "將先以「" + queryText + "」來搜尋");
		}
		
		List<NaviCorePOIInfo> result = new ArrayList<NaviCorePOIInfo>();
		
		// A fresh searcher is built for every search and replaces the field, so the helpers below
		// read this search's results. None is built when init found no FtsDB folder, so the search
		// ends below.
		if(polFuzzySearcher != null){
			polFuzzySearcher = new PolnavApi.CFtsSearch(SDKAgent.polSDK());
		}
		// A search also ends empty when the stored path pointer gives no string.
		if(polFuzzySearcher == null || dbPathPointer.getString() == null){
			return result;
		}
		
		polFuzzySearcher.SetFtsDbPath(dbPathPointer.getString());
		polFuzzySearcher.SetMaxQueryNum(100);
		// A leading ASCII or full-width comma searches every type, a comma anywhere else limits
		// the search to intersections (5), and no comma searches every type.
		if(queryText.startsWith(",") || queryText.startsWith("，")){ // 以逗號為開頭，全部搜尋
			polFuzzySearcher.SetQueryType(-1);
		}else{
			if(queryText.contains(",") || queryText.contains("，")){ // 含有逗號，搜尋路口
				polFuzzySearcher.SetQueryType(5);
			}else{ // 全區域搜尋
				polFuzzySearcher.SetQueryType(-1);
			}
		}
		
		long s = System.currentTimeMillis();
		boolean queryResult = polFuzzySearcher.EnterText(queryText);
		long e = System.currentTimeMillis();
		Log.w(LogHelper.getTag(), "search spends " + (e - s) + " ms.");
		s = System.currentTimeMillis();
		if(queryResult){
			// 搜尋項目的數量
			int numMatch = polFuzzySearcher.getQueryCount();
			Log.d(LogHelper.getTag(), "match data count = " + numMatch);
			if(numMatch <= 0){
				Log.d(LogHelper.getTag(), "無符合「" + queryText + "」的資料");
			}else{
				for(int index = 0; index < numMatch; index++){
					// This position is read only for the log line. Each helper reads the position
					// again itself.
					Coordinate coorObject = new Coordinate();
					Log.v(LogHelper.getTag(), "index=" + index); 
					
					polFuzzySearcher.getQueryObjPosition(index, 
							coorObject.getLongitudeXPointer(), coorObject.getLatitudeYPointer());
					Log.i(LogHelper.getTag(), "Coor before=" + coorObject.getLon()+ "/" + coorObject.getLat());
					NaviCorePOIInfo data = new NaviCorePOIInfo();
						
					int nType = polFuzzySearcher.getQueryType(index);
					// 目前無法區分門牌型或路型 
					switch(nType){
					case 1:
					case 2:
					case 3: // 路、門牌型、POI 對應門牌型 
						data = getAddressByIndex(index, address);
						break;
					case 4: //地址點 
						data = getAddressPointByIndex(index);
						break;
					case 0: //POI 名型 
						if(isAddress){ // 搜尋地址時不收錄
							continue;
						}
						data = getPoiByIndex(index);
						break;
					case 5: //路口 
						if(isAddress){ // 搜尋地址時不收錄
							continue;
						}
						data = getIntersectionByIndex(index);
						break;
					default:
						Log.w(LogHelper.getTag(), index + ". 不預期的關鍵字搜尋回傳資料型態" + nType);
						break;
					}
								
					// A helper returns null to reject a hit, either because a filter did not match
					// or because there is no searcher.
					if(data !=null){	
						Log.i(LogHelper.getTag(), index + ". 加入到結果列表：" + data.getPoiName() 
								+ ": " + data.getPoiLon() + "/" + data.getPoiLat());
						result.add(data);
					}
					
				}// end of for
				e = System.currentTimeMillis();
				Log.w(LogHelper.getTag(), "collect data spends " + (e - s) + " ms.");
			}
		}else{
			Log.d(LogHelper.getTag(), "無符合「" + queryText + "」的資料");
		}
		
		return result;
	}


	private static NaviCorePOIInfo getIntersectionByIndex(int nIndex) {
		NaviCorePOIInfo p;
		if(polFuzzySearcher == null){
			p = null;
		}else{
			p = new NaviCorePOIInfo();
			
			// For an out-of-range index, the object keeps only its data type of 0.
			if (nIndex >= 0 && nIndex < polFuzzySearcher.getQueryCount())
			{
				Coordinate c = new Coordinate();
				polFuzzySearcher.getQueryObjPosition(nIndex, c.getLongitudeXPointer(), c.getLatitudeYPointer());
				
				p.setPoiLonLat(c.getLon(), c.getLat());
				c.recycle();
				
				// 由currentEngine取得目前的距離 
				Coor curCoor = NaviEngineManager.getInstance().getCurrentCarPosition();
				p.setDistance(getDistanceString(p.getPoiCoordinate(), curCoor));
				
				// 取得交會路名
				String cityName = p.getPoiHighCity() + p.getPoiLowCity();
				p.setAddress(Address.getAddressByString(cityName));
				
				WCharPointer wIntersectionName = polFuzzySearcher.getQueryObjCity(nIndex);
				// The city text has to hold at least two parts separated by ", ". Each part is
				// reduced to its road name, and the two are joined with a comma.
				String intersect [] = wIntersectionName.getString().split(", ");
				String intersectionName = getOnlyStreet(intersect[0])+ "," + getOnlyStreet(intersect[1]);
				p.setPoiName(intersectionName);
			}
			p.setDataType(0);
		}
		return p;
	}

	private static String getOnlyStreet(String inputStreet){
		String street;
		Address addr = Address.getAddressByString(inputStreet);
		
		street = addr.getRoadName();
		return street;
	}
	
	private static NaviCorePOIInfo getAddressByIndex(int index, Address originAddress){
		NaviCorePOIInfo result;
		
		if(polFuzzySearcher == null){
			result = null;
		}else{
			result = new NaviCorePOIInfo();
			
			WCharPointer wAddrId = polFuzzySearcher.getQueryObjId(index);
			
			Log.v(LogHelper.getTag(), "display count = " + polFuzzySearcher.getDisplayCount());
			// An id that starts with "0x" is a hex address id, and Integer.decode("0x1A") gives
			// 26. Any other id string is taken as the road name itself.
			if(wAddrId.get(0) == '0' && wAddrId.get(1) == 'x'){
				try{
					int nAddrId = Integer.decode(wAddrId.getString());
					
					PolnavApi.sdkAddrId addrId = DbFinderAddress.getAddressById(nAddrId);
					if(addrId != null){
						String cityName = DbFinderManager.getInstance().getAddressCity(addrId);
						
						// The city is checked first and then the district. Each is checked only
						// when the query named it, and the hit is rejected when the database city
						// text does not contain that name.
						if(originAddress.getCity() != null &&
							cityName.indexOf(originAddress.getCity()) < 0){ // 縣市不相同
							Log.d(LogHelper.getTag(), "排除「縣市」不類似：" + cityName);
							return null;
						}else if(originAddress.getDistrict() != null &&
								cityName.indexOf(originAddress.getDistrict()) < 0){ // 鄉鎮市區不相同
								Log.d(LogHelper.getTag(), "排除「鄉鎮市區」不類似：" + cityName);
								return null;
						}
						
						String addressName = DbFinderManager.getInstance().getAddressName(addrId);
						
						if(originAddress.getNumberInt() > 0 && addressName != null){
							// The candidate address is rebuilt from the database city and road
							// plus the queried house number, so it can be checked against the
							// query part by part.
							Address addr = Address.getAddressByString(cityName + addressName + 
														originAddress.getNumberInt() + "號");
							
							// 如果沒有完全符合「路」的樣貌，濾掉它
							if(addr.getStreet().indexOf(
									originAddress.getStreet().substring(originAddress.getStreet().length()/2)) < 0){
								Log.d(LogHelper.getTag(), originAddress.getStreet() + "/" + addr.getStreet());
								Log.d(LogHelper.getTag(), "排除「道路」不類似：" + addr.getAddressString());
								return null; 
							}else if(stringNotEqual(originAddress.getAlley(), addr.getAlley())){
								Log.d(LogHelper.getTag(), "排除「巷」不一致：" + addr.getAddressString());
								return null;
							}else if(stringNotEqual(originAddress.getLane(), addr.getLane())){
								Log.d(LogHelper.getTag(), "排除「弄」不一致：" + addr.getAddressString());
								return null;
							}else if(DbFinderManager.getInstance().isAddressExist(addr.getCity(), 
									addr.getDistrict(), addr.getStreet(), addr.getNumber())){
								Log.d(LogHelper.getTag(), "門牌OK：" + addr.getAddressString());// 有門牌號碼及該門牌號碼存在：XX市 XX區 XX路 *號
								
								result.setAddress(addr);
								result.setPoiName(addr.getRoadName() + addr.getNumber());
								result.setPoiIconCode(originAddress.getNumberInt());
								
								// 搜尋門牌號碼的經緯度
								Coor coor = DbFinderManager.getInstance().getVRAddressPt(addr.getCity(), 
										addr.getDistrict(), addr.getRoadName(), addr.getNumber());
								result.setPoiLonLat(coor);
							}else{
								Log.d(LogHelper.getTag(), "門牌NG：" + addr.getAddressString());// 有門牌號碼及該門牌號碼不存在：顯示路名即可
								
								addr = Address.getAddressByString(cityName + addressName);
								result.setAddress(addr);
								result.setPoiName(addr.getRoadName());
								
								//搜尋路名的中心經緯度 
								Coor coor =  DbFinderAddress.getAddressCenterPt(addrId);
								result.setPoiLonLat(coor);
							}
						}else{
							Log.d(LogHelper.getTag(), "沒有門牌號碼：" + addressName);// 無門牌號碼：XX市 XX區 XX路
							
							Address addr = Address.getAddressByString(cityName + addressName);
							result.setAddress(addr);
							result.setPoiName(addressName);
							
							//搜尋路名的中心經緯度 
							Coor coor =  DbFinderAddress.getAddressCenterPt(addrId);
							result.setPoiLonLat(coor);
						}
					}
				}catch(Exception e){
					Log.e(LogHelper.getTag(), "getAddrInfo failed,", e);
				}
			}else{
				String cityStr = polFuzzySearcher.getQueryObjCity(index).getString();
				// The city is the text after the first space, and the district is the text before
				// the first comma. For "X, Y", the district is "X" and the city is "Y".
				String cityName = cityStr.substring(cityStr.indexOf(" ") + 1);

				String district = cityStr.substring(0, cityStr.indexOf(","));
				String roadName = wAddrId.getString();
				Log.d(LogHelper.getTag(), "只有路名：" + roadName);
				// A road name that contains a comma is not kept.
				if(roadName.indexOf(",")>-1){
					Log.d(LogHelper.getTag(), "不收錄：" + roadName);
					return null;
				}
				result.setPoiName(roadName);
				result.setAddress(Address.getAddressByString(cityName + district + roadName));
			}
			
			result.setDataType(1);
		}
		return result;
	}
	
	private static NaviCorePOIInfo getAddressPointByIndex(int nIndex)
	{
		NaviCorePOIInfo p = null;
		if (polFuzzySearcher == null)
		{
			p = null;
		} else
		{
			p = new NaviCorePOIInfo();
			p.setDataType(1);
			if (nIndex >= 0 && nIndex < polFuzzySearcher.getQueryCount())
			{
				WCharPointer wId = polFuzzySearcher.getQueryObjId(nIndex);
				// The id comes as bare hex digits, so the "0x" prefix lets Integer.decode read it
				// as hex. "1F" becomes 31.
				String aId = "0x" + wId.getString();
				PolnavApi.sdkAddressPointId aptId = null;				
				try
				{
					int aIdInt = Integer.decode(aId);					
					aptId = DbFinderAddress.getAddressPointIdById(aIdInt);						
				}
				catch (Exception e)
				{
					Log.e(LogHelper.getTag(), "getAptInfo failed,", e);
				}
				
				// When decoding or the lookup fails, aptId stays null, and the entry keeps only
				// its data type of 1.
				if(aptId != null){
					// The name is cut at the first '<'.
					p.setPoiName(DbFinderAddress.getAddressPointName(aptId).split("<")[0]);
					Coordinate c = new Coordinate();
					polFuzzySearcher.getQueryObjPosition(nIndex, c.getLongitudeXPointer(), c.getLatitudeYPointer());
					Coor aptCoor = new Coor(c.getLon(), c.getLat());
					c.recycle();
					p.setPoiLonLat(aptCoor.getLon(), aptCoor.getLat());
					Coor curCoor = NaviEngineManager.getInstance().getCurrentCarPosition();
					p.setDistance(getDistanceString(aptCoor, curCoor));
					p.setAddress(p.getPoiHighCity() + p.getPoiLowCity());
				}		
				
			}
		}		
		return p;		
		
	}
	
	
	
	
	/**
	 * Distances under 1000 m print as whole meters, such as "850m". Larger ones print as
	 * kilometers with exactly one decimal, so 1234 becomes "1.2km". Separators follow the default
	 * locale.
	 */
	private static String getDistanceString(Coor pointCoor, Coor awayCoor)
	{
		NumberFormat fmt = NumberFormat.getInstance();
		String distance;				
		
		int dist = 
			(int)NaviEngineManager.getInstance().calcDistance(
					awayCoor.getLon(), awayCoor.getLat(), pointCoor.getLon(), pointCoor.getLat()); // m						
		
		if (dist < 1000){
			fmt.setMaximumFractionDigits(0);
			distance = fmt.format(dist) + "m";
		}else{
			fmt.setMaximumFractionDigits(1); 
			fmt.setMinimumFractionDigits(1); 
			distance = fmt.format(dist/1000.0) + "km";
		}		
		return distance;
	}
	
	private static NaviCorePOIInfo getPoiByIndex(int index)
	{
		NaviCorePOIInfo p = null;

		// Called only from searchByText after its null check, so the searcher is set here.
		WCharPointer objID = polFuzzySearcher.getQueryObjId(index);
		try
		{
			// The object exists before the id is decoded, so a failure later in this method still
			// returns a partly filled POI entry.
			p = new NaviCorePOIInfo();
			p.setDataType(2);

			int nId = Integer.decode(objID.getString());
			PolnavApi.sdkPOIId sdkID = SDKAgent.polSDK().getDbFinder().GetPoiById(nId);

			String name = DbFinderManager.getInstance().getPOIName(sdkID);
			
			p.setPoiName(name);
			
			int nSubCate = DbFinderManager.getInstance().getPOISubCategory(sdkID);
			p.setPoiSubCate(nSubCate);
			
			String fullAddress = DbFinderManager.getInstance().getPoiFullAddress(sdkID);
			
			if(fullAddress == null || fullAddress.trim().length() <= 0)
			{				
				p.setAddress(DbFinderManager.getInstance().getPOIHiCityName(sdkID) +
						DbFinderManager.getInstance().getPOILowCityName(sdkID));
			} else
			{
				p.setAddress(fullAddress);
			}
			
			String phoneNumber = DbFinderManager.getInstance().getPOIPhoneNumber(sdkID);
			p.setPoiPhoneNum(phoneNumber);

			Coor coor = DbFinderManager.getInstance().getPOIPt(sdkID);			
			p.setPoiLonLat(coor);

			NumberFormat fmt = NumberFormat.getInstance();
			// Measured from the current car position and formatted the same way as
			// getDistanceString.
			int dist = (int)NaviEngineManager.getInstance().calcDistance(
				NaviEngineManager.getInstance().getCurrentCarPosition(), coor);

			if (dist < 1000) {
				fmt.setMaximumFractionDigits(0);
				p.setDistance(fmt.format(dist) + "m");
			} else {
				fmt.setMaximumFractionDigits(1);
				fmt.setMinimumFractionDigits(1);
				p.setDistance(fmt.format(dist / 1000.0) + "km");
			}
		
		} catch (Exception e)
		{
			Log.w(LogHelper.getTag(), "getPoiInfo failed,", e);
		}

		return p;
	}
	
	/**
	 * Two nulls count as equal and a null against a value counts as different. Two values are
	 * compared after trimming and without regard to case, so " 3 " equals "3".
	 */
	private static boolean stringNotEqual(String str1, String str2){
		boolean result;
		
		if(str1 == null && str2 == null){ // 兩邊都是空，那就是相同的
			result = false;
		}else if(str1 == null && str2 != null){
			result = true; // 一邊有，一邊沒有，不同
		}else if(str1 != null && str2 == null){
			result = true; // 一邊有，一邊沒有，不同
		}else if(str1.trim().equalsIgnoreCase(str2.trim())){
			result = false; // 比較後相等，所以相同
		}else{
			result = true; // 都有，比較後不同 
		}
		
		return result;
	}
	
}
