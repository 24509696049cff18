/*
 * Singleton holding nearby-search state shared by the nearby card, its category adapter and
 * settings. That state covers the search position, the single category, the multi-category
 * selection and flags on where the search came from. Category labels are loaded from the POI
 * database for the fixed pairs in nearByCatIndex, and selections are kept as combined indexes
 * (main times 16 plus sub) that round-trip through SettingsManager. Queries go through
 * DbFinderNearby and DbFinderManager and are cut by result count and distance. Screen changes are
 * posted as numbered messages to the handler, which setHandler must supply before any posting
 * method runs.
 */
package com.caltazo.navi.nearby;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.Log;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navi.view.ViewTool;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.DbFinderManager;
import com.caltazo.navicore.DbFinderNearby;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.navicore.SDKWareHouse;
import com.caltazo.navicore.common.NaviCorePOIInfo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class NearbyCardController {
	
	/**
	 * Sent as the obj of message 3 by the show and hide methods.
	 */
	public enum NearbyCardShowMode {MAPVIEW, NORMAL, HIDE };
	
	private static NearbyCardController instance = null;
	
	private NearbyCard.NearbyCardHandler nbHandler = null;
	
	private Coor nearbySearchPosition = null;
	
	private List<NaviCorePOIInfo> nearbySearchResultList = null;

	private List<CatItem> nearbyCateSelectList = null;
	private List<Boolean> cateSelectedList = null;

	private int searchCate = 0;
	private int searchSubCate = 0;

	/**
	 * Compared with each result's getPOIDistance to end a read early; searchResultLimit caps how
	 * many results are read at all.
	 */
	private int searchDist = 50 * 1000;
	private int searchResultLimit = 300;

	private boolean goBackMapViewMode = false;

	private String keywordHouseNumber = null;

	private boolean isFromMenu = false;
	private boolean isCarNearby = false;
	private boolean isFromVR = false;
	
	private int vrCateSelectIndex = 0;

	// { 主類別, 子類別 }，子類別為 0 時代表整個主類別
	private int [][] nearByCatIndex = { 
			{ 1, 3 },
			{ 9, 0 },
			{ 1, 7 },
			{ 1, 6 },
			{ 1, 2 },
			{ 1, 1 },
			{ 5, 1 },
			{ 5, 3 },
			{ 1, 8 },
			{ 4, 3 },
			{ 4, 1 },
			{ 1, 5 },
			{ 6, 0 },
			{ 5, 0 },
			{ 7, 0 },
			{ 8, 6 },
			{ 8, 1 },
			{ 2, 3 },
			{ 2, 2 },
			{ 2, 1 }
		};
	
	// 監聽目前選取那些類別
	private SettingsManager.NEARBYSEARCH_SELECT_CAT_MODE selectCatMode;
	/**
	 * Combined indexes of the multi selection, rebuilt by changeCateSelect and passed to the multi
	 * query.
	 */
	private ArrayList<Integer> selectMultiCatIndexes;
	
	/**
	 * Creates the instance lazily on first call; saved defaults are read from SettingsManager only
	 * in init, so later settings changes are not reread.
	 */
	public static NearbyCardController getInstance()
	{
		if(instance == null)
		{
			instance = new NearbyCardController();
		}
		return instance;
	}

	private NearbyCardController()
	{
		init();
	}
	
	/**
	 * Rebuilds the multi selection from checked rows in list order, saves it with mode MULTI and
	 * posts message 1. Flags and rows are matched by position, so both lists must be filled by
	 * queryNearbyPOIMainCatList.
	 */
	protected void changeCateSelect(){
		selectMultiCatIndexes.clear();
		for(int i=0;i<cateSelectedList.size();i++)
		{
			if(cateSelectedList.get(i))
			{
				selectMultiCatIndexes.add(nearbyCateSelectList.get(i).getCatIndex());
			}
		}

		SettingsManager.setNearbySearchDefaultMultiCatIndex(selectMultiCatIndexes);
		SettingsManager.setNearbySearchDefaultCatMode(SettingsManager.NEARBYSEARCH_SELECT_CAT_MODE.MULTI);
		selectCatMode = SettingsManager.NEARBYSEARCH_SELECT_CAT_MODE.MULTI;
		nbHandler.sendEmptyMessage(1);
	}
	
	/**
	 * Joins checked names with "、" in table order, so rows 0 and 2 checked give "name0、name2";
	 * with nothing checked it returns null.
	 */
	protected String getCateNameList()
	{
		String cateNameList = null;
		for(int i =0;i<nearByCatIndex.length;i++)
		{
			if(cateSelectedList.get(i))
			{
				if(cateNameList == null)
				{
					cateNameList = this.getNearbyPOIMainCatList().get(i).getName();
				}
				else
				{
					cateNameList = cateNameList+"、"+this.getNearbyPOIMainCatList().get(i).getName();
				}
			}
		}
		return cateNameList;
	}

	protected String[] getAllCateNameList()
	{
		// Names are loaded from the database on first use when none are loaded yet; then one name
		// per table row is returned.
		if (nearbyCateSelectList.size() == 0)
		{
			getInstance().queryNearbyPOIMainCatList();
		}

		String[] allCateNameList = new String[nearByCatIndex.length];
		for(int i =0;i<nearByCatIndex.length;i++)
		{
			allCateNameList[i] = nearbyCateSelectList.get(i).getName();
		}

		return allCateNameList;
	}
	
	protected boolean getCateSelect(int index){
		return cateSelectedList.get(index);
	}
	
	protected List<Boolean> getCateSelectList(){
		return cateSelectedList;
	}

	protected List<NaviCorePOIInfo> getNearbyMultiplePOIInfo(final Coor currentC, int[] subCateId)
	{
		try {
			// One query covers every given combined index. At most searchResultLimit hits are
			// read, stopping at the first one past searchDist. No hits gives an empty list and an
			// exception gives null.
			int poiCount = DbFinderNearby.findNearbyWithMultiSubCate(currentC, subCateId, subCateId.length);
			List<NaviCorePOIInfo> list = new ArrayList<NaviCorePOIInfo>();
			if (poiCount > 0 )
			{
				for(int i =0;i<poiCount && i < searchResultLimit;i++)
				{
					double dist = DbFinderManager.getInstance().getPOIDistance(i);
					if (dist > searchDist)
					{
						break;
					}

					NaviCorePOIInfo npi = getPoiInfo(i);

					list.add(npi);
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LogHelper.getTag(this), "addressGetAddressAt failed");
		}
		return null;
	}

	protected List<CatItem> getNearbyPOIMainCatList()
	{
		return nearbyCateSelectList;
	}

	/**
	 * Gets the nearby search position.
	 *
	 * @return the nearby search position
	 */
	protected Coor getNearbySearchPosition()
	{
		return nearbySearchPosition;
	}

	/**
	 * Gets the nearby search result list.
	 *
	 * @return the nearby search result list
	 */
	protected List<NaviCorePOIInfo> getNearbySearchResultList()
	{
		// The polling timer stays stopped while the query runs and restarts once the result is
		// cached in nearbySearchResultList.
		SDKWareHouse.getInstance().stopPolTimer();
		// SINGLE mode searches the stored main and sub category; any other mode converts the multi
		// selection to an array and searches all of it.
		if(selectCatMode == SettingsManager.NEARBYSEARCH_SELECT_CAT_MODE.SINGLE)
		{
			nearbySearchResultList = this.getNearbySinglePOIInfo(nearbySearchPosition, searchCate, searchSubCate);
		}else{
			int[] queryCateIndex = new int[selectMultiCatIndexes.size()];
			for(int i=0;i<selectMultiCatIndexes.size();i++)
			{
				queryCateIndex[i] =selectMultiCatIndexes.get(i);
			}
			nearbySearchResultList = this.getNearbyMultiplePOIInfo(nearbySearchPosition, queryCateIndex);
		}
		SDKWareHouse.getInstance().startPolTimer();
		return nearbySearchResultList;
	}

	protected List<NaviCorePOIInfo> getNearbySinglePOIInfo(final Coor currentC, int poiMainCate, int poiSubCate)
	{
		try {
			// Reads hits with the same count and distance cut as the multi search, but queries one
			// main and sub category pair.
			int poiCount = DbFinderNearby.findNearby(poiMainCate, poiSubCate, currentC);
			List<NaviCorePOIInfo> list = new ArrayList<NaviCorePOIInfo>();
			if (poiCount > 0)
			{
				for(int i =0;i<poiCount && i < searchResultLimit;i++)
				{
					double dist = DbFinderManager.getInstance().getPOIDistance(i);
					if (dist > searchDist)
					{
						break;
					}

					NaviCorePOIInfo npi = getPoiInfo(i);

					list.add(npi);
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LogHelper.getTag(this), "addressGetAddressAt failed");
		}
		return null;
	}

	protected NaviCorePOIInfo getPoiInfo(final int index)
	{
		// Distance and direction are set relative to the search position, or "0m" and 0 when none
		// is set. For example 850.4 formats as "850m" and 1234 as "1.2km", with one decimal forced
		// from 1000 up; digits follow the default locale.
		NaviCorePOIInfo poiInfo = DbFinderManager.getInstance().getPoiInfo(index);
		if (nearbySearchPosition == null) {
			poiInfo.setDistance("0m");
			poiInfo.setDirection(0);
		} else {
			double dist = (double) poiInfo.getStraightLengthWith(nearbySearchPosition);
			NumberFormat nf = NumberFormat.getInstance();
			if (dist < 1000.0) {
				nf.setMaximumFractionDigits(0);
				poiInfo.setDistance(nf.format(dist) + "m");
			} else {
				nf.setMaximumFractionDigits(1);
				nf.setMinimumFractionDigits(1);
				poiInfo.setDistance(nf.format(dist/1000.0)+"km");
			}
			poiInfo.setDirection(ViewTool.getPOIDirection(poiInfo.getPoiCoordinate(), nearbySearchPosition));
		}

		return poiInfo;
	}
	
	protected int[] getSelectMultiCatIndexes(){
		int[] queryCateIndex = new int[selectMultiCatIndexes.size()];
		for(int i=0;i<selectMultiCatIndexes.size();i++)
		{
			queryCateIndex[i] =selectMultiCatIndexes.get(i);
		}
		return queryCateIndex;
	}
	
	private void init()
	{
		nearbySearchResultList = new ArrayList<NaviCorePOIInfo>();
		selectMultiCatIndexes = new ArrayList<Integer>();
		nearbyCateSelectList = new ArrayList<CatItem>();
		cateSelectedList = new ArrayList<Boolean>();
		
		// The saved single index splits into main and sub category, so 19 gives 19/16 = 1 and
		// 19%16 = 3, the pair {1, 3}.
		int singleCatIndex = SettingsManager.getNearbySearchDefaultSingleCatIndex();
		searchCate = singleCatIndex / 16;
		searchSubCate = singleCatIndex % 16;
		selectMultiCatIndexes = SettingsManager.getNearbySearchDefaultMultiCatIndex();
		selectCatMode = SettingsManager.getNearbySearchDefaultCatMode();
	} 

	protected void queryNearbyPOIMainCatList()
	{
		// Each call appends one CatItem and one flag per table row. Pairs with sub 0 take the
		// main-category name; others take the sub-category name after indicatePOICate selects the
		// main category. A row starts checked when its combined index is in the saved multi
		// selection.
		for(int i =0;i<nearByCatIndex.length;i++)
		{
			boolean check = false;
			DbFinderNearby.indicatePOICate(nearByCatIndex[i][0]);
			String name = null;
			if(nearByCatIndex[i][1] == 0)
			{
				name = DbFinderManager.getInstance().getPOICatAt(nearByCatIndex[i][0]);
			}
			else
			{
				name = DbFinderManager.getInstance().getPOISubCatAt(nearByCatIndex[i][1]);
			}
			nearbyCateSelectList.add(new CatItem(name, nearByCatIndex[i][0],nearByCatIndex[i][1]));
			
			int cateIndex = nearbyCateSelectList.get(i).getCatIndex();
			for(int j=0;j<selectMultiCatIndexes.size();j++)
			{
				if(cateIndex == selectMultiCatIndexes.get(j))
				{
					check = true;
				}
			}
			cateSelectedList.add(check);
		}
	}

	/** 設定單一類別的選或不選. */
	protected void setCateSelect(int index,boolean isCheck) {
		cateSelectedList.set(index, isCheck);
	}

	/** 把所有類別都設為不選. */
	protected void clearCateSelectList() {
		for(int i=0;i<cateSelectedList.size();i++){
			cateSelectedList.set(i,false);
		}
	}

	protected void setNearbySearchPosition(final Coor position)
	{
		nearbySearchPosition = position;
		
		// Posts message 2 after storing the position, so the handler must already be set.
		nbHandler.sendEmptyMessage(2);
	}
	
	protected void showMapViewMode(){
		Message msg = Message.obtain();
		msg.what = 3;
		msg.obj = NearbyCardShowMode.MAPVIEW;
		nbHandler.sendMessage(msg);
	}
	
	protected void showNormalMode(){
		Message msg = Message.obtain();
		msg.what = 3;
		msg.obj = NearbyCardShowMode.NORMAL;
		nbHandler.sendMessage(msg);
	}
	
	protected void hideNearbyCard(){
		nearbySearchPosition = null;
		isFromMenu = false;
		Message msg = Message.obtain();
		msg.what = 3;
		msg.obj = NearbyCardShowMode.HIDE;
		nbHandler.sendMessage(msg);
	}
	
	protected void setNearbySearchDestination(final NaviCorePOIInfo ncp) {
		// Posting map-view mode first queues message 3 ahead of the message 2 sent by
		// setNearbySearchPosition.
		showMapViewMode();
		setNearbySearchPosition(ncp.getPoiCoordinate());
	}

	/**
	 * Hides the card, posts message 8 with isScaleDown false, unlocks the navigation view and
	 * redraws. The timer's ticks do nothing; after 300 ms its finish sets heading 1 for a
	 * car-position search, or 0 otherwise, and applies the scale of zoom level 2.
	 */
	protected void setEditHomeOfficeNearby(){
		isFromMenu = false;
		hideNearbyCard();
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putBoolean("isScaleDown", false);
		msg.setData(data);
		msg.what = 8;
		nbHandler.sendMessage(msg);
		MapViewManager.setLock2NaviView(false);
		SDKWareHouse.getInstance().redraw();
		new CountDownTimer(300, 150) {
			@Override
			public void onTick(long l) {
			}
			@Override
			public void onFinish() {
				if(isCarNearby())
				{
					SettingsManager.setHeadingAngle( 1 );
				}
				else
				{
					SettingsManager.setHeadingAngle( 0 );
				}
				MapViewManager.setZoomScale(CommonVariable.getInstance().getZoomScale(2));
				SDKWareHouse.getInstance().redraw();
			}
		}.start();
	}
	
	protected boolean isGoBackMapViewMode(){
		return goBackMapViewMode;
	}
	
	protected void setGoBackMapViewMode(final boolean goBack){
		goBackMapViewMode = goBack;
	}
	
	protected void searchCarNearby(){
		// Clears the go-back flag and shows normal mode before posting the current car position as
		// the search centre.
		setGoBackMapViewMode(false);
		showNormalMode();
		setNearbySearchPosition(NaviEngineManager.getInstance().getCurrentCarPosition());
	}

	/** 設定關鍵字. */
	protected void setKeywordHouseNumber(final String houseNumber){
		keywordHouseNumber = houseNumber;
	}

	protected void setTopPriorityPOI(final NaviCorePOIInfo initPoi){
	}
	protected boolean getIsFromMenu(){
		return isFromMenu;
	}

	protected void SetIsFromMenu(boolean isFromMenu){
		this.isFromMenu = isFromMenu;
	}
	
	protected void SetIsCarNearby(boolean isCarNearby) {
		this.isCarNearby = isCarNearby;
	}
	
	protected boolean isCarNearby() {
		return this.isCarNearby;
	}
	
	protected boolean isFromVR(){
		return isFromVR;
	}

	protected void SetIsFromVR(boolean isFromVR){
		this.isFromVR = isFromVR;
	}
	
	protected int[] getVRCateSelectIndex(){
		// Returns a one-element array with the combined index of the row picked by
		// setVRCateSelect; the rows must be loaded first.
		int[] queryCateIndex ={nearbyCateSelectList.get(vrCateSelectIndex).getCatIndex()};
		return queryCateIndex;
	}

	protected void setVRCateSelect(int catNameIndex){
		SetIsFromVR(true);
		vrCateSelectIndex = catNameIndex;
	}
	
	public class CatItem {
		private String name;
		private int mainCatIndex;
		private int subCatIndex;
		
		public CatItem(String name,int mainCatIndex,int subCatIndex)
		{
			this.name = name;
			this.mainCatIndex = mainCatIndex;
			this.subCatIndex = subCatIndex;
		} 
		public int getCatIndex()
		{
			// Packs both indexes into one int, so {5, 3} gives 5*16+3 = 83; a sub index below 16
			// is what lets init's divide and remainder recover the pair.
			return mainCatIndex*16+subCatIndex;
		}
		public int getMainCatIndex()
		{
			return mainCatIndex;
		}
		public String getName()
		{
			return name;
		}
		public int getSubCatIndex()
		{
			return subCatIndex;
		}
	}

	/**
	 * Receives every message this controller posts; it must be set before the card is shown,
	 * hidden or positioned.
	 */
	protected void setHandler(NearbyCard.NearbyCardHandler nbHandler) {
		this.nbHandler = nbHandler;
		
	}

}
