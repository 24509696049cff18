/*
 * Reads a command list in INI style into a map that keeps the sections in file order, keyed by
 * section name. Each Section is a list of the command lines below its "[name]" header. Blank lines
 * and lines starting with ';' or '#' are skipped. Malformed lines throw InvalidIniFormatException
 * with their line number. The reader passed in is closed once parsing reaches the end.
 */
package com.dorritec.polnav.mobile.vr.cvstar;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CommandIni extends LinkedHashMap<String, CommandIni.Section> {

  private static final long serialVersionUID = 1L;

  private static final String COMMENTS = ";#"; // comment markers
  private static final char SECTION_BEGIN = '[';
  private static final char SECTION_END = ']';

  public CommandIni() {
    super();
  }

  public CommandIni(InputStreamReader input) throws IOException {
    this();
    load(input);
  }

  public void load(InputStreamReader input) throws IOException {
    parse(input);
  }

  /**
   * A repeated section name replaces the earlier Section, and LinkedHashMap keeps the first
   * position of that key. Any command line before the first header throws.
   */
  protected void parse(Reader input) throws IOException {
      LineNumberReader reader = new LineNumberReader(input);
      String line = reader.readLine();
      String sectionName = null;
      Section currentSection = null;

      while(line != null) {
        line = line.trim();

          // Only a leading marker makes a comment, so "go ; home" is stored whole as one command.
          if(line.length() != 0 && COMMENTS.indexOf(line.charAt(0)) < 0) {
              if(line.charAt(0) == SECTION_BEGIN) {
                  if(line.charAt(line.length()-1) != SECTION_END) {
                      parseError(line, reader.getLineNumber());
                  }
                  // For example, "[ nav ]" gives the name "nav"; "[]" or "[  ]" throws.
                  sectionName = line.substring(1, line.length() - 1).trim();
                  if(TextUtils.isEmpty(sectionName)) {
                      parseError(line, reader.getLineNumber());
                  }
                  currentSection = addSection(sectionName);
              } else {
                  if(sectionName == null) {
                      parseError(line, reader.getLineNumber());
                  }
                  String command = line.trim();
                  if (!TextUtils.isEmpty(command)) {
                      addCommand(currentSection, command);
                  }
              }
          }
        line = reader.readLine();
      }
      input.close();
  }

  /**
   * Always throws, so callers never carry on after a bad line.
   */
  protected void parseError(String line, int lineNumber) throws InvalidIniFormatException {
    throw new InvalidIniFormatException("parse error (at line: "+lineNumber+"): " + line);
  }

  protected Section addSection(String name) {
    Section section = new Section(name);
    put(name, section);
    return section;
  }

  protected void addCommand(Section section, String command) {
    if(null != section) {
      section.add(command);
    }
  }

  public class Section extends ArrayList<String> {
    private static final long serialVersionUID = 1L;
    private String mName;

    public Section(String name)
    {
      mName = name;
    }

    public String getName()
    {
      return mName;
    }
  }

}
