/*
 * Process-wide settings shared by the voice command classes: supported engine names, the readiness
 * flag and the agent's resource and library paths.
 */
package com.dorritec.polnav.mobile.vr.agent;

public class VoiceCommandEnvVariable {
	public static String[] SUPPORT_ENGINE = {"CNAVIPLUS", "VSR", "CREADER"}; 
	public static boolean IsEngineReady = false;
	public static String POLNAV_VOICEAGENT_RESOURCE_PATH = "";
	public static String POLNAV_VOICEAGENT_LIBS_PATH = "";
}
