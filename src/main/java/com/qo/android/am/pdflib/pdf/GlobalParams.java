/*
 * Holds process-wide PDF settings for text output, PostScript output, and font and character
 * lookup. Construction first runs the instance initializer, which fills in defaults and the
 * built-in name and encoding tables. The constructor then reads an optional config file line by
 * line. parseLine splits each line into tokens and dispatches on the first token to a parse
 * helper, which checks the token count and writes the matching field, or reports the problem
 * through PDFError and leaves the previous value. init stores the result in the static obj, after
 * which synchronized getters and setters read and change the fields, and the find and get methods
 * resolve names to files under configured directories or to tables held in caches.
 */
package com.qo.android.am.pdflib.pdf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A single instance is shared through obj; every getter and setter except setBaseDir synchronizes
 * on that instance.
 */
public class GlobalParams {

  /**
   * Sizes passed to the two CharCodeToUnicodeCache instances built in the initializer.
   */
  private static final int cidToUnicodeCacheSize = 4;
  private static final int unicodeToUnicodeCacheSize = 4;

  // PostScript output level (1, 2, 3)
  static final int psLevel1 = 1;
  /**
   * Each level has a plain and a separation variant, numbered in pairs so level n is 2n-1 and its
   * Sep form is 2n; parsePSLevel picks from these, while setPSLevel stores whatever int it is
   * given.
   */
  static final int psLevel1Sep = 2;
  static final int psLevel2 = 3;
  static final int psLevel2Sep = 4;
  static final int psLevel3 = 5;
  static final int psLevel3Sep = 6;

  // Text file end-of-line (EOL) convention
  static final int eolUnix = 1; // LF
  /**
   * Chosen by keyword through parseTextEOL or setTextEOL: unix, dos or mac.
   */
  static final int eolDOS = 2;  // CR+LF
  static final int eolMac = 3;  // CR

  // parsed config file data
  public static GlobalParams obj = null;

  /**
   * Glyph name to Unicode lookup, seeded from NameToUnicodeTable and extended by each
   * nameToUnicode config file; mapNameToUnicode reads it.
   */
  private NameToCharCode nameToUnicode;

  /**
   * Collection name to file name, filled by cidToUnicode commands; a later command for the same
   * collection replaces the earlier file name.
   */
  private Hashtable cidToUnicodes;

  /**
   * Pattern to file name; getUnicodeToUnicode treats each key as a substring to look for inside a
   * font name.
   */
  private Hashtable unicodeToUnicodes;

  /**
   * Built-in encoding maps keyed by encoding name, filled in the initializer and consulted before
   * unicodeMapCache.
   */
  private Hashtable residentUnicodeMaps;

  /**
   * Encoding name to map file path from unicodeMap commands, opened on demand by
   * getUnicodeMapFile.
   */
  private Hashtable unicodeMaps;

  /**
   * Unlike the single-value tables, each cMapDir command appends, so one collection can list
   * several directories that are searched in order.
   */
  private Hashtable cMapDirs; // collection -> Vector[String]

  /**
   * Searched in insertion order by findToUnicodeFile.
   */
  private Vector toUnicodeDirs; // Vector[String]
  /**
   * Defaults to 612 by 792 points; changing a dimension through a setter or psPaperSize also
   * resets the imageable area to the full sheet on that axis.
   */
  private int psPaperWidth; // PostScript paper size, in points
  private int psPaperHeight;
  /**
   * Rectangle given by its lower-left and upper-right corners; psImageableArea and
   * setPSImageableArea set all four values without tying them to the paper size.
   */
  private int psImageableLLY; // imageable area, in points
  private int psImageableLLX;
  private int psImageableURX;
  private int psImageableURY;
  boolean psCrop; // crop PS output to CropBox
  boolean psExpandSmaller; // expand smaller pages to fill paper
  boolean psShrinkLarger; // shrink larger pages to fit paper
  boolean psCenter; // center pages on the paper
  private boolean psDuplex; // enable duplexing in PostScript?
  private int psLevel; // PostScript level (1, 2, 3)
  private String psFile; // PostScript file or command
  /**
   * Keyed by PSFontParam.pdfFontName, so a second psFont for the same PDF font replaces the first.
   */
  private Hashtable psFonts; // pdfFontName -> PSFontParam

  /**
   * Searched before psFonts16 by getPSFont16; duplicates are kept and the first match in list
   * order wins.
   */
  private Vector psNamedFonts16; // Vector[PSFontParam]

  private Vector psFonts16; // Vector[PSFontParam]
  private boolean psEmbedType1; // embed Type 1 fonts?
  private boolean psEmbedTrueType; // embed TrueType fonts?
  private boolean psEmbedCIDPostScript; // embed CID PostScript fonts?
  private boolean psEmbedCIDTrueType; // embed CID TrueType fonts?
  private boolean psPreload; // preload images and forms
  private boolean psOPI; // generate PostScript OPI comments?
  private boolean psASCIIHex; // use ASCIIHex instead of ASCII85?
  /**
   * Holds only the name; getTextEncoding resolves it to a UnicodeMap on each call rather than when
   * it is set.
   */
  private String textEncoding; // encoding (unicodeMap) to use for text
  // output
  private int textEOL;// type of EOL marker to use for text output

  private boolean textPageBreaks; // insert end-of-page markers?
  private boolean textKeepTinyChars; // keep all characters in text
  // output?
  private Vector fontDirs; // Vector[String]
  private boolean mapNumericCharNames; // map numeric char names (from
  // font subsets)?

  private boolean mapUnknownCharNames; // map unknown char names?

  /**
   * Created in its declaration, which Java runs before the initializer block below because field
   * initializers and initializer blocks execute in source order.
   */
  private NameToCharCode macRomanReverseMap = new NameToCharCode();

