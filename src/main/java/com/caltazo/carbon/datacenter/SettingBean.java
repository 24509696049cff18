/*
 * Holds the navigation preferences as public fields, each starting from a default value. Each
 * field is stored under a short JSON key of one or two letters given by its SerializedName
 * annotation. Because of this, renaming a Java field leaves stored JSON readable, but changing a
 * key stops old data from mapping onto that field. The class has a no-argument constructor, so
 * Gson runs the field initializers, and any key missing from the input keeps its default here.
 * nearbySearchDefaultMultiCatIndex holds several category indexes as one space-separated string,
 * while the single-choice index is a plain int.
 */
package com.caltazo.carbon.datacenter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The class is Serializable as well, so instances can also go through standard Java object
 * serialization besides the Gson mapping.
 */
public class SettingBean implements Serializable {

	/**
	 * This fixed id lets objects serialized earlier still deserialize after fields are added.
	 * Removing a field or changing its type can still break reading old data.
	 */
	private static final long serialVersionUID = -6846034858002233878L;

	// 道路允許相關規範
	/** 允許使用國道 */
	@SerializedName("a")
	public boolean allowRouteHighway = true;
	/** 允許使用省道 */
	@SerializedName("b")
	public boolean allowRouteMinorRoad = true;
	/** 允許使用區道 */
	@SerializedName("c")
	public boolean allowRouteTollway = true;
	/** 允許迴轉 */
	@SerializedName("d")
	public boolean allowUTurn = true;

	/** 每次算路都詢問算路方式 */
	@SerializedName("e")
	public boolean alwaysAskRoutePlan = false;

	/** 自動縮放 */
	@SerializedName("f")
	public boolean autoZoom = false;

	/** 車標 */
	@SerializedName("g")
	public int carIcon = 0;

	/** 預轉顯示 */
	@SerializedName("h")
	public boolean displayApproachingView = true;

	/** 自動切換視角 */
	@SerializedName("i")
	public boolean following = true;

	/** 縮放放大倍率 */
	@SerializedName("j")
	public float followZoomScale = 0.35f;

	
	
	/** 頭向角度 */
	@SerializedName("k")
	public int headingAngle = 1;

	/** 頭向角度(路徑導引) */
	@SerializedName("l")
	public int headingAngleRoute = 2;

	/** 即時測照提醒 */
	@SerializedName("m")
	public boolean liveCameraOn = true;

	// 選取預設 poi 類別狀態 所有類別
	/** 預設附近搜類別 */
	@SerializedName("n")
	public String nearbySearchDefaultCateMode = "0";
	/** 預設附近搜類別多選 */
	@SerializedName("o")
	public String nearbySearchDefaultMultiCatIndex = "17 18 81";
	/** 預設附近搜類別單選 */
	@SerializedName("p")
	public int nearbySearchDefaultSingleCatIndex = 21;

	/** ETC 音效顯示 */
	@SerializedName("q")
	public boolean playETCSound = false;

	/** 即時車速顯示 */
	@SerializedName("r")
	public boolean realtimeSpeedOn = true;

	/** 即時影像與路況截圖 */
	@SerializedName("s")
	public boolean realtimeViewAndStreetViewOn = true;

	/** 算路方式 */
	@SerializedName("t")
	public int routePlanMethod = 1;

	/** 顯示 ETC 狀態 */
	@SerializedName("u")
	public boolean showETCIcon = true;

	/** 顯示附近 POI */
	@SerializedName("v")
	public boolean showNearbyNote = true;

	/** 啟動時顯示隱私權說明 */
	@SerializedName("w")
	public boolean showPrivacyStatementAtStart = true;

	/** 顯示路線成本 */
	@SerializedName("x")
	public boolean showRouteCostInfo = true;

	/** 測速提醒音效 */
	@SerializedName("y")
	public boolean speedCameraSoundOn = true;

	/** 測速照相目標 */
	@SerializedName("z")
	public boolean speedCameraVisualOn = true;

	/** 測速提醒最低速度設定 */
	@SerializedName("aa")
	public int speedLimitMode = 1;

	/** 超速提醒音效 */
	@SerializedName("ab")
	public boolean speedLimitSoundOn = true;

	/** 欲提醒最低速度 */
	@SerializedName("ac")
	public int speedLimitValue = 60;

	/** 超速提醒視覺 */
	@SerializedName("ad")
	public boolean speedLimitVisualOn = false;

	/** 文字語系 */
	@SerializedName("ae")
	public int textLangIndex = 1;

	/** 設定距離顯示 */
	@SerializedName("af")
	public int timeDistanceDisplayIndex = 0;

	/** 路況燈號 */
	@SerializedName("ag")
	public boolean trafficConditionOn = true;

	/** 轉向訊息放大 */
	@SerializedName("ah")
	public boolean turnInfoScaleWithCar = true;

	/** 調整視角倍率 */
	@SerializedName("ai")
	public float userScaleInNaviView = 0.35f;

	/** 語音語系 */
	@SerializedName("aj")
	public int voiceLangIndex = 2;

	/** 安全警報-巷弄攝影機 */
	@SerializedName("an")
	public boolean warningAlleyViewOn = false;

	/** 安全警報-緊急車道 */
	@SerializedName("ao")
	public boolean warningETCOn = false;
	
	/** 安全警報-汽車頭燈提醒 */
	@SerializedName("ap")
	public boolean warningHeadLightOn = true;
	
	/** 安全警報-醫療 */
	@SerializedName("aq")
	public boolean warningHospitalOn = false;

	/** 安全警報-學校 */
	@SerializedName("ar")
	public boolean warningSchoolOn = false;

	/** 安全警報-危險路口*/
	@SerializedName("as")
	public boolean warningTimeOn = false;

}
