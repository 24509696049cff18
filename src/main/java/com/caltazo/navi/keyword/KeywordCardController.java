/*
 * Keeps the shared state of the keyword search card and turns each state change into an
 * android.os.Message for the KeywordCard handler: what 3 carries a show mode in obj, 4 a rewritten
 * query string, 5 the searching flag in a Bundle, and 6 the entered keyword. One instance is
 * created lazily by getInstance. setHandler must run before any sending method, because each one
 * calls sendMessage on the stored handler. The class also rewrites old county and township names
 * in typed text into current city and district names, and merges history and favorite records into
 * one list for the adapter.
 */
package com.caltazo.navi.keyword;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.caltazo.log.LogHelper;
import com.caltazo.navi.exclusive.MyRecordDataCenter;
import com.caltazo.navicore.common.NaviCorePOIInfo;

import java.util.ArrayList;
import java.util.List;

public class KeywordCardController {
	
	/** 控制類別 **/
	private static KeywordCardController instance = null;
	
	/** 直轄市清單 **/
	private static final String[] cityCheck = new String[] {
		"台北市","新北市","桃園市","台中市","台南市","高雄市","基隆市","新竹市","嘉義市"
	};
	
	/** 縣對應直轄市 **/
	private static final String[][] countyToCity = new String[][] {
		{"台北縣","新北市"},
		{"桃園縣","桃園市"},
		{"台中縣","台中市"},
		{"台南縣","台南市"},
		{"高雄縣","高雄市"}
	};
	
	/** 鄉鎮列表 **/
	private static final String[][] townToDistrict = new String[][] {
		{"板橋市","板橋區"},
		{"新莊市","新莊區"},
		{"中和市","中和區"},
		{"永和市","永和區"},
		{"土城市","土城區"},
		{"樹林市","樹林區"},
		{"三峽鎮","三峽區"},
		{"鶯歌鎮","鶯歌區"},
		{"三重市","三重區"},
		{"蘆洲市","蘆洲區"},
		{"五股鄉","五股區"},
		{"泰山鄉","泰山區"},
		{"林口鄉","林口區"},
		{"淡水鎮","淡水區"},
		{"金山鄉","金山區"},
		{"八里鄉","八里區"},
		{"萬里鄉","萬里區"},
		{"石門鄉","石門區"},
		{"三芝鄉","三芝區"},
		{"瑞芳鎮","瑞芳區"},
		{"汐止市","汐止區"},
		{"平溪鄉","平溪區"},
		{"貢寮鄉","貢寮區"},
		{"雙溪鄉","雙溪區"},
		{"深坑鄉","深坑區"},
		{"石碇鄉","石碇區"},
		{"新店市","新店區"},
		{"坪林鄉","坪林區"},
		{"烏來鄉","烏來區"},
		{"桃園市","桃園區"},
		{"中壢市","中壢區"},
		{"平鎮市","平鎮區"},
		{"八德市","八德區"},
		{"楊梅市","楊梅區"},
		{"蘆竹鄉","蘆竹區"},
		{"大溪鎮","大溪區"},
		{"龍潭鄉","龍潭區"},
		{"龜山鄉","龜山區"},
		{"大園鄉","大園區"},
		{"觀音鄉","觀音區"},
		{"新屋鄉","新屋區"},
		{"復興鄉","復興區"},
		{"太平市","太平區"},
		{"大里市","大里區"},
		{"霧峰鄉","霧峰區"},
		{"烏日鄉","烏日區"},
		{"豐原市","豐原區"},
		{"后里鄉","后里區"},
		{"石岡鄉","石岡區"},
		{"東勢鎮","東勢區"},
		{"和平鄉","和平區"},
		{"新社鄉","新社區"},
		{"潭子鄉","潭子區"},
		{"大雅鄉","大雅區"},
		{"神岡鄉","神岡區"},
		{"大肚鄉","大肚區"},
		{"沙鹿鎮","沙鹿區"},
		{"龍井鄉","龍井區"},
		{"梧棲鎮","梧棲區"},
		{"清水鎮","清水區"},
		{"大甲鎮","大甲區"},
		{"外埔鄉","外埔區"},
		{"大安鄉","大安區"},
		{"永康市","永康區"},
		{"歸仁鄉","歸仁區"},
		{"新化鎮","新化區"},
		{"左鎮鄉","左鎮區"},
		{"玉井鄉","玉井區"},
		{"楠西鄉","楠西區"},
		{"南化鄉","南化區"},
		{"仁德鄉","仁德區"},
		{"關廟鄉","關廟區"},
		{"龍崎鄉","龍崎區"},
		{"官田鄉","官田區"},
		{"麻豆鎮","麻豆區"},
		{"佳里鎮","佳里區"},
		{"西港鄉","西港區"},
		{"七股鄉","七股區"},
		{"將軍鄉","將軍區"},
		{"學甲鎮","學甲區"},
		{"北門鄉","北門區"},
		{"新營市","新營區"},
		{"後壁鄉","後壁區"},
		{"白河鎮","白河區"},
		{"東山鄉","東山區"},
		{"六甲鄉","六甲區"},
		{"下營鄉","下營區"},
		{"柳營鄉","柳營區"},
		{"鹽水鎮","鹽水區"},
		{"善化鎮","善化區"},
		{"大內鄉","大內區"},
		{"山上鄉","山上區"},
		{"新市鄉","新市區"},
		{"安定鄉","安定區"},
		{"鳳山市","鳳山區"},
		{"大寮鄉","大寮區"},
		{"鳥松鄉","鳥松區"},
		{"林園鄉","林園區"},
		{"仁武鄉","仁武區"},
		{"大樹鄉","大樹區"},
		{"大社鄉","大社區"},
		{"岡山鎮","岡山區"},
		{"路竹鄉","路竹區"},
		{"橋頭鄉","橋頭區"},
		{"梓官鄉","梓官區"},
		{"彌陀鄉","彌陀區"},
		{"永安鄉","永安區"},
		{"燕巢鄉","燕巢區"},
		{"田寮鄉","田寮區"},
		{"阿蓮鄉","阿蓮區"},
		{"茄萣鄉","茄萣區"},
		{"湖內鄉","湖內區"},
		{"旗山鎮","旗山區"},
		{"美濃鎮","美濃區"},
		{"內門鄉","內門區"},
		{"杉林鄉","杉林區"},
		{"甲仙鄉","甲仙區"},
		{"六龜鄉","六龜區"},
		{"茂林鄉","茂林區"},
		{"桃源鄉","桃源區"},
		{"那瑪夏鄉","那瑪夏區"}		
	};
	
