/*
 * Exposes a native library to Java as static methods, together with the numeric constants its
 * callers pass around: engine codes, language bytes and sublanguage bytes. Loading the class runs
 * the static initializer, which loads the shared library from the agent's library directory. If
 * that fails, it extracts a bundled archive into that directory and tries once more. The class
 * keeps no state of its own, so calls go straight to the library. If both load attempts fail, the
 * class still initializes, and the first native call then throws UnsatisfiedLinkError.
 */
package com.prilaren.engine;

import android.util.Log;

import com.dorritec.polnav.mobile.vr.agent.VoiceCommandEnvVariable;
import com.dorritec.polnav.mobile.vr.agent.ZipUtility;

public class CBSDKTool
{
    /**
     * Four engine codes with distinct values; nothing in this class compares against them, and
     * they are int-typed, unlike the byte language constants below.
     */
    public static final int ALL_8K_16K_ENGINE = 0x000000CC;
    public static final int NO_ENGINE = 0x000000C9;
    public static final int ONLY_16K_ENGINE = 0x000000CA;
    public static final int ONLY_8K_ENGINE = 0x000000CB;
    /**
     * Language IDs are bytes written as int hex literals, which compiles only because each value
     * is a constant that fits in a byte; a value above 0x7F would need a cast.
     */
    public static final byte LANG_ARABIC = 0x00000001;
    public static final byte LANG_BULGARIAN = 0x00000002;
    public static final byte LANG_CATALAN = 0x00000003;
    public static final byte LANG_CHINESE = 0x00000004;
    public static final byte LANG_CZECH = 0x00000005;
    public static final byte LANG_DANISH = 0x00000006;
    public static final byte LANG_GERMAN = 0x00000007;
    public static final byte LANG_GREEK = 0x00000008;
    /**
     * LANG_NEUTRAL holds zero but sits out of numeric order, because the list is sorted neither by
     * name nor by value, so check for clashes before adding an entry.
     */
    public static final byte LANG_NEUTRAL = 0x00000000;
    public static final byte LANG_ENGLISH = 0x00000009;
    public static final byte LANG_SPANISH = 0x0000000A;
    public static final byte LANG_FINNISH = 0x0000000B;
    public static final byte LANG_FRENCH = 0x0000000C;
    public static final byte LANG_HEBREW = 0x0000000D;
    public static final byte LANG_HUNGARIAN = 0x0000000E;
    public static final byte LANG_ICELANDIC = 0x0000000F;
    public static final byte LANG_ITALIAN = 0x00000010;
    public static final byte LANG_JAPANESE = 0x00000011;
    public static final byte LANG_KOREAN = 0x00000012;
    public static final byte LANG_DUTCH = 0x00000013;
    public static final byte LANG_NORWEGIAN = 0x00000014;
    public static final byte LANG_POLISH = 0x00000015;
    public static final byte LANG_PORTUGUESE = 0x00000016;
    public static final byte LANG_ROMANIAN = 0x00000018;
    public static final byte LANG_RUSSIAN = 0x00000019;
    public static final byte LANG_SERBIAN = 0x0000001A;
    /**
     * LANG_CROATIAN has the same value as LANG_SERBIAN, so code that maps a language byte back to
     * a name cannot tell the two apart.
     */
    public static final byte LANG_CROATIAN = 0x0000001A;
    public static final byte LANG_SLOVAK = 0x0000001B;
    public static final byte LANG_ALBANIAN = 0x0000001C;
    public static final byte LANG_SWEDISH = 0x0000001D;
    public static final byte LANG_THAI = 0x0000001E;
    public static final byte LANG_TURKISH = 0x0000001F;
    public static final byte LANG_URDU = 0x00000020;
    public static final byte LANG_INDONESIAN = 0x00000021;
    public static final byte LANG_UKRAINIAN = 0x00000022;
    public static final byte LANG_BELARUSIAN = 0x00000023;
    public static final byte LANG_SLOVENIAN = 0x00000024;
    public static final byte LANG_ESTONIAN = 0x00000025;
    public static final byte LANG_LATVIAN = 0x00000026;
    public static final byte LANG_LITHUANIAN = 0x00000027;
    public static final byte LANG_FARSI = 0x00000029;
    public static final byte LANG_VIETNAMESE = 0x0000002A;
    public static final byte LANG_ARMENIAN = 0x0000002B;
    public static final byte LANG_AZERI = 0x0000002C;
    public static final byte LANG_BASQUE = 0x0000002D;
    public static final byte LANG_MACEDONIAN = 0x0000002F;
    public static final byte LANG_AFRIKAANS = 0x00000036;
    public static final byte LANG_GEORGIAN = 0x00000037;
    public static final byte LANG_FAEROESE = 0x00000038;
    public static final byte LANG_HINDI = 0x00000039;
    public static final byte LANG_MALAY = 0x0000003E;
    public static final byte LANG_KAZAK = 0x0000003F;
    public static final byte LANG_SWAHILI = 0x00000041;
    public static final byte LANG_UZBEK = 0x00000043;
    public static final byte LANG_TATAR = 0x00000044;
    public static final byte LANG_BENGALI = 0x00000045;
    public static final byte LANG_PUNJABI = 0x00000046;
    public static final byte LANG_GUJARATI = 0x00000047;
    public static final byte LANG_ORIYA = 0x00000048;
    public static final byte LANG_TAMIL = 0x00000049;
    public static final byte LANG_TELUGU = 0x0000004A;
    public static final byte LANG_KANNADA = 0x0000004B;
    public static final byte LANG_MALAYALAM = 0x0000004C;
    public static final byte LANG_ASSAMESE = 0x0000004D;
    public static final byte LANG_MARATHI = 0x0000004E;
    public static final byte LANG_SANSKRIT = 0x0000004F;
    public static final byte LANG_KONKANI = 0x00000057;
    public static final byte LANG_MANIPURI = 0x00000058;
    public static final byte LANG_SINDHI = 0x00000059;
    public static final byte LANG_KASHMIRI = 0x00000060;
    public static final byte LANG_NEPALI = 0x00000061;
    /**
     * Sublanguage values restart at small numbers for each language, so one value means different
     * things depending on the language it is paired with. For example, 0x02 is
     * SUBLANG_CHINESE_SIMPLIFIED, SUBLANG_ENGLISH_UK and SUBLANG_FRENCH_BELGIAN alike, and the
     * two-byte specifyLanguage overload takes both bytes together.
     */
    public static final byte SUBLANG_NEUTRAL = 0x00000000;
    /**
     * SUBLANG_DEFAULT shares 0x01 with the first sublanguage of many languages, such as
     * SUBLANG_ENGLISH_US and SUBLANG_GERMAN.
     */
    public static final byte SUBLANG_DEFAULT = 0x00000001;
    public static final byte SUBLANG_CHINESE_TRADITIONAL = 0x00000001;
    public static final byte SUBLANG_CHINESE_SIMPLIFIED = 0x00000002;
    public static final byte SUBLANG_CHINESE_HONGKONG = 0x00000003;
    public static final byte SUBLANG_CHINESE_SINGAPORE = 0x00000004;
    public static final byte SUBLANG_CHINESE_MACAU = 0x00000005;
    public static final byte SUBLANG_DUTCH = 0x00000001;
    public static final byte SUBLANG_DUTCH_BELGIAN = 0x00000002;
    public static final byte SUBLANG_ENGLISH_US = 0x00000001;
    public static final byte SUBLANG_ENGLISH_UK = 0x00000002;
    public static final byte SUBLANG_ENGLISH_AUS = 0x00000003;
    public static final byte SUBLANG_ENGLISH_CAN = 0x00000004;
    public static final byte SUBLANG_ENGLISH_NZ = 0x00000005;
    public static final byte SUBLANG_ENGLISH_EIRE = 0x00000006;
    public static final byte SUBLANG_ENGLISH_SOUTH_AFRICA = 0x00000007;
    public static final byte SUBLANG_ENGLISH_JAMAICA = 0x00000008;
    public static final byte SUBLANG_ENGLISH_CARIBBEAN = 0x00000009;
    public static final byte SUBLANG_ENGLISH_BELIZE = 0x0000000A;
    public static final byte SUBLANG_ENGLISH_TRINIDAD = 0x0000000B;
    public static final byte SUBLANG_ENGLISH_ZIMBABWE = 0x0000000C;
    public static final byte SUBLANG_ENGLISH_PHILIPPINES = 0x0000000D;
    public static final byte SUBLANG_FRENCH = 0x00000001;
    public static final byte SUBLANG_FRENCH_BELGIAN = 0x00000002;
    public static final byte SUBLANG_FRENCH_CANADIAN = 0x00000003;
    public static final byte SUBLANG_FRENCH_SWISS = 0x00000004;
    public static final byte SUBLANG_FRENCH_LUXEMBOURG = 0x00000005;
    public static final byte SUBLANG_FRENCH_MONACO = 0x00000006;
    public static final byte SUBLANG_GERMAN = 0x00000001;
    public static final byte SUBLANG_GERMAN_SWISS = 0x00000002;
    public static final byte SUBLANG_GERMAN_AUSTRIAN = 0x00000003;
    public static final byte SUBLANG_GERMAN_LUXEMBOURG = 0x00000004;
    public static final byte SUBLANG_GERMAN_LIECHTENSTEIN = 0x00000005;
    public static final byte SUBLANG_ITALIAN = 0x00000001;
    public static final byte SUBLANG_ITALIAN_SWISS = 0x00000002;
    public static final byte SUBLANG_KOREAN = 0x00000001;
    public static final byte SUBLANG_NORWEGIAN_BOKMAL = 0x00000001;
    public static final byte SUBLANG_NORWEGIAN_NYNORSK = 0x00000002;
    /**
     * Here the plain entry is 0x02 and the Brazilian one 0x01, the reverse of most other languages
     * in this list, where the unqualified name takes 0x01.
     */
    public static final byte SUBLANG_PORTUGUESE = 0x00000002;
    public static final byte SUBLANG_PORTUGUESE_BRAZILIAN = 0x00000001;
    public static final byte SUBLANG_SERBIAN_LATIN = 0x00000002;
    public static final byte SUBLANG_SERBIAN_CYRILLIC = 0x00000003;
    public static final byte SUBLANG_SPANISH = 0x00000001;
    public static final byte SUBLANG_SPANISH_MEXICAN = 0x00000002;
    public static final byte SUBLANG_SPANISH_MODERN = 0x00000003;
    public static final byte SUBLANG_SPANISH_GUATEMALA = 0x00000004;
    public static final byte SUBLANG_SPANISH_COSTA_RICA = 0x00000005;
    public static final byte SUBLANG_SPANISH_PANAMA = 0x00000006;
    public static final byte SUBLANG_SPANISH_DOMINICAN_REPUBLIC = 0x00000007;
    public static final byte SUBLANG_SPANISH_VENEZUELA = 0x00000008;
    public static final byte SUBLANG_SPANISH_COLOMBIA = 0x00000009;
    public static final byte SUBLANG_SPANISH_PERU = 0x0000000A;
    public static final byte SUBLANG_SPANISH_ARGENTINA = 0x0000000B;
    public static final byte SUBLANG_SPANISH_ECUADOR = 0x0000000C;
    public static final byte SUBLANG_SPANISH_CHILE = 0x0000000D;
    public static final byte SUBLANG_SPANISH_URUGUAY = 0x0000000E;
    public static final byte SUBLANG_SPANISH_PARAGUAY = 0x0000000F;
    public static final byte SUBLANG_SPANISH_BOLIVIA = 0x00000010;
    public static final byte SUBLANG_SPANISH_EL_SALVADOR = 0x00000011;
    public static final byte SUBLANG_SPANISH_HONDURAS = 0x00000012;
    public static final byte SUBLANG_SPANISH_NICARAGUA = 0x00000013;
    public static final byte SUBLANG_SPANISH_PUERTO_RICO = 0x00000014;
    public static final byte SUBLANG_SWEDISH = 0x00000001;
    public static final byte SUBLANG_SWEDISH_FINLAND = 0x00000002;
    public static final byte SUBLANG_ARABIC_SAUDI_ARABIA = 0x00000001;
    public static final byte SUBLANG_ARABIC_IRAQ = 0x00000002;
    public static final byte SUBLANG_ARABIC_EGYPT = 0x00000003;
    public static final byte SUBLANG_ARABIC_LIBYA = 0x00000004;
    public static final byte SUBLANG_ARABIC_ALGERIA = 0x00000005;
    public static final byte SUBLANG_ARABIC_MOROCCO = 0x00000006;
    public static final byte SUBLANG_ARABIC_TUNISIA = 0x00000007;
    public static final byte SUBLANG_ARABIC_OMAN = 0x00000008;
    public static final byte SUBLANG_ARABIC_YEMEN = 0x00000009;
    public static final byte SUBLANG_ARABIC_SYRIA = 0x0000000A;
    public static final byte SUBLANG_ARABIC_JORDAN = 0x0000000B;
    public static final byte SUBLANG_ARABIC_LEBANON = 0x0000000C;
    public static final byte SUBLANG_ARABIC_KUWAIT = 0x0000000D;
    public static final byte SUBLANG_ARABIC_UAE = 0x0000000E;
    public static final byte SUBLANG_ARABIC_BAHRAIN = 0x0000000F;
    public static final byte SUBLANG_ARABIC_QATAR = 0x00000010;
    public static final byte SUBLANG_AZERI_LATIN = 0x00000001;
    public static final byte SUBLANG_AZERI_CYRILLIC = 0x00000002;
    public static final byte SUBLANG_UZBEK_LATIN = 0x00000001;
    public static final byte SUBLANG_UZBEK_CYRILLIC = 0x00000002;
    public static final byte SUBLANG_LITHUANIAN = 0x00000001;
    public static final byte SUBLANG_LITHUANIAN_CLASSIC = 0x00000002;
    public static final byte SUBLANG_URDU_PAKISTAN = 0x00000001;
    public static final byte SUBLANG_URDU_INDIA = 0x00000002;
    public static final byte SUBLANG_MALAY_MALAYSIA = 0x00000001;
    public static final byte SUBLANG_MALAY_BRUNEI_DARUSSALAM = 0x00000002;
    public static final byte SUBLANG_NEPALI_INDIA = 0x00000002;
    public static final byte SUBLANG_KASHMIRI_INDIA = 0x00000002;
    /**
     * TAG is a non-final static, so it is not a compile-time constant and is assigned in textual
     * order; it must stay declared above the static block, or the log calls there would run before
     * it is set.
     */
    private static String TAG = "Polnav_Prilaren_CBSDKTool";

