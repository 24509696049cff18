/*
 * Integer codes for the SDK's Handler messages. Each operation has START and END codes used as the
 * message type, plus result codes that Recognizer puts in arg1 of the END message.
 */
package com.dorritec.polnav.mobile.vr.cvstar;

public class SDKMessage
{
    /**
     * Recognition message types are 33, 34 and 35 (recorder setup failure). The result codes reuse
     * the same values in every group: OK 1, ABORT 2, TIMEOUT 3, OPEN_WAVE_FAIL 4, FAIL 5.
     */
    public static final int MSG_RECOGNITION_START           = 33;
    public static final int MSG_RECOGNITION_OK              = 1;
    public static final int MSG_RECOGNITION_ABORT           = 2;
    public static final int MSG_RECOGNITION_TIMEOUT         = 3;
    public static final int MSG_RECOGNITION_OPEN_WAVE_FAIL  = 4;
    public static final int MSG_RECOGNITION_FAIL            = 5;
    public static final int MSG_RECOGNITION_END             = 34;

    public static final int MSG_PLAY_START                  = 17;
    public static final int MSG_PLAY_OK                     = 1;
    public static final int MSG_PLAY_ABORT                  = 2;
    public static final int MSG_PLAY_END                    = 18;

    /**
     * START and END here are 1 and 2, the same values as OK and ABORT, so a receiver must tell
     * them apart by context rather than by value alone.
     */
    public static final int MSG_ADAPT_START                 = 1;
    public static final int MSG_ADAPT_OK                    = 1;
    public static final int MSG_ADAPT_ABORT                 = 2;
    public static final int MSG_ADAPT_TIMEOUT               = 3;
    public static final int MSG_ADAPT_OPEN_WAVE_FAIL        = 4;
    public static final int MSG_ADAPT_FAIL                  = 5;
    public static final int MSG_ADAPT_END                   = 2;

    public static final int MSG_TRAIN_START                 = 49;
    public static final int MSG_TRAIN_OK                    = 1;
    public static final int MSG_TRAIN_ABORT                 = 2;
    public static final int MSG_TRAIN_TIMEOUT               = 3;
    public static final int MSG_TRAIN_OPEN_WAVE_FAIL        = 4;
    public static final int MSG_TRAIN_FAIL                  = 5;
    public static final int MSG_TRAIN_END                   = 50;

    /**
     * Also 1 and 2, matching both the result codes and the adapt START and END values.
     */
    public static final int MSG_TTS_START                   = 1;
    public static final int MSG_TTS_END                     = 2;

    public static final int MSG_RECORDER_INITIALIZE_FAIL    = 35;
}