  private boolean printCommands; // print the drawing commands
  private boolean errQuiet; // suppress error messages?
  /**
   * Lookups that fall through to the compiled tables or to parsed files are stored here by
   * getCIDToUnicode, addToCache and getUnicodeToUnicode.
   */
  private CharCodeToUnicodeCache cidToUnicodeCache;
  private CharCodeToUnicodeCache unicodeToUnicodeCache;
  private UnicodeMapCache unicodeMapCache;
  private CMapCache cMapCache;
  /**
   * Starts empty and is changed only by setBaseDir; none of the find methods here prefix paths
   * with it.
   */
  private String baseDir;

  // default settings, applied before the config file is read
  {
    // Walks codes from 255 down to 0 and skips null slots; when a name occurs at several codes,
    // the add for the lower code runs last.
    for (int i = 255; i >= 0; --i) {
      if (FontEncodingTables.macRomanEncoding[i] != null) {
        macRomanReverseMap.add(FontEncodingTables.macRomanEncoding[i], i);
      }
    }

    // Defaults are assigned here, before the constructor parses the config file, so any config
    // command overrides them and an absent or unreadable file leaves them in effect.
    baseDir = "";
    nameToUnicode = new NameToCharCode();
    cidToUnicodes = new Hashtable();
    unicodeToUnicodes = new Hashtable();
    residentUnicodeMaps = new Hashtable();
    unicodeMaps = new Hashtable();
    cMapDirs = new Hashtable();
    toUnicodeDirs = new Vector();
    psPaperWidth = 612;
    psPaperHeight = 792;
    // The imageable area starts as the whole letter sheet, from (0,0) to (612,792).
    psImageableLLY = psImageableLLX = 0;
    psImageableURX = psPaperWidth;
    psImageableURY = psPaperHeight;
    psCrop = true;
    psExpandSmaller = false;
    psShrinkLarger = true;
    psCenter = true;
    psDuplex = false;
    psLevel = psLevel2;
    psFile = null;
    psFonts = new Hashtable();
    psNamedFonts16 = new Vector();
    psFonts16 = new Vector();
    psEmbedType1 = true;
    psEmbedTrueType = true;
    psEmbedCIDPostScript = true;
    psEmbedCIDTrueType = true;
    psPreload = false;
    psOPI = false;
    psASCIIHex = false;
    textEncoding = "Latin1";
    textEOL = eolUnix;
    textPageBreaks = true;
    textKeepTinyChars = false;
    fontDirs = new Vector();
    mapNumericCharNames = true;
    mapUnknownCharNames = false;
    printCommands = false;
    errQuiet = true;

    // The caches exist before any lookup can run; the constructor body never touches them.
    cidToUnicodeCache = new CharCodeToUnicodeCache(cidToUnicodeCacheSize);
    unicodeToUnicodeCache = new CharCodeToUnicodeCache(unicodeToUnicodeCacheSize);
    unicodeMapCache = new UnicodeMapCache();
    cMapCache = new CMapCache();
    // Copies every built-in name-to-code pair; nameToUnicode files parsed later add to this same
    // table.
    for (int i = 0; i < NameToUnicodeTable.tab.length; ++i) {
      nameToUnicode.add(NameToUnicodeTable.tab[i].name, NameToUnicodeTable.tab[i].u);
    }

    // Registers six built-in encodings under the name each map reports. Because getUnicodeMap2
    // checks these first, a configured unicodeMap file with the same name is not reached through
    // that path.
    UnicodeMap map = new TableUnicodeMap("Latin1", false, UnicodeMapTables.latin1UnicodeMapRanges);
    residentUnicodeMaps.put(map.getEncodingName(), map);
    map = new TableUnicodeMap("ASCII7", false, UnicodeMapTables.ascii7UnicodeMapRanges);
    residentUnicodeMaps.put(map.getEncodingName(), map);
    map = new TableUnicodeMap("Symbol", false, UnicodeMapTables.symbolUnicodeMapRanges);
    residentUnicodeMaps.put(map.getEncodingName(), map);
    map = new TableUnicodeMap("ZapfDingbats", false, UnicodeMapTables.zapfDingbatsUnicodeMapRanges);
    residentUnicodeMaps.put(map.getEncodingName(), map);
    map = new UTF8UnicodeMap();
    residentUnicodeMaps.put(map.getEncodingName(), map);
    map = new UCS2UnicodeMap();
    residentUnicodeMaps.put(map.getEncodingName(), map);
  }

  /**
   * Resolves an encoding name by returning the resident map if one exists and otherwise whatever
   * unicodeMapCache yields. For example, "Latin1" returns the table registered in the initializer
   * without consulting the cache.
   */
  private UnicodeMap getUnicodeMap2(String encodingName) {
    UnicodeMap map;
    if ((map = getResidentUnicodeMap(encodingName)) != null) {
      return map;
    }
    return unicodeMapCache.getUnicodeMap(encodingName);
  }

  /**
   * Replaces the shared obj with a fresh instance, so settings changed on the previous instance
   * through setters are not carried over; a null configFile gives defaults only.
   */
  static void init(String configFile) {
    obj = new GlobalParams(configFile);
  }

  /**
   * Expects exactly 'cidToUnicode collection file' and records the pair. A wrong token count is
   * reported with the file and line and changes nothing.
   */
  private void parseCIDToUnicode(Vector tokens, String fileName, int line) {
    String collection = null;

    if (tokens.size() != 3) {
      PDFError.error(-1, "Bad 'cidToUnicode' config file command (" + fileName + ":" + line + ")");
      return;
    } else {
      collection = (String) tokens.elementAt(1);
      String fname = (String) tokens.elementAt(2);
      cidToUnicodes.put(collection, fname);
    }
  }