	/** 查詢個數 **/
	private int favCount = 0;
	/**
	 * Both counts are cached by getMyRecordCount and read back by the two getters, so they are
	 * stale until that method has run.
	 */
	private int hisCount = 0;
	
	/** 是否搜尋中 **/
	private boolean isSearching = false;
	
	/** 卡片顯示模式，預設null **/
	private KeywordCardShowMode keywordCardShowMode = null;
	
	/** 輸入的關鍵詞，預設"" **/
	private String keyWordInput = "";
	
	/** 接收卡片訊息的handler **/
	private KeywordCard.KeywordCardHandler kwHandler = null;
	
	/** 我的紀錄資料列表 **/
	private ArrayList<NaviCorePOIInfo> myRecordList = null;
	
	/** 搜尋資料列表 **/
	private List<NaviCorePOIInfo> searchResult = new ArrayList<NaviCorePOIInfo>();
	
	/** 卡片顯示模式 **/
	protected enum KeywordCardShowMode {
		/**
		 * Sent with what 3 by hideKeywordCard but never stored in keywordCardShowMode.
		 */
		HIDE,
		MAPVIEW,
		NORMAL
	};
	
	/**
	 * 返回搜尋結果列表
	 * **/
	public List<NaviCorePOIInfo> getSearchResult() {
		// Returns the field's list object itself, so a caller's edits change the stored results.
		return searchResult;
	}
	
	/**
	 * 取得控制類別(沒有就產生新物件)
	 */
	public static KeywordCardController getInstance() {
		// Built on the first call and reused afterwards, so every caller, including the static
		// checkCityChange, shares one handler and one set of flags.
		if (instance == null) {
			instance = new KeywordCardController();
		}
		return instance;
	}
	
	/**
	 * 建構子
	 */
	private KeywordCardController () {
	}

