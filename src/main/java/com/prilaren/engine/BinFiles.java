/*
 * Holds four file path strings, stored as given by the constructor in public fields that callers
 * may read or reassign.
 */
package com.prilaren.engine;

public class BinFiles
{
    public String m_strLMFile;
    public String m_strTLFile;
    public String m_strWPFile;
    public String m_strDataFile;

    public BinFiles(String strLMFile, String strTLFile, String strWPFile, String strDataFile)
    {
        m_strLMFile = strLMFile;
        m_strTLFile = strTLFile;
        m_strWPFile = strWPFile;
        m_strDataFile = strDataFile;
    }
}