  /**
   * For example, 'cMapDir Adobe-Japan1 /a' followed by 'cMapDir Adobe-Japan1 /b' leaves the vector
   * [/a, /b], which findCMapFile tries in that order.
   */
  private void parseCMapDir(Vector tokens, String fileName, int line) {
    String collection = null;
    Vector vec;

    if (tokens.size() != 3) {
      PDFError.error(-1, "Bad 'cMapDir' config file command (" + fileName + ":" + line + ")");
      return;
    } else {
      collection = (String) tokens.elementAt(1);
      String dir = (String) tokens.elementAt(2);
      vec = (Vector) cMapDirs.get(collection);
      if (vec == null) {
        vec = new Vector();
        cMapDirs.put(collection, vec);
      }
      vec.add(dir);
    }
  }

  /**
   * Private, so instances come only from init. A missing or unopenable file is skipped without a
   * message, unlike include and nameToUnicode files, whose failures are reported.
   */
  private GlobalParams(String fileName) {
    RandomAccessFile file = null;

    // open the config file
    if (fileName != null) {
      try {
        file = new RandomAccessFile(fileName, "r");
      } catch (FileNotFoundException e) {
        // optional config file, so don't throw an error
        file = null;
      } catch (IOException e) {
        // other I/O errors are ignored as well
        file = null;
      }
    }

    // parse it
    if (file != null) {
      parseFile(fileName, file);
      try {
        // Closing errors are ignored because every parsed setting has already been applied.
        file.close();
      } catch (IOException e) {
      }
    }
  }

  /**
   * Reads lines until end of file, numbering them from 1 for messages. An I/O error stops reading
   * but keeps the settings from lines already parsed. RandomAccessFile.readLine turns each byte
   * into one char, so multi-byte UTF-8 text in paths is not decoded.
   */
  private void parseFile(String fileName, RandomAccessFile file) {
    String line;
    int lineNum = 1;

    try {
      while ((line = file.readLine()) != null) {
        parseLine(line, fileName, lineNum);
        ++lineNum;
      }
    } catch (IOException e) {
      PDFError.error(-1, e.getMessage());
    }
  }

  /**
   * Appends one directory per command, keeping file order.
   */
  private void parseFontDir(Vector tokens, String fileName, int line) {
    if (tokens.size() != 2) {
      PDFError.error(-1, "Bad 'fontDir' config file command (" + fileName + ":" + line + ")");
      return;
    }
    fontDirs.add((String) tokens.elementAt(1));
  }

  /**
   * Loads an extra glyph-name table in which each line holds a hex code followed by a name. For
   * example, '0041 A' adds A with the value 0x41 (65). Lines with fewer than two tokens or a bad
   * hex code are reported and skipped, and tokens after the second are ignored.
   */
  private void parseNameToUnicode(Vector tokens, String fileName, int line) {
    String name;
    RandomAccessFile file;
    String line2;
    int lineNum;

    if (tokens.size() != 2) {
      PDFError.error(-1, "Bad 'nameToUnicode' config file command (" + fileName + ":" + line + ")");
      return;
    }
    name = (String) tokens.elementAt(1);
    try {
      file = new RandomAccessFile(name, "r");
    } catch (FileNotFoundException e) {
      PDFError.error(-1, "Couldn't open 'nameToUnicode' file '" + name + "'");
      return;
    }
    lineNum = 1;
    try {
      while ((line2 = file.readLine()) != null) {
        StringTokenizer st = new StringTokenizer(line2, " \t\r\n");
        if (st.countTokens() >= 2) {
          String uStr = st.nextToken();
          String charName = st.nextToken();
          try {
            int u = Integer.parseInt(uStr, 16);
            nameToUnicode.add(charName, u);
          } catch (NumberFormatException e) {
            PDFError.error(-1, "Bad line in 'nameToUnicode' file (" + name + ":" + lineNum + ")");

          }
        } else {
          PDFError.error(-1, "Bad line in 'nameToUnicode' file (" + name + ":" + lineNum + ")");
        }
        ++lineNum;
      }
      file.close();
    } catch (IOException e) {
      PDFError.error(-1, e.getMessage());
    }
  }

  /**
   * Stores the single argument; a later psFile line replaces it.
   */
  private void parsePSFile(Vector tokens, String fileName, int line) {
    if (tokens.size() != 2) {
      PDFError.error(-1, "Bad 'psFile' config file command (" + fileName + ":" + line + ")");
      return;
    }
    psFile = (String) tokens.elementAt(1);
  }

  /**
   * 'psFont pdfName psName' builds a param with wMode 0 and a null final argument, keyed by the
   * first argument as read back through pdfFontName.
   */
  private void parsePSFont(Vector tokens, String fileName, int line) {
    PSFontParam param = null;

    if (tokens.size() != 3) {
      PDFError.error(-1, "Bad 'psFont' config file command (" + fileName + ":" + line + ")");
      return;
    }
    param = new PSFontParam((String) tokens.elementAt(1), 0, (String) tokens.elementAt(2), (String) null);
    psFonts.put(param.pdfFontName, param);
  }

  /**
   * Shared by psNamedFont16 and psFont16, which differ only in the target list and the name used
   * in messages. Needs five tokens, and the writing mode must be H (0) or V (1). For example,
   * 'psFont16 MyFont V PSName Enc' appends a param with wMode 1.
   */
  private void parsePSFont16(String cmdName, Vector fontList, Vector tokens, String fileName, int line) {
    PSFontParam param;
    int wMode;

    if (tokens.size() != 5) {
      PDFError.error(-1, "Bad '" + cmdName + "' config file command (" + fileName + ":" + line + ")");
      return;
    }
    String str = (String) tokens.elementAt(2);
    if (str.equals("H")) {
      wMode = 0;
    } else if (str.equals("V")) {
      wMode = 1;
    } else {
      PDFError.error(-1, "Bad '" + cmdName + "' config file command (" + fileName + ":" + line + ")");
      return;
    }
    param = new PSFontParam((String) tokens.elementAt(1), wMode, (String) tokens.elementAt(3), (String) tokens.elementAt(4));
    fontList.add(param);
  }