	/**
	 * 檢查發現切換城市
	 * @param enterStr
	 */
	protected static void checkCityChange(String enterStr) {
		// resetEditText becomes true only when a county or township name is replaced, and only
		// then is the rewritten string sent back.
		boolean resetEditText = false;
		String duTemp = "";
		String quTemp = "";
		String searchStr = null;
		
		try {
			// 縣 is tried before 市, and either must sit at index 2, which means a three-character
			// prefix. Example: 台北縣板橋市文化路 maps 台北縣 to 新北市 and leaves 板橋市文化路.
			String[] cutCity = new String[]{"縣","市"};
			for (int i = 0;i < cutCity.length;i++) {
				int offset = enterStr.indexOf(cutCity[i]);
				// A 市 prefix is kept only if it is listed in cityCheck. Otherwise the loop ends
				// with no city, and the bare-prefix check below runs.
				if (offset == 2 && cutCity[i].equals("市")) {
					// 判斷是否為正確的直轄市
					boolean duCheck = false;
					String temp = enterStr.substring(0, offset + 1);
					for (int duCount = 0;duCount < cityCheck.length;duCount++) {
						if (temp.equals(cityCheck[duCount])) {
							duTemp = temp = cityCheck[duCount];
							enterStr = enterStr.substring(offset + 1);
							duCheck = true;
						}
					}
					if (duCheck) {
						break;
					}	
				} else if (offset == 2 && cutCity[i].equals("縣")) {
					// 判斷是否為正確的縣
					String temp = enterStr.substring(0, offset + 1);
					// 轉換成對應直轄市
					for (int duCount = 0;duCount < countyToCity.length;duCount++) {
						if (temp.equals(countyToCity[duCount][0])) {
							temp = countyToCity[duCount][1];
							resetEditText = true;
						}
					}
					// A 縣 prefix that is not in the table is still kept as the city part, but it
					// does not trigger a rewrite.
					duTemp = temp;
					enterStr = enterStr.substring(offset + 1);
					break;
				}
			}
			// If no city marker was found, a leading two-character county stem such as 台北 is split
			// off, again without triggering a rewrite.
			if (duTemp.length() == 0) {
				for (int duCount = 0;duCount < countyToCity.length;duCount++) {
					if (enterStr.startsWith(countyToCity[duCount][0].substring(0, 2))) {
						duTemp = countyToCity[duCount][0].substring(0, 2);
						enterStr = enterStr.substring(2);
						break;
					}
				}
			}
			
			// Township markers are tried in the order 市, 鄉, 鎮. The first one found at index 2, or
			// at index 3 for 鄉 only, ends the search. Markers that are not found give offset -1
			// and are skipped.
			String[] cutDistrict = new String[]{"市","鄉","鎮"};
			for (int i = 0;i < cutDistrict.length;i++) {
				int offset = enterStr.indexOf(cutDistrict[i]);
				if (offset < 2 && !cutDistrict[i].equals("區")) {
					continue;
				} else if (offset == 3 && (cutDistrict[i].equals("市") || cutDistrict[i].equals("鎮"))) {
					continue;
				} else if (offset > -1 && offset < 4) {
					// 判斷是否為正確的區
					String temp = enterStr.substring(0, offset + 1);
					// 轉換成對應區
					for (int quCount = 0;quCount < townToDistrict.length;quCount++) {
						// Continuing the example, 板橋市 becomes 板橋區, which gives 新北市板橋區文化路.
						if (temp.equals(townToDistrict[quCount][0])) {
							temp = townToDistrict[quCount][1];
							resetEditText = true;
						}
					}
					quTemp = temp;
					enterStr = enterStr.substring(offset + 1);
					break;
				}
			}
			
			// Parts that match nothing stay as typed. For example, 台北市大安區 passes through unchanged
			// and sends no message.
			searchStr = duTemp + quTemp + enterStr;
		} catch (Exception e) {
			// Any exception, such as a null input failing in indexOf, is logged and cancels the
			// message.
			Log.e(LogHelper.getTag(), "checkCityChange failed : " + e);
			resetEditText = false;
		}
		if (resetEditText) {
			// The rewritten text reaches the handler as what 4 through the shared instance.
			KeywordCardController.getInstance().onTextChange(searchStr);
		}
	}

