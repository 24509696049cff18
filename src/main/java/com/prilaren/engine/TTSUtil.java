/*
 * Declares an empty public class in the engine package with no members.
 */
package com.prilaren.engine;

public class TTSUtil {
}