  /**
   * Keywords are compared case-sensitively; an unknown keyword is reported and psLevel keeps its
   * value.
   */
  private void parsePSLevel(Vector tokens, String fileName, int line) {
    if (tokens.size() != 2) {
      PDFError.error(-1, "Bad 'psLevel' config file command (" + fileName + ":" + line + ")");
      return;
    }
    String word = (String) tokens.elementAt(1);
    if (word.equals("level1")) {
      psLevel = psLevel1;
    } else if (word.equals("level1sep")) {
      psLevel = psLevel1Sep;
    } else if (word.equals("level2")) {
      psLevel = psLevel2;
    } else if (word.equals("level2sep")) {
      psLevel = psLevel2Sep;
    } else if (word.equals("level3")) {
      psLevel = psLevel3;
    } else if (word.equals("level3Sep")) {
      psLevel = psLevel3Sep;
    } else {
      PDFError.error(-1, "Bad 'psLevel' config file command (" + fileName + ":" + line + ")");
    }
  }

  /**
   * Accepts two forms: a named size passed to setPSPaperSize, or an explicit width and height in
   * points. For example, 'psPaperSize 500 700' gives a 500 by 700 sheet with an imageable area of
   * (0,0)-(500,700). Either form resets the imageable area, so a psImageableArea line must come
   * after psPaperSize to take effect.
   */
  private void parsePSPaperSize(Vector tokens, String fileName, int line) {
    if (tokens.size() == 2) {
      if (!setPSPaperSize((String) tokens.elementAt(1))) {
        PDFError.error(-1, "Bad 'psPaperSize' config file command (" + fileName + ":" + line + ")");
      }
    } else if (tokens.size() == 3) {
      try {
        psPaperWidth = Integer.parseInt((String) tokens.get(1));
        psPaperHeight = Integer.parseInt((String) tokens.get(2));
        psImageableLLX = psImageableLLY = 0;
        psImageableURX = psPaperWidth;
        psImageableURY = psPaperHeight;
      } catch (NumberFormatException e) {
        PDFError.error(-1, "Bad 'psPaperSize' config file command (" + fileName + ":" + line + ")");
      }
    } else {
      PDFError.error(-1, "Bad 'psPaperSize' config file command (" + fileName + ":" + line + ")");
    }
  }

  /**
   * Uses the same keywords as setTextEOL but reports errors instead of returning false.
   */
  private void parseTextEOL(Vector tokens, String fileName, int line) {
    if (tokens.size() != 2) {
      PDFError.error(-1, "Bad 'textEOL' config file command (" + fileName + ":" + line + ")");
      return;
    }
    String word = (String) tokens.elementAt(1);
    if (word.equals("unix")) {
      textEOL = eolUnix;
    } else if (word.equals("dos")) {
      textEOL = eolDOS;
    } else if (word.equals("mac")) {
      textEOL = eolMac;
    } else {
      PDFError.error(-1, "Bad 'textEOL' config file command (" + fileName + ":" + line + ")");
    }
  }

  /**
   * The name is stored without checking it against any known map.
   */
  private void parseTextEncoding(Vector tokens, String fileName, int line) {
    if (tokens.size() != 2) {
      PDFError.error(-1, "Bad 'textEncoding' config file command (" + fileName + ":" + line + ")");
      return;
    }
    textEncoding = (String) tokens.elementAt(1);
  }

  private void parseToUnicodeDir(Vector tokens, String fileName, int line) {

    if (tokens.size() != 2) {
      PDFError.error(-1, "Bad 'toUnicodeDir' config file command (" + fileName + ":" + line + ")");
      return;
    }
    toUnicodeDirs.add((String) tokens.elementAt(1));
  }

  /**
   * Records the file for an encoding name; a later line for the same name replaces it.
   */
  private void parseUnicodeMap(Vector tokens, String fileName, int line) {

    if (tokens.size() != 3) {
      PDFError.error(-1, "Bad 'unicodeMap' config file command (" + fileName + ":" + line + ")");
      return;
    }
    String encodingName = (String) tokens.elementAt(1);
    String fname = (String) tokens.elementAt(2);
    unicodeMaps.put(encodingName, fname);
  }

  /**
   * The first argument is a substring pattern matched against font names, not an exact font name.
   */
  private void parseUnicodeToUnicode(Vector tokens, String fileName, int line) {
    String fontName;

    if (tokens.size() != 3) {
      PDFError.error(-1, "Bad 'unicodeToUnicode' config file command (" + fileName + ":" + line + ")");
      return;
    } else {
      fontName = (String) tokens.elementAt(1);
      String fname = (String) tokens.elementAt(2);
      unicodeToUnicodes.put(fontName, fname);
    }
  }

  /**
   * Returns the new value rather than writing a field, so each caller assigns the result. On a bad
   * count or a word other than yes or no, it reports the problem and returns flag unchanged. For
   * example, 'psCrop maybe' leaves psCrop true.
   */
  private boolean parseYesNo(String cmdName, boolean flag, Vector tokens, String fileName, int line) {
    if (tokens.size() != 2) {
      PDFError.error(-1, "Bad '" + cmdName + "' config file command (" + fileName + ":" + line + ")");
      return flag;
    }
    String word = (String) tokens.elementAt(1);
    if (word.equals("yes")) {
      flag = true;
    } else if (word.equals("no")) {
      flag = false;
    } else {
      PDFError.error(-1, "Bad '" + cmdName + "' config file command (" + fileName + ":" + line + ")");
    }
    return flag;
  }

  /**
   * Lets callers place an externally built table into the CID cache.
   */
  synchronized void addToCache(CharCodeToUnicode toUnicode) {
    cidToUnicodeCache.add(toUnicode);
  }