	/**
	 * 判斷是否為注音符號
	 */
	protected boolean checkIsPhonetic(String s) {
		// Only the last character is tested, so text that ends in a phonetic symbol reads true. An
		// empty string gives false.
		char checkChar = 0;
		if (s.length() > 0) {
			checkChar = s.charAt(s.length() - 1);
		}
		/** 是否有注音符號 **/
		boolean result = false;
		// Accepts the range 0x3105–0x3129, a space, or one of four listed modifier-letter code
		// points.
		if (s.length() > 0 && ((checkChar >= 0x3105 && checkChar <= 0x3129) || checkChar == 0x20
				|| checkChar == 0x2ca || checkChar == 0x2c7 || checkChar == 0x2cb || checkChar == 0x2d9)) {
			result = true;
		}
		return result;
	}

	/**
	 * 取得輸入關鍵字
	 * @return keyWordInput (string)
	 */
	protected String getEnterKey() {
		return keyWordInput;
	}

	/**
	 * 取得目前卡片顯示模式
	 * @return keywordCardShowMode (KeywordCardShowMode)
	 */
	protected KeywordCardShowMode getKeywordCardShowMode() {
		return keywordCardShowMode;
	}
	
	/**
	 * 取得我的紀錄總筆數
	 * @return favCount + hisCount (int)
	 */
	protected int getMyRecordCount() {
		// Re-reads both list sizes on every call. The two getters below return these cached
		// values.
		favCount = MyRecordDataCenter.getMyFavoriteList().size();
		hisCount = MyRecordDataCenter.getHistoryRecordList().size();
		return favCount + hisCount;
	}
	
	/**
	 * 取得最愛地點數量
	 * @return favCount (int)
	 */
	protected int getMyRecordFavCount() {
		return favCount;
	}

	/**
	 * 取得歷史紀錄個數
	 * @return hisCount (int)
	 */
	protected int getMyRecordHisCount() {
		return hisCount;
	}
	
	/**
	 * 取得我的紀錄單一資料
	 * @param position
	 * @return poiInfo (NaviCorePOIInfo)
	 */
	protected NaviCorePOIInfo getMyRecordInfo(int position) {
		// Rebuilds the whole merged list to fetch one entry, so position follows the
		// history-then-favorites order.
		return getMyRecordList().get(position);
	}

	/**
	 * 取得我的紀錄資料列表
	 * @return myRecordList (List<NaviCorePOIInfo>)
	 */
	protected ArrayList<NaviCorePOIInfo> getMyRecordList() {
		// A new list replaces myRecordList on every call.
		myRecordList = new ArrayList<NaviCorePOIInfo>();
		NaviCorePOIInfo poiInfo = new NaviCorePOIInfo();
		// History comes first, then favorites. Example: 2 history and 3 favorite records give
		// indices 0–1 from history and 2–4 from favorites at i − 2. The loop bound re-reads both
		// sizes on each pass.
		for (int i = 0; i < getMyRecordCount(); i++) {
			if (i < hisCount) {
				// 前半部放歷史紀錄
				poiInfo = MyRecordDataCenter.getHistoryRecordList().get(i);
			} else {
				// 後半部放最愛地點
				poiInfo = MyRecordDataCenter.getMyFavoriteList().get(i - hisCount);
			}
			myRecordList.add(poiInfo);
		}
		return myRecordList;
	}

	/**
	 * 隱藏卡片，發送訊息給handler
	 */
	protected void hideKeywordCard() {
		// Sends what 3 with HIDE but leaves keywordCardShowMode unchanged, unlike the two show
		// methods.
		Message msg = Message.obtain();
		msg.what = 3;
		msg.obj = KeywordCardShowMode.HIDE;
		kwHandler.sendMessage(msg);
	}
	
	/**
	 * 判斷是否為關鍵字搜尋中
	 * @return isSearching (boolean)
	 */
	protected boolean isSearching() {
		return isSearching;
	}

