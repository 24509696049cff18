/*
 * Defines the integer message codes as compile-time constants, grouped into separate numeric
 * ranges. Control commands run from 3000 to 3036. Engine messages build on 1000 in blocks of 100.
 * Engine creation results build on 9000. A few codes stand alone.
 */
package com.dorritec.polnav.mobile.vr.agent;

public class VoiceCommandMessage 
{
   
	//VoiceAgent messages
	public static final int VOICEAGENT_INITIALIZATION_COMMAND = 6293;
		
	//Control messages	
	public static final int CONTROL_COMMAND_START = 3000;
	/**
	 * Control codes climb by one from 3000 with no gaps. A new code must take an unused value,
	 * because one switch cannot hold two case labels with the same constant value.
	 */
	public static final int CONTROL_COMMAND_SPOTTER_PAUSE = 3001;
	public static final int CONTROL_COMMAND_SPOTTER_RESUME = 3002;
	public static final int CONTROL_COMMAND_CONFIRM = 3003;
	public static final int CONTROL_COMMAND_VSR_START = 3004;
	public static final int CONTROL_COMMAND_POI = 3005;
	public static final int CONTROL_COMMAND_ADDRESS = 3006;
	public static final int CONTROL_COMMAND_PREPARE_START = 3007;	 
	public static final int CONTROL_COMMAND_PREPARE_FINISH = 3008;	
	public static final int CONTROL_COMMAND_RECOGNITION = 3009;
	public static final int CONTROL_COMMAND_RECOGNITION_PROCESSING = 3010;
	public static final int CONTROL_COMMAND_RECOGNITION_TIMEOUT = 3011;
	public static final int CONTROL_COMMAND_RECOGNITION_NORESULT = 3012;
	public static final int CONTROL_COMMAND_RECOGNITION_FAILURE = 3013;
	public static final int CONTROL_COMMAND_CHOOSE = 3014;	
	public static final int CONTROL_COMMAND_CHOOSE_FINISH = 3015;	
	public static final int CONTROL_COMMAND_CHOOSE_COMMAND_NOT_FOUND = 3016;	
	public static final int CONTROL_COMMAND_CHOOSE_TIMEOUT = 3017;	
	public static final int CONTROL_COMMAND_TTS_SAY = 3018;
	public static final int CONTROL_COMMAND_TTS_SAY_THAN_SPOT = 3019;	
	public static final int CONTROL_COMMAND_TTS_SAY_ANYTHING = 3020;
	public static final int CONTROL_COMMAND_TTS_FINISH = 3021;	
	public static final int CONTROL_COMMAND_VSR_END = 3022;	
	public static final int CONTROL_COMMAND_VSR_ONDEMAND_PREPARE = 3023;	
	public static final int CONTROL_COMMAND_VSR_ONDEMAND_START = 3024;	
	public static final int CONTROL_COMMAND_VSR_ONDEMAND_END = 3025;	
	public static final int CONTROL_COMMAND_VSR_ONDEMAND_COMMAND_NOT_FOUND = 3026;
	public static final int CONTROL_COMMAND_VSR_ONDEMAND_TIMEOUT = 3027;
	public static final int CONTROL_COMMAND_INITIALIZE_FINISH = 3028;	
	public static final int CONTROL_COMMAND_BEEP = 3029;	
	
	public static final int CONTROL_COMMAND_VOICE_AGNET_TTS_BEGIN = 3030;
	public static final int CONTROL_COMMAND_VOICE_AGNET_TTS_END = 3031;	
	
	/**
	 * The NAVIPRO codes continue the same sequence as 3032 through 3036.
	 */
	public static final int CONTROL_COMMAND_NAVIPRO_POI = 3032;
	public static final int CONTROL_COMMAND_NAVIPRO_ADDR = 3033;
	public static final int CONTROL_COMMAND_NAVIPRO_PAGE_BACK = 3034;
	public static final int CONTROL_COMMAND_NAVIPRO_SHOW_MAP = 3035;
	public static final int CONTROL_COMMAND_NAVIPRO_POI_ADDR = 3036;
	/**
	 * END has the same value as CONTROL_COMMAND_NAVIPRO_POI_ADDR, 3036, so it is an inclusive
	 * upper bound. A control code added after 3036 would lie past END unless END is raised too.
	 */
	public static final int CONTROL_COMMAND_END = 3036;
	
	
	//	Now we have some simple messages
	public static final int	_WM_USER_CSpotter_ = 1000;
	/**
	 * These are 1001, 1002 and 1003, one above the 1000 base.
	 */
	public static final int	_WM_USER_CSpotter_Start_Recognition_ = _WM_USER_CSpotter_+1;
	public static final int	_WM_USER_CSpotter_Got_Result = _WM_USER_CSpotter_+2;
	public static final int _WM_USER_CSpotter_Thread_End=_WM_USER_CSpotter_+3;