  /**
   * Tries each directory registered for the collection in order and returns the first file that
   * opens for reading; the caller owns and must close it. Returns null when the collection has no
   * cMapDir entries or no directory holds the file.
   */
  synchronized RandomAccessFile findCMapFile(String collection, String cMapName) {
    Vector dirs = (Vector) cMapDirs.get(collection);
    if (dirs == null) {
      return null;
    }
    for (int i = 0; i < dirs.size(); i++) {
      String dir = (String) dirs.elementAt(i);
      String path = new File(dir, cMapName).getPath();
      try {
        return new RandomAccessFile(path, "r");
      } catch (FileNotFoundException e) {
      }
    }
    return null;
  }

  /**
   * Loops over directories first and extensions second. With dirs [/a, /b] and exts [.pfa, .pfb],
   * it tries /a/X.pfa, /a/X.pfb, /b/X.pfa, /b/X.pfb and stops at the first readable file. Returns
   * null if none is found.
   */
  synchronized String findFontFile(String fontName, String[] exts) {
    String path;

    for (int i = 0; i < fontDirs.size(); ++i) {
      String dir = (String) fontDirs.elementAt(i);
      for (int j = 0; j < exts.length; ++j) {
        path = new File(dir, fontName + exts[j]).getPath();
        try {
          RandomAccessFile file = new RandomAccessFile(path, "r");
          try {
            // Opened only to prove the file can be read; the path is returned, not the handle.
            file.close();
          } catch (IOException e) {
          }
          return path;
        } catch (FileNotFoundException e) {
        }
      }
    }
    return null;
  }

  /**
   * Returns the first readable match across toUnicodeDirs as an open handle for the caller to
   * close, or null.
   */
  synchronized RandomAccessFile findToUnicodeFile(String name) {
    RandomAccessFile file = null;
    for (int i = 0; i < toUnicodeDirs.size(); i++) {
      String dir = (String) toUnicodeDirs.elementAt(i);
      String path = new File(dir, name).getPath();
      try {
        file = new RandomAccessFile(path, "r");
        break;
      } catch (FileNotFoundException e) {
      }
    }
    return file;
  }

  synchronized String getBaseDir() {
    return baseDir;
  }

  /**
   * Checks the cache first. On a miss, only the four built-in collection names are looked up in
   * their compiled tables, and a table that is found is cached for next time. Any other collection
   * name, or a null collection after a miss, yields null.
   */
  synchronized CharCodeToUnicode getCIDToUnicode(String collection, PDFRef fontFileIDRef) {
    CharCodeToUnicode ctu;

    ctu = cidToUnicodeCache.getCharCodeToUnicode(collection, fontFileIDRef);
    if (ctu == null && collection != null) {
      ctu = cidToUnicodeCache.getCharCodeToUnicode(collection, fontFileIDRef);
      if (ctu == null) {
        if (collection.equals("Adobe-CNS1")) {
          ctu = CidToUnicodeTableC1.getCidToUnicodeTable(collection);
          if (ctu != null) {
            cidToUnicodeCache.add(ctu);
          }
        } else if (collection.equals("Adobe-GB1")) {
          ctu = CidToUnicodeTableG1.getCidToUnicodeTable(collection);
          if (ctu != null) {
            cidToUnicodeCache.add(ctu);
          }
        } else if (collection.equals("Adobe-Japan1")) {
          ctu = CidToUnicodeTableJ1.getCidToUnicodeTable(collection);
          if (ctu != null) {
            cidToUnicodeCache.add(ctu);
          }
        } else if (collection.equals("Adobe-Korea1")) {
          ctu = CidToUnicodeTableK1.getCidToUnicodeTable(collection);
          if (ctu != null) {
            cidToUnicodeCache.add(ctu);
          }
        }
      }
    }
    return ctu;
  }

  /**
   * Delegates entirely to cMapCache, which decides how maps are found and kept.
   */
  synchronized CMap getCMap(String collection, String cMapName) {

    return cMapCache.getCMap(collection, cMapName);
  }

  synchronized boolean getErrQuiet() {
    return errQuiet;
  }

  /**
   * Reverse lookup in the table built from FontEncodingTables.macRomanEncoding.
   */
  synchronized int getMacRomanCharCode(String charName) {
    return macRomanReverseMap.lookup(charName);
  }

  synchronized boolean getMapNumericCharNames() {
    return mapNumericCharNames;
  }

  synchronized boolean getMapUnknownCharNames() {
    return mapUnknownCharNames;
  }

  synchronized boolean getPSASCIIHex() {
    return psASCIIHex;
  }

  synchronized boolean getPSCenter() {
    return psCenter;
  }

  synchronized boolean getPSCrop() {
    return psCrop;
  }

  synchronized boolean getPSDuplex() {
    return psDuplex;
  }

  synchronized boolean getPSEmbedCIDPostScript() {
    return psEmbedCIDPostScript;
  }

  synchronized boolean getPSEmbedCIDTrueType() {
    return psEmbedCIDTrueType;
  }

  synchronized boolean getPSEmbedTrueType() {
    return psEmbedTrueType;
  }

  synchronized boolean getPSEmbedType1() {
    return psEmbedType1;
  }

  synchronized boolean getPSExpandSmaller() {
    return psExpandSmaller;
  }

  synchronized String getPSFile() {
    return psFile;
  }

  synchronized PSFontParam getPSFont(String name) {
    return (PSFontParam) psFonts.get(name);
  }