	/**
	 * 將有搜尋到輸入名字的POI排定在列表第一個
	 * @param searchList
	 * @return searchList (List<NaviCorePOIInfo>)
	 */
	protected List<NaviCorePOIInfo> moveEnterNameToFirst(List<NaviCorePOIInfo> searchList) {
		// Works in place on the given list and returns the same list. Each entry whose name equals
		// the stored keyword moves to index 0, and the earlier entries shift up one place.
		// Example: [A, B, K, C] becomes [K, A, B, C]. With several matches, each later match is
		// moved in turn, so the last one ends up first.
		int checkSize = searchList.size();
		for (int position = 0; position < checkSize; position++) {
			if (searchList.get(position).getPoiName().equals(getEnterKey())) {
				NaviCorePOIInfo positionInfo = new NaviCorePOIInfo();
				// 暫存輸入名稱的NaviCorePOIInfo資訊
				positionInfo = searchList.get(position);
				// Walks downward from position − 1 so that each entry is copied up before its own
				// slot is overwritten. The matched entry was already saved in positionInfo.
				for (int i = position - 1; i >= 0; i--) {
					// 將保留的NaviCorePOIInfo資訊以i對應i+1的方式搬到i+1下
					NaviCorePOIInfo tempInfo = new NaviCorePOIInfo();
					searchList.set(i + 1, null);
					tempInfo = searchList.get(i);
					searchList.set(i + 1, tempInfo);
				}
				// 將搬完的NaviCorePOIInfo資訊暫存到第0順位
				searchList.set(0, positionInfo);
			}
		}
		return searchList;
	}
	
	/**
	 * 發送onTextChange訊息給handler
	 * @param input
	 */
	protected void onTextChange(String input) {
		// what 4 carries the text in obj. checkCityChange uses this to push a rewritten query.
		Message msg = Message.obtain();
		msg.what = 4;
		msg.obj = input;
		kwHandler.sendMessage(msg);
	}

	/**
	 * 設定handler
	 * @param handler (KeywordCardHandler)
	 */
	protected void setHandler(KeywordCard.KeywordCardHandler handler) {
		// Must be set before any method that sends a message, because those methods call
		// sendMessage on this field directly.
		kwHandler = handler;
	}
	
	/**
	 * 通知是否為關鍵字搜尋中
	 * @param searching (boolean)
	 */
	protected void setIsSearching(boolean searching) {
		Log.v(LogHelper.getTag(), "是否關鍵字搜尋中=" + searching);
		// The flag is stored before the message is queued, so the adapter reads the new mode by
		// the time the handler runs.
		isSearching = searching;
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		// what 5 carries the flag in a Bundle under the key isSearching, not in obj.
		data.putBoolean("isSearching", searching);
		msg.setData(data);
		msg.what = 5;
		kwHandler.sendMessage(msg);
	}

	/**
	 * 設定輸入關鍵字
	 * @param input (string)
	 */
	protected void setKeywordInput(String input) {
		// Sent as what 6. The stored value is also what moveEnterNameToFirst compares POI names
		// against.
		keyWordInput = input;
		Message msg = Message.obtain();
		msg.obj = keyWordInput;
		msg.what = 6;
		kwHandler.sendMessage(msg);
	}
	
	/**
	 * 設定最優先POI
	 * @param poiInfo (NaviCorePOIInfo)
	 */
	protected void setTopPriorityPOI(NaviCorePOIInfo poiInfo) {
		
	}

	/**
	 * 呼叫開啟自由搜尋POI模式
	 */
	protected void showMapViewMode() {
		// Stores the mode before sending what 3, so getKeywordCardShowMode already reports MAPVIEW
		// when the handler reacts.
		keywordCardShowMode = KeywordCardShowMode.MAPVIEW;
		Message mapViewMsg = Message.obtain();
		mapViewMsg.what = 3;
		mapViewMsg.obj = KeywordCardShowMode.MAPVIEW;
		kwHandler.sendMessage(mapViewMsg);
	}
	
	/**
	 * 呼叫開啟關鍵字搜尋模式
	 */
	protected void showNormalMode() {
		// Same pattern as showMapViewMode, but with NORMAL.
		keywordCardShowMode = KeywordCardShowMode.NORMAL;
		Message normalMsg = Message.obtain();
		normalMsg.what = 3;
		normalMsg.obj = KeywordCardShowMode.NORMAL;
		kwHandler.sendMessage(normalMsg);
	}

}