    /**
     * The constructor does nothing; all members are static, so an instance carries no state and is
     * not needed to call them.
     */
    public CBSDKTool()
    {
    }

    /**
     * Native methods bind to symbols in the library loaded below on their first call; argument
     * ranges and return codes are defined by that library and are not checked here.
     */
    public static native int convertLangVSR2OS(int iVSRType);
    public static native void EnableCompetingModel(Boolean booleanVal);
    public static native int getEngineSupported();
    public static native short getSpecifiedLanguage();
    public static native void SetSampleRate(int iSampleRate);
    public static native void setEngineSupported(int iEngineType);
    public static native void setLibResDir(String strLibDir, String strResDir);
    /**
     * Two overloads: one takes a language byte and a sublanguage byte from the constants above,
     * the other a single short ID; both return a short from the library.
     */
    public static native short specifyLanguage(byte byLang, byte bySubLang);
    public static native short specifyLanguage(short sLangID);

    // Loads the native library; on failure unpacks the bundled libs and retries once
    static
    {
        // Only the file name is fixed here; the directory comes from the agent's shared settings
        // and is used both for loading and as the unzip target.
        String PrilarenLibrary = "libCBSDKToolProV220.so";
        try
        {
            // System.load needs a full path, and the file name is appended directly, so the
            // library directory constant must already end in a path separator.
            System.load(VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH + PrilarenLibrary);
            Log.i(TAG, String.format("ReloadLibrary %s...OK", PrilarenLibrary));
        }
        catch(UnsatisfiedLinkError e)
        {
            // The archive path is the resource directory plus a fixed relative name that carries
            // its own leading slash.
            String ZipFile = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH + "/Android/AndroidLibs.zip";
            String ROM_libs = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH;
            // Extraction runs only after the first load fails, so a library already present is
            // loaded without touching the archive.
            ZipUtility.unZip(ZipFile, ROM_libs);
            try
            {
                // The retry uses the same path as the first attempt, so it can succeed only if the
                // archive contained a file of that name.
                System.load(VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH + PrilarenLibrary);
                Log.i(TAG, String.format("ReloadLibrary %s...OK", PrilarenLibrary));
            }
            catch(UnsatisfiedLinkError f)
            {
                // A second failure is caught and only logged, not rethrown, so class
                // initialization completes and the error surfaces at the first native call.
                Log.i(TAG, String.format("ReloadLibrary %s filed : ", e.getLocalizedMessage()));
            }
        }
    }
}