  /**
   * Searches in two stages. Named entries are compared against psFontName first, then general
   * entries against pdfFontName, and both stages require an exact wMode match. Passing null for
   * either name skips its stage. If both lists match, the named entry is returned.
   */
  synchronized PSFontParam getPSFont16(String psFontName, String pdfFontName, int wMode) {

    PSFontParam param;
    int i;

    if (psFontName != null) {
      for (i = 0; i < psNamedFonts16.size(); ++i) {
        param = (PSFontParam) psNamedFonts16.elementAt(i);
        if (param.pdfFontName.equals(psFontName) && param.wMode == wMode) {
          return param;
        }
      }
    }
    if (pdfFontName != null) {
      for (i = 0; i < psFonts16.size(); ++i) {
        param = (PSFontParam) psFonts16.elementAt(i);
        if (param.pdfFontName.equals(pdfFontName) && param.wMode == wMode) {
          return param;
        }
      }
    }
    return null;
  }

  synchronized int getPSImageableAreaLLX() {
    return psImageableLLX;
  }

  synchronized int getPSImageableAreaLLY() {
    return psImageableLLY;
  }

  synchronized int getPSImageableAreaURX() {
    return psImageableURX;
  }

  synchronized int getPSImageableAreaURY() {
    return psImageableURY;
  }

  synchronized int getPSLevel() {
    return psLevel;
  }

  synchronized boolean getPSOPI() {
    return psOPI;
  }

  synchronized int getPSPaperHeight() {
    return psPaperHeight;
  }

  synchronized int getPSPaperWidth() {
    return psPaperWidth;
  }

  synchronized boolean getPSPreload() {
    return psPreload;
  }

  synchronized boolean getPSShrinkLarger() {
    return psShrinkLarger;
  }

  synchronized boolean getPrintCommands() {
    return printCommands;
  }

  /**
   * Returns only the built-in maps registered in the initializer, or null.
   */
  synchronized UnicodeMap getResidentUnicodeMap(String encodingName) {

    return (UnicodeMap) residentUnicodeMaps.get(encodingName);
  }

  synchronized int getTextEOL() {
    return textEOL;
  }

  /**
   * Resolves the current textEncoding name at call time through getUnicodeMap2.
   */
  synchronized UnicodeMap getTextEncoding() {
    return getUnicodeMap2(textEncoding);
  }

  synchronized String getTextEncodingName() {
    return textEncoding;
  }

  synchronized boolean getTextKeepTinyChars() {
    return textKeepTinyChars;
  }

  synchronized boolean getTextPageBreaks() {
    return textPageBreaks;
  }

  synchronized UnicodeMap getUnicodeMap(String encodingName) {
    return getUnicodeMap2(encodingName);
  }

  /**
   * Opens the file configured for the encoding name and hands the open handle to the caller.
   * Returns null if no file is configured or it cannot be opened.
   */
  synchronized RandomAccessFile getUnicodeMapFile(String encodingName) {

    String fileName = (String) unicodeMaps.get(encodingName);
    RandomAccessFile file = null;

    if (fileName == null) {
      return null;
    }
    try {
      file = new RandomAccessFile(fileName, "r");
    } catch (FileNotFoundException e) {
    }
    return file;
  }

  /**
   * Picks a pattern that appears anywhere in fontName; for example, pattern 'Ming' matches
   * 'ABCDEF+MingLiU'. If several patterns match, Hashtable enumeration order decides, which is not
   * file order. The file is then taken from unicodeToUnicodeCache, keyed by file name with a null
   * ref, or parsed and cached.
   */
  synchronized CharCodeToUnicode getUnicodeToUnicode(String fontName) {
    CharCodeToUnicode ctu;

    String fileName = null;
    for (Enumeration e = unicodeToUnicodes.keys(); e.hasMoreElements();) {
      String pattern = (String) e.nextElement();
      if (fontName.indexOf(pattern) >= 0) {
        fileName = (String) unicodeToUnicodes.get(pattern);
        break;
      }
    }
    ctu = null;
    if (fileName != null) {
      ctu = unicodeToUnicodeCache.getCharCodeToUnicode(fileName, null);
      if (ctu == null) {
        ctu = CharCodeToUnicode.parseUnicodeToUnicode(fileName);
        if (ctu != null) {
          unicodeToUnicodeCache.add(ctu);
        }
      }
    }
    return ctu;
  }

  public synchronized int mapNameToUnicode(String charName) {
    return nameToUnicode.lookup(charName);
  }