	/**
	 * Each engine group starts 100 above the previous one. CNaviPro is based at 1100 and uses 1101
	 * to 1105, so a group can hold at most 99 codes before it reaches the next base.
	 */
	public static final int _WM_USER_CNaviPro_=_WM_USER_CSpotter_+100;	 
	public static final int _WM_USER_CNaviPro_Start_Recognition_=_WM_USER_CNaviPro_+1;
	public static final int _WM_USER_CNaviPro_Find_EPD_=_WM_USER_CNaviPro_+2;
	public static final int _WM_USER_CNaviPro_Have_No_Result=_WM_USER_CNaviPro_+3;
	public static final int _WM_USER_CNaviPro_Got_Result=_WM_USER_CNaviPro_+4;
	public static final int _WM_USER_CNaviPro_Thread_End=_WM_USER_CNaviPro_+5;

	/**
	 * CReader is based at 1200 and uses 1201 to 1203, including _WM_USER_TTS_Say_Anything.
	 */
	public static final int _WM_USER_CReader_=_WM_USER_CNaviPro_+100;
	public static final int _WM_USER_CReader_Start_TTS_=_WM_USER_CReader_+1;
	public static final int _WM_USER_CReader_Thread_End=_WM_USER_CReader_+2;
	public static final int _WM_USER_TTS_Say_Anything=_WM_USER_CReader_+3;
	
	/**
	 * VSR is based at 1300 and uses 1301 to 1304. Every group is derived from _WM_USER_CSpotter_,
	 * so changing that one value shifts all of them.
	 */
	public static final int _WM_USER_VSR_=_WM_USER_CReader_+100;
	public static final int _WM_USER_VSR_Start_Recognition_=_WM_USER_VSR_+1;
	public static final int _WM_USER_VSR_Have_No_Result=_WM_USER_VSR_+2;
	public static final int _WM_USER_VSR_Got_Result=_WM_USER_VSR_+3;
	public static final int _WM_USER_VSR_Thread_End=_WM_USER_VSR_+4;
	
	
	/**
	 * Creation results start from their own fixed base of 9000, apart from the chain above.
	 */
	public static final int _WM_USER_AllVoiceCommandEngine_Create_Start_=9000;
	
	/**
	 * Success and failure codes come in pairs, odd for success and even for failure: CSpotter
	 * 9001/9002, CNaviPro 9003/9004, CReader 9005/9006 and CVSR 9007/9008.
	 */
	public static final int _WM_USER_CSpotter_Create_Success_ =_WM_USER_AllVoiceCommandEngine_Create_Start_+1;
	public static final int _WM_USER_CSpotter_Create_Fail_ =_WM_USER_AllVoiceCommandEngine_Create_Start_+2;
	
	public static final int _WM_USER_CNaviPro_Create_Success_=_WM_USER_AllVoiceCommandEngine_Create_Start_+3;
	public static final int _WM_USER_CNaviPro_Create_Fail_=_WM_USER_AllVoiceCommandEngine_Create_Start_+4;
	
	public static final int _WM_USER_CReader_Create_Success_=_WM_USER_AllVoiceCommandEngine_Create_Start_+5;
	public static final int _WM_USER_CReader_Create_Fail_=_WM_USER_AllVoiceCommandEngine_Create_Start_+6;	
	
	public static final int _WM_USER_CVSR_Create_Success_=_WM_USER_AllVoiceCommandEngine_Create_Start_+7;
	public static final int _WM_USER_CVSR_Create_Fail_=_WM_USER_AllVoiceCommandEngine_Create_Start_+8;
	
	/**
	 * At 6303 this code lies outside every range defined above.
	 */
	public static final int POLNAV_VOICE_COMMAND = 6303;
	/**
	 * The _WM_USER_ codes do not build on this value. 0x0400 is 1024, which falls between the
	 * CSpotter and CNaviPro groups without matching any code.
	 */
	public static final int WM_USER = 0x0400;
	/**
	 * 0x4A is 74, below every other code in this class.
	 */
	public static final int WM_COPYDATA =0x4A;
	
	
	
  
}