  /**
   * Splits on whitespace with quote support and dispatches on the first token. For example,
   * `fontDir "/my fonts"` yields the tokens [fontDir, /my fonts]: the quote scan sets start just
   * past the opening quote and stops i on the closing one, so the quotes are excluded.
   */
  void parseLine(String line, String fileName, int lineNum) {
    Vector tokens = new Vector();
    int i, i2;

    // break the line into space-delimited tokens, with support for
    // quoted strings (single or double quotes)
    i = 0;
    while (i < line.length()) {
      // skip leading whitespace
      for (; i < line.length() && Lexer.isSpace(line.charAt(i)); ++i)
        ;
      if (i == line.length()) {
        break;
      }
      int start;
      // A quoted token runs to the next quote of the same kind, so single-quoted text may contain
      // double quotes.
      if (line.charAt(i) == '"' || line.charAt(i) == '\'') {
        for (i2 = i + 1; i2 < line.length() && line.charAt(i2) != line.charAt(i); ++i2)
          ;
        start = i + 1;
        i = i2;
      } else {
        for (i2 = i + 1; i2 < line.length() && !Lexer.isSpace(line.charAt(i2)); ++i2)
          ;
        start = i;
        i = i2;
      }
      tokens.add(line.substring(start, i));
      // Steps past the closing quote, or the one delimiter that ends a bare token.
      if (i < line.length()) {
        ++i;
      }
    }
    // A line is a comment only when its first token begins with '#'. A '#' later in the line is
    // kept as an ordinary token and changes the token count the command sees.
    if (tokens.size() == 0 || ((String) tokens.elementAt(0)).startsWith("#")) {
      return;
    }
    String cmd = (String) tokens.elementAt(0);
    // The included file is parsed recursively into the same fields with its own line numbers, so
    // it can override earlier lines and be overridden by later ones.
    if (cmd.equals("include")) {
      if (tokens.size() != 2) {
        PDFError.error(-1, "Bad 'include' config file command (" + fileName + ":" + lineNum + ")");
      } else {
        String includeFile = (String) tokens.elementAt(1);
        RandomAccessFile file = null;
        try {
          file = new RandomAccessFile(includeFile, "r");
          parseFile(includeFile, file);
          file.close();
        } catch (FileNotFoundException e) {
          PDFError.error(-1, "Couldn't find included config file: '" + includeFile + "' (" + fileName + ":" + lineNum + ")");
        } catch (IOException e) {
          PDFError.error(-1, e.getMessage());
        }
      }
    } else if (cmd.equals("nameToUnicode")) {
      parseNameToUnicode(tokens, fileName, lineNum);
    } else if (cmd.equals("cidToUnicode")) {
      parseCIDToUnicode(tokens, fileName, lineNum);
    } else if (cmd.equals("unicodeToUnicode")) {
      parseUnicodeToUnicode(tokens, fileName, lineNum);
    } else if (cmd.equals("unicodeMap")) {
      parseUnicodeMap(tokens, fileName, lineNum);
    } else if (cmd.equals("cMapDir")) {
      parseCMapDir(tokens, fileName, lineNum);
    } else if (cmd.equals("toUnicodeDir")) {
      parseToUnicodeDir(tokens, fileName, lineNum);
    } else if (cmd.equals("psFile")) {
      parsePSFile(tokens, fileName, lineNum);
    } else if (cmd.equals("psFont")) {
      parsePSFont(tokens, fileName, lineNum);
    } else if (cmd.equals("psNamedFont16")) {
      parsePSFont16("psNamedFont16", psNamedFonts16, tokens, fileName, lineNum);
    } else if (cmd.equals("psFont16")) {
      parsePSFont16("psFont16", psFonts16, tokens, fileName, lineNum);
    } else if (cmd.equals("psPaperSize")) {
      parsePSPaperSize(tokens, fileName, lineNum);
    } else if (cmd.equals("psImageableArea")) {
      parsePSImageableArea(tokens, fileName, lineNum);
    } else if (cmd.equals("psCrop")) {
      // Each yes/no setting passes its current value so that a bad line leaves it unchanged.
      psCrop = parseYesNo("psCrop", psCrop, tokens, fileName, lineNum);
    } else if (cmd.equals("psExpandSmaller")) {
      psExpandSmaller = parseYesNo("psExpandSmaller", psExpandSmaller, tokens, fileName, lineNum);
    } else if (cmd.equals("psShrinkLarger")) {
      psShrinkLarger = parseYesNo("psShrinkLarger", psShrinkLarger, tokens, fileName, lineNum);
    } else if (cmd.equals("psCenter")) {
      psCenter = parseYesNo("psCenter", psCenter, tokens, fileName, lineNum);
    } else if (cmd.equals("psDuplex")) {
      psDuplex = parseYesNo("psDuplex", psDuplex, tokens, fileName, lineNum);
    } else if (cmd.equals("psLevel")) {
      parsePSLevel(tokens, fileName, lineNum);
    } else if (cmd.equals("psEmbedType1Fonts")) {
      psEmbedType1 = parseYesNo("psEmbedType1", psEmbedType1, tokens, fileName, lineNum);
    } else if (cmd.equals("psEmbedTrueTypeFonts")) {
      psEmbedTrueType = parseYesNo("psEmbedTrueType", psEmbedTrueType, tokens, fileName, lineNum);
    } else if (cmd.equals("psEmbedCIDPostScriptFonts")) {
      psEmbedCIDPostScript = parseYesNo("psEmbedCIDPostScript", psEmbedCIDPostScript, tokens, fileName, lineNum);
    } else if (cmd.equals("psEmbedCIDTrueTypeFonts")) {
      psEmbedCIDTrueType = parseYesNo("psEmbedCIDTrueType", psEmbedCIDTrueType, tokens, fileName, lineNum);
    } else if (cmd.equals("psPreload")) {
      psPreload = parseYesNo("psPreload", psPreload, tokens, fileName, lineNum);
    } else if (cmd.equals("psOPI")) {
      psOPI = parseYesNo("psOPI", psOPI, tokens, fileName, lineNum);
    } else if (cmd.equals("psASCIIHex")) {
      psASCIIHex = parseYesNo("psASCIIHex", psASCIIHex, tokens, fileName, lineNum);
    } else if (cmd.equals("textEncoding")) {
      parseTextEncoding(tokens, fileName, lineNum);
    } else if (cmd.equals("textEOL")) {
      parseTextEOL(tokens, fileName, lineNum);
    } else if (cmd.equals("textPageBreaks")) {
      textPageBreaks = parseYesNo("textPageBreaks", textPageBreaks, tokens, fileName, lineNum);
    } else if (cmd.equals("textKeepTinyChars")) {
      textKeepTinyChars = parseYesNo("textKeepTinyChars", textKeepTinyChars, tokens, fileName, lineNum);
    } else if (cmd.equals("fontDir")) {
      parseFontDir(tokens, fileName, lineNum);
    } else if (cmd.equals("mapNumericCharNames")) {
      mapNumericCharNames = parseYesNo("mapNumericCharNames", mapNumericCharNames, tokens, fileName, lineNum);
    } else if (cmd.equals("mapUnknownCharNames")) {
      mapUnknownCharNames = parseYesNo("mapUnknownCharNames", mapUnknownCharNames, tokens, fileName, lineNum);
    } else if (cmd.equals("printCommands")) {
      printCommands = parseYesNo("printCommands", printCommands, tokens, fileName, lineNum);
    } else if (cmd.equals("errQuiet")) {
      errQuiet = parseYesNo("errQuiet", errQuiet, tokens, fileName, lineNum);
    } else if (cmd.equals("fontpath") || cmd.equals("fontmap")) {
      PDFError.error(-1, "Unknown config file command");
    } else {
      PDFError.error(-1, "Unknown config file command '" + cmd + "' (" + fileName + ":" + lineNum + ")");
    }
  }

  /**
   * Expects four integers in the order llx lly urx ury. For example, 'psImageableArea 18 36 594
   * 756' leaves an 18-point left margin and a 36-point bottom margin.
   */
  void parsePSImageableArea(Vector tokens, String fileName, int line) {
    if (tokens.size() != 5) {
      PDFError.error(-1, "Bad 'psImageableArea' config file command (" + fileName + ":" + line + ")");
      return;
    }
    try {
      psImageableLLX = Integer.parseInt((String) tokens.elementAt(1));
      psImageableLLY = Integer.parseInt((String) tokens.elementAt(2));
      psImageableURX = Integer.parseInt((String) tokens.elementAt(3));
      psImageableURY = Integer.parseInt((String) tokens.elementAt(4));
    } catch (NumberFormatException e) {
      PDFError.error(-1, "Bad 'psImageableArea' config file command (" + fileName + ":" + line + ")");
    }
  }

  void setBaseDir(String dir) {
    baseDir = dir;
  }

  synchronized void setErrQuiet(boolean errQuietA) {
    errQuiet = errQuietA;
  }

  synchronized void setMapNumericCharNames(boolean map) {
    mapNumericCharNames = map;
  }

  synchronized void setMapUnknownCharNames(boolean map) {
    mapUnknownCharNames = map;
  }

  synchronized void setPSASCIIHex(boolean hex) {
    psASCIIHex = hex;
  }

  synchronized void setPSCenter(boolean center) {
    psCenter = center;
  }

  synchronized void setPSCrop(boolean crop) {
    psCrop = crop;
  }

  synchronized void setPSDuplex(boolean duplex) {
    psDuplex = duplex;
  }

  synchronized void setPSEmbedCIDPostScript(boolean embed) {
    psEmbedCIDPostScript = embed;
  }

  synchronized void setPSEmbedCIDTrueType(boolean embed) {
    psEmbedCIDTrueType = embed;
  }

  synchronized void setPSEmbedTrueType(boolean embed) {
    psEmbedTrueType = embed;
  }

  synchronized void setPSEmbedType1(boolean embed) {
    psEmbedType1 = embed;
  }

  synchronized void setPSExpandSmaller(boolean expand) {
    psExpandSmaller = expand;
  }

  synchronized void setPSFile(String file) {
    psFile = file;
  }

  /**
   * Sets all four corners as given, with no check against the paper size.
   */
  synchronized void setPSImageableArea(int llx, int lly, int urx, int ury) {
    psImageableLLX = llx;
    psImageableLLY = lly;
    psImageableURX = urx;
    psImageableURY = ury;
  }

  synchronized void setPSLevel(int level) {
    psLevel = level;
  }

  synchronized void setPSOPI(boolean opi) {
    psOPI = opi;
  }

  /**
   * Resets only the vertical extent. For example, a height of 1008 gives LLY 0 and URY 1008, while
   * the X extent keeps its current values.
   */
  synchronized void setPSPaperHeight(int height) {
    psPaperHeight = height;
    psImageableLLY = 0;
    psImageableURY = psPaperHeight;
  }

  /**
   * Names are compared case-sensitively. 'match' sets both dimensions, and with them the imageable
   * upper-right corner, to -1. Any other unknown name returns false without changing a field.
   */
  synchronized boolean setPSPaperSize(String size) {
    if (size.equals("match")) {
      psPaperWidth = psPaperHeight = -1;
    } else if (size.equals("letter")) {
      psPaperWidth = 612;
      psPaperHeight = 792;
    } else if (size.equals("legal")) {
      psPaperWidth = 612;
      psPaperHeight = 1008;
    } else if (size.equals("A4")) {
      psPaperWidth = 595;
      psPaperHeight = 842;
    } else if (size.equals("A3")) {
      psPaperWidth = 842;
      psPaperHeight = 1190;
    } else {
      return false;
    }
    psImageableLLX = psImageableLLY = 0;
    psImageableURX = psPaperWidth;
    psImageableURY = psPaperHeight;
    return true;
  }

  /**
   * Resets only the horizontal extent to run from 0 to the new width.
   */
  synchronized void setPSPaperWidth(int width) {
    psPaperWidth = width;
    psImageableLLX = 0;
    psImageableURX = psPaperWidth;
  }

  synchronized void setPSPreload(boolean preload) {
    psPreload = preload;
  }

  synchronized void setPSShrinkLarger(boolean shrink) {
    psShrinkLarger = shrink;
  }

  synchronized void setPrintCommands(boolean printCommandsA) {
    printCommands = printCommandsA;
  }

  /**
   * Returns false and leaves textEOL unchanged for any word other than unix, dos or mac.
   */
  synchronized boolean setTextEOL(String s) {
    if (s.equals("unix")) {
      textEOL = eolUnix;
    } else if (s.equals("dos")) {
      textEOL = eolDOS;
    } else if (s.equals("mac")) {
      textEOL = eolMac;
    } else {
      return false;
    }
    return true;
  }

  /**
   * Stored unchecked; an unknown name shows up only when getTextEncoding tries to resolve it.
   */
  synchronized void setTextEncoding(String encodingName) {
    textEncoding = encodingName;
  }

  synchronized void setTextKeepTinyChars(boolean keep) {
    textKeepTinyChars = keep;
  }

  synchronized void setTextPageBreaks(boolean pageBreaks) {
    textPageBreaks = pageBreaks;
  }
}
