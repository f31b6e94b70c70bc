/*
 * Parses a Type 1 font program, either bare or with a leading binary segment header, and turns its
 * glyph charstrings into android Path outlines. parse scans the first lines of the cleartext part
 * for the font name, the font matrix scale and the encoding. At "currentfile eexec" it decrypts
 * the rest and passes it to parseUnencrypted, which fills subrs, glyphNameTable and charStrings,
 * each charstring decrypted again. Glyphs are converted one at a time by loadGlyphPath through
 * cvtGlyphToPath, which interprets the charstring with getOp, keeps the pen position, operand
 * stack and call depth in fields, and recurses for subroutine calls and accented characters.
 */
package com.qo.android.am.pdflib.fofi;

import android.graphics.Path;

import com.qo.android.am.pdflib.pdf.FontEncodingTables;

/**
 * FoFiType1 parses Type 1 font files and converts their glyphs to paths.
 */
public class FoFiType1 extends FoFiBase
{
	/**
	 * Both decryption loops, in parse and in UnencryptBuffer, update their rolling key as r = (c +
	 * r) * multiplier + increment. Only their starting key differs.
	 */
	private static final int encryptIncrement = 22719;
	private static final int encryptMultiplier = 52845;
	/**
	 * Sentinel that getIntTokenValue returns for a token holding anything but decimal digits.
	 * Callers treat it as a reason to stop parsing.
	 */
	private static final int invalidInt = -32001;
	/**
	 * getOp silently drops anything pushed beyond seven entries, so ops never overflows. The
	 * operators handled below read at most six operands.
	 */
	private static final int maxStackSize = 7;
	// Type 1 charstrings may nest subroutine calls at most 10 levels deep
	private static final int maxCallDepth = 10;

	/**
	 * Filled lazily by parse. The getters trigger parsing on first use.
	 */
	private String	name				= null;
	private String[]	encoding		= null;
	/**
	 * Parallel to glyphNameTable: charStrings[i] holds the decrypted charstring of the glyph named
	 * glyphNameTable[i]. An entry stays null when its length was invalid.
	 */
	private byte[][]	charStrings		= null;
	/**
	 * Decrypted subroutines, indexed by the number on their "dup" line. Entries that never
	 * appeared or failed decryption stay null, and callsubr skips them.
	 */
	private byte[][]	subrs;
	
	private boolean	parsed;

	/**
	 * Set between the flex-point othersubrs (1 or 2) and othersubr 0. While it is set, moveto
	 * operators move the current point without closing the subpath or moving its start.
	 */
	private boolean	bInFlex;
	/**
	 * True once a moveTo has been emitted for the current subpath and it has not yet been closed
	 * back to xLocStart/yLocStart.
	 */
	private boolean	openPath;
	private int		nHints;
	/**
	 * Height of the ops stack. It is shared by every recursion level of cvtGlyphToPath.
	 */
	private int		nOps;
	/**
	 * Current pen position in glyph units. Every relative operator adds its deltas to it.
	 */
	private int 	yLoc;
	private int		xLoc;
	/**
	 * First point of the current subpath. closepath, endchar and a moveto on an open path draw a
	 * line back here when the pen is elsewhere.
	 */
	private int		xLocStart;
	private int		yLocStart;
	
	/**
	 * Window into the file that getToken reads. parse sets both fields before each call, and
	 * getToken advances tokPtr past what it returns.
	 */
	private int tokPtr;
	private int tokEnd;
	
	/**
	 * Nesting depth of callsubr and seac recursion. Each recursive call increments it and a
	 * finally block restores it, so it is back to zero after a top-level glyph.
	 */
	private int callDepth;
	
	private Type1Op	ops[]						= new Type1Op[maxStackSize];

	FoFiType1(byte[] file, int len)
	{
		// Nothing is parsed here. The first getName, getEncoding or parse call does the work.
		super(file, len);
		
		name = null;
		encoding = null;
		charStrings = null;
		parsed = false;
	}

	/**
	 * Reads the next number or operator from the glyph buffer and pushes it on the operand stack
	 * @param glyph Glyph buffer
	 * @param start Start index
	 * @param end End index
	 * @return Next position in the glyph buffer
	 */
	private int getOp(byte[] glyph, int start, int end) throws FoFiBoundsException {

		// Decodes one charstring token from glyph[start..end) into a Type1Op, pushes it on ops
		// when there is room, and returns the index just past it.
		int i = 0;
        int j = start;
        // a number or operator must start and end before end
        if (j >= end || end > glyph.length) {
            throw new FoFiBoundsException();
        }
        
        // The first byte alone selects the form: a one-byte number, a two-byte number, a five-byte
        // number, the escape operator, or a plain operator.
        int cVal = glyph[j++] & 0xFF;
        
        int nVal;
        
        Type1Op op = new Type1Op();
        op.isNum = true;
        
        if (cVal >= 32 && cVal <= 246){
        	// Single-byte range centred on 139. For example, byte 139 gives 0, 32 gives -107 and
        	// 246 gives 107.
        	op.num = cVal - 139;
        }else if (cVal >= 247 && cVal <= 250){
        	
        	nVal = glyph[j++];
        	// Covers 108..1131. For example, 247,0 gives 108 and 250,255 gives (3 << 8) + 255 +
        	// 108 = 1131.
        	i = (cVal - 247 << 8) + (nVal & 0xFF) + 108;
        	op.num = i;
        }else if (cVal >= 251 && cVal <= 254){
            
        	nVal = glyph[j++];
            // Mirror of the positive form, covering -108..-1131. For example, 251,0 gives -108.
            i = -(cVal - 251 << 8) - (nVal & 0xFF) - 108;
            op.num = i;
        }else if (cVal == 255){
            // Four following bytes, big-endian. Shifting into an int makes the result a signed
            // 32-bit value.
            i = (glyph[j++] & 0xFF);
            i = (i << 8) | (glyph[j++] & 0xFF);
            i = (i << 8) | (glyph[j++] & 0xFF);
            i = (i << 8) | (glyph[j++] & 0xFF);
            op.num = i;
        }else if (cVal == 12){
        	op.isNum = false;
        	// Escape byte 12 followed by b becomes 3072 + b, which is (12 << 8) + b. For example,
        	// 12 6 gives 3078, the seac case below.
        	op.op = 3072 + (glyph[j++] & 0xFF);
        }else{
        	op.isNum = false;
        	op.op = cVal;
        }
        // Multi-byte forms read past the first byte before this check. A token cut off by end is
        // therefore rejected only after the read.
        if (j > end) {
            throw new FoFiBoundsException();
        }
        
        // When the stack is already full, the decoded token is not stored, but the position still
        // advances.
        if (nOps < maxStackSize){
        	ops[nOps++] = op;
        }

        return j;
	}
	
	/**
	 * Converts a charstring to a Path
	 * @param charStrings charstring bytes
	 * @param len number of bytes to interpret
	 * @param subrs subroutines
	 * @param seac true to start a new path at the origin
	 * @param subrn true to keep the current state (subroutine call)
	 * @param path path to append to when seac is false
	 * @param wx1 start x when the state is reset
	 * @param wy1 start y when the state is reset
	 * @return the path, or null when a new path stays empty
	 */
	private Path cvtGlyphToPath(byte[] charStrings,
			int len, 
			byte[][] subrs,
			boolean seac,
			boolean subrn,
			Path path,
			int wx1,
			int wy1){
		int k1;
		int		op;
		int		i;
		
		// seac == true marks a top-level glyph. It gets a fresh Path and all pen and stack state
		// starts at the origin.
		if(seac){
			path = new Path();
			nOps = 0;
			nHints = 0;
			openPath = false;
			xLoc = 0;
			yLoc = 0;
			xLocStart = xLoc;
			yLocStart = yLoc;
			bInFlex = false;
		}else{
			// subrn == true is a callsubr, which must continue with the caller's pen, open path
			// and operands, so nothing is reset. The other case is a seac component, restarted at
			// (wx1, wy1) and appended to the caller's path.
			if (subrn == false){
				nOps = 0;
				nHints = 0;
				openPath = false;
				xLoc = wx1;
				yLoc = wy1;
				xLocStart = xLoc;
				yLocStart = yLoc;
				bInFlex = false;
			}
		}
		
		i = 0;
		while (i < len) {
			try{
				// Any token overrunning len ends interpretation quietly. The path built so far is
				// kept.
				k1 = getOp(charStrings, i, len);
				i = k1;
			}catch (FoFiBoundsException e) {
				break;
			}
			
			// operands accumulate until an operator is read
			if (ops[nOps-1].isNum){
				continue;
			}
			
			// Pops the operator itself, leaving nOps as the operand count.
			nOps--;
			op = ops[nOps].op; // this opcode

			switch (op) {
			
			// #hstem
			case 1:
				// Each stem takes a pair of operands. For example, four operands add two hints.
				nHints += nOps / 2;
				break;
				
			// #vstem
			case 3:
				nHints += nOps / 2;
				break;
			
			// #vmoveto
			case 4:
				// A new moveto first closes the open subpath, but not during flex, where moves
				// only collect reference points.
				if (openPath && !bInFlex) {
					if (xLoc != xLocStart || yLoc != yLocStart) {
						path.lineTo(xLocStart, yLocStart);
					}
					openPath = false;
				}
				// Only the first operand is read. Operands are indexed from ops[0] because the
				// stack is cleared after every operator.
				yLoc += ops[0].num;
				if (!bInFlex){
					xLocStart = xLoc;
					yLocStart = yLoc;
				}
				nOps = 0;
				continue;
			
			// #rmoveto
			case 21:
				if (openPath && !bInFlex) {
					if (xLoc != xLocStart || yLoc != yLocStart) {
						path.lineTo(xLocStart, yLocStart);
					}
					openPath = false;
				}
				xLoc += ops[0].num;
				yLoc += ops[1].num;
				if (!bInFlex){
					xLocStart = xLoc;
					yLocStart = yLoc;
				}
				nOps = 0;
				continue;
				
			// #hmoveto
			case 22:
				if (openPath && !bInFlex) {
					if (xLoc != xLocStart || yLoc != yLocStart) {
						path.lineTo(xLocStart, yLocStart);
					}
					openPath = false;
				}
				xLoc += ops[0].num;
				if (!bInFlex) {
					xLocStart = xLoc;
					yLocStart = yLoc;
				}
				nOps = 0;
				continue;
				
			// #hlineto
			case 6:
				if (!openPath) {
					path.moveTo(xLoc, yLoc);
					openPath = true;
				}
				// A zero-length line is not emitted, but the moveTo above still starts the
				// subpath.
				if (ops[0].num != 0) {
					xLoc += ops[0].num;
					path.lineTo(xLoc, yLoc);
				}
				nOps = 0;
				continue;
				
			// #vlineto
			case 7:
				if (!openPath) {
					path.moveTo(xLoc, yLoc);
					openPath = true;
				}
				if (ops[0].num != 0) {
					yLoc += ops[0].num;
					path.lineTo(xLoc, yLoc);
				}
				nOps = 0;
				continue;
				
			// #hsbw
			case 13:
				// Adds the side bearing operand to the starting x. The width operand in ops[1] is
				// not used.
				xLoc += ops[0].num;
				break;
				
			// #rlineto
			case 5:
				if (!openPath) {
					path.moveTo(xLoc, yLoc);
					openPath = true;
				}
				xLoc += ops[0].num;
				yLoc += ops[1].num;
				path.lineTo(xLoc, yLoc);
				break;
				
			// #vhcurveto
			case 30:
				if (!openPath) {
					path.moveTo(xLoc, yLoc);
					openPath = true;
				}
				yLoc += ops[0].num;
				int xLoc1 = xLoc;
				int yLoc1 = yLoc;
				xLoc += ops[1].num;
				yLoc += ops[2].num;
				int xLoc2 = xLoc;
				int yLoc2 = yLoc;
				xLoc += ops[3].num;
				path.cubicTo(xLoc1, yLoc1,xLoc2,yLoc2,xLoc,yLoc);
				break;
			
			// #hvcurveto
			case 31:
				if (!openPath) {
					path.moveTo(xLoc, yLoc);
					openPath = true;
				}
				xLoc += ops[0].num;
				xLoc1 = xLoc;
				yLoc1 = yLoc;
				xLoc += ops[1].num;
				yLoc += ops[2].num;
				xLoc2 = xLoc;
				yLoc2 = yLoc;
				yLoc += ops[3].num;
				path.cubicTo(xLoc1, yLoc1,xLoc2,yLoc2,xLoc,yLoc);
				break;
				
			// #rrcurveto
			case 8:
				if (!openPath) {
					path.moveTo(xLoc, yLoc);
					openPath = true;
				}
				xLoc += ops[0].num;
				yLoc += ops[1].num;
				xLoc1 = xLoc;
				yLoc1 = yLoc;
				xLoc += ops[2].num;
				yLoc += ops[3].num;
				xLoc2 = xLoc;
				yLoc2 = yLoc;
				xLoc += ops[4].num;
				yLoc += ops[5].num;
				path.cubicTo(xLoc1, yLoc1,xLoc2,yLoc2,xLoc,yLoc);
				break;
				
			// #closepath
			case 9:
				if (openPath) {
					if (xLoc != xLocStart || yLoc != yLocStart) {
						path.lineTo(xLocStart, yLocStart);
					}
					openPath = false;
				}
				nOps = 0;
				continue;
				
			// #endchar
			case 14:
				// endchar closes exactly as closepath does. The bytes after it are still read
				// until len.
				if (openPath) {
					if (xLoc != xLocStart || yLoc != yLocStart) {
						path.lineTo(xLocStart, yLocStart);
					}
					openPath = false;
				}
				nOps = 0;
				continue;
				
			// #callsubr
			case 10:
				// The subroutine number is the top operand. Operands below it stay on the stack
				// for the subroutine, because the recursive call shares ops and nOps.
				if (nOps > 0){
					int subrIdx = ops[nOps - 1].num;
					nOps--;
					if (subrs != null && subrIdx >= 0 && subrIdx < subrs.length
							&& subrs[subrIdx] != null && callDepth < maxCallDepth) {
						callDepth++;
						try {
							// wx1 and wy1 are ignored here because subrn == true keeps the
							// caller's state.
							cvtGlyphToPath(subrs[subrIdx], subrs[subrIdx].length, subrs, false, true, path, 0, 0);
						} finally {
							callDepth--;
						}
					}
				}
				continue;
				
			case 11:
				continue; // #return
				
			// #dotsection
			case 3072:
				nOps = 0;
				continue;
				
			// #vstem3 / #hstem3
			case 3073:
			case 3074:
				nOps = 0;
				continue;
			
			// #pop
			case 3089:
				// Drops one stack entry. After the flex end below, two pops followed by
				// setcurrentpoint read the values written into ops[0] and ops[1].
				nOps--;
				continue;
				
			// #seac
			case 3078:
				// The five operands are copied to locals first, because the recursive calls below
				// reuse the shared ops stack.
				xLoc1 = xLoc;
				int width = ops[nOps - 5].num;
				int baseline = ops[nOps - 4].num;
				int alt = ops[nOps - 3].num;
				int baseChar = ops[nOps - 2].num;
				int accentChar = ops[nOps - 1].num;
				if (callDepth < maxCallDepth) {
					callDepth++;
					try {
						int charIdx = findCharStringIndex(baseChar);
						if (charIdx > 0) {
							// The base character is drawn with its pen restarted at the origin.
							cvtGlyphToPath(this.charStrings[charIdx], this.charStrings[charIdx].length, subrs, false, false, path, 0, 0);
						}
						charIdx = findCharStringIndex(accentChar);
						if (charIdx > 0) {
							// The accent starts at x = xLoc1 + baseline - width and y = alt. For
							// example, xLoc1 50, width 20 and baseline 100 place it at x = 130.
							cvtGlyphToPath( this.charStrings[charIdx], this.charStrings[charIdx].length,
									subrs, false, false, path, xLoc1 + baseline - width,alt);
						}
					} finally {
						callDepth--;
					}
				}
				// Both component calls reset the stack, so clearing it here keeps the outer
				// charstring's count at zero.
				nOps = 0;
				continue;
			
			// #sbw
			case 3079:
				xLoc += ops[0].num;
				yLoc += ops[1].num;
				break;
				
			// #callothersubr: othersubr 0 ends a flex, 1 and 2 mark flex points
			case 3088:
				// Othersubr 0 with stack flexheight x y 3 0: after popping the 0, the current
				// point goes into ops[0] and ops[1]. The flex is drawn as one straight line to the
				// current point.
				if (nOps >= 5 && ops[nOps - 1].num == 0) {
					nOps--;
					ops[nOps - 4].num = xLoc;
					ops[nOps - 3].num = yLoc;
					path.lineTo(xLoc, yLoc);
					bInFlex = false;
					continue;
				}
				// Othersubrs 1 and 2 mark flex points. The othersubr number and the argument count
				// are dropped, and bInFlex suppresses subpath handling in moves.
				if (nOps >= 2 && ops[nOps - 1].num < 3) {
					nOps -= 2;
					bInFlex = true;
					continue;
				}
				// Any other othersubr just loses its number and argument count. Its arguments stay
				// on the stack for the pops that follow.
				nOps -= 2;
				continue;
				
			// #setcurrentpoint
			case 3105:
				// Sets an absolute position. After a flex this is the point written into ops[0]
				// and ops[1] above, so the pen stays at the flex end.
				xLoc = ops[0].num;
				yLoc = ops[1].num;
				break;
			default:
				// Operators not handled here discard all pending operands.
				nOps = 0;
				continue;
			}
			// Reached only by cases that break. Operands are cleared after every drawing operator.
			nOps = 0;
		}
		
		// Only the top-level call may report an empty glyph as null. Nested calls always return
		// the path they were given.
		if (seac && path.isEmpty()) {
			path = null;
		}
		return path;
	}
	
	/**
	 * Compares str with the file bytes starting at start. A mismatch or running off the end of the
	 * data gives false.
	 */
	boolean cmpBytes(int start, String str)
	{
		try {
			for (int k = 0; k < str.length(); k++) {
				if (getChar(start + k) != str.charAt(k)) {
					return false;
				}
			}
			return true;
		} catch (FoFiBoundsException e) {
			return false;
		}
	}

	public void convertToPaths(){
		
		// Glyph indices equal charstring indices. Paths are converted only when loadGlyphPath asks
		// for them.
		nGlyphs = charStrings.length;
		
		// identity mapping from char codes to glyphs
		int n = Math.max(256, nGlyphs);
		// Entries at or above nGlyphs keep Java's default of 0 and therefore map to glyph 0.
		charToGlyphTable = new int[n];
		
		glyphPaths = new Path[nGlyphs];
		glyphPathLoaded= new boolean[nGlyphs];
		
		for (int k = 0; k < nGlyphs; k++) {
			charToGlyphTable[k] = k;
		}
	}

	/**
	 * Maps a standard-encoding code to a glyph name, then searches glyphNameTable linearly.
	 * Returns -1 when the code is out of range, has no name, or the name is absent.
	 */
	public int findCharStringIndex(int code)
	{
		int i;

		if (code < 0 || code >= FontEncodingTables.standardEncoding.length) {
			return -1;
		}
		String charName = FontEncodingTables.standardEncoding[code];
		
		if (charName != null){
			for (i = 0; i < glyphNameTable.length; i++) {
				if (charName.compareTo(glyphNameTable[i]) == 0) return i;
			}
		}
		
		return -1;
	}

	int findNextLineStart(byte[] s, int i, int l){
		// Skips the rest of the current line, then every CR and LF after it, so blank lines are
		// passed over too. Returns l when the data ends.
		while ((i < l) && (s[i] != '\r') && (s[i] != '\n')) {
			i++;
		}
		while ((i < l) && ((s[i] == '\r') || (s[i] == '\n'))) {
			i++;
		}
		return i;
	}
	int findNextTokenStart(byte[] s, int i, int l){
		// Only spaces and tabs are skipped. Line ends stop the scan.
		while ((i < l) && ((s[i] == ' ') || (s[i] == '\t'))) {
			i++;
		}
		return i;
	}

	int findTokenLength(byte[] s, int i, int l){
		int j = i;
		// Returns 0 when i already points at whitespace or at l.
		while ((j < l) && (s[j] != ' ') && (s[j] != '\t') && (s[j] != '\r') && (s[j] != '\n')) {
			j++;
		}
		return j - i;
	}

	public String[] getEncoding() {
		if (!parsed) {
			parse();
		}
		return encoding;
	}

	int getIntTokenValue(byte[] s, int i, int l){
		int x = 0;
		// Accepts plain decimal digits only. For example, "15" gives 15, "-3" gives invalidInt,
		// and a zero-length token gives 0.
		for (int j = i; j < i + l; j++) {
			if ((s[j] < '0') || (s[j] > '9')) {
				x = invalidInt;
				break;
			}
			x = x * 10 + (s[j] - '0');
		}
		return x;
	}

	public String getName() {
		if (!parsed) {
			parse();
		}
		return name;
	}

	int getNextLine(int pos){
		int i = pos;
		// Works on offsets relative to start. It stops past one CR, one LF, or a CR LF pair, and
		// returns len when there is no line end.
		while ((i < len) && (file[start + i] != '\n') && (file[start + i] != '\r')) {
			i++;
		}
		if ((i < len) && (file[start + i] == '\r')) {
			i++;
		}
		if ((i < len) && (file[start + i] == '\n')) {
			i++;
		}
		return i;
	}

	/**
	 * Returns the next whitespace-delimited token in [tokPtr, tokEnd) with '[' and ']' removed, so
	 * "[0.001" yields "0.001". Returns null when only blanks remain or the data ends.
	 */
	String getToken() {
		String s = null;
		StringBuffer buf = new StringBuffer();
		try {
			while ((tokPtr < tokEnd) && ((getChar(tokPtr) == ' ') || (getChar(tokPtr) == '\t'))) {
				tokPtr++;
			}
			if (tokPtr >= tokEnd) {
				return null;
			}
			for (; (tokPtr < tokEnd)
					&& (getChar(tokPtr) != ' ')
					&& (getChar(tokPtr) != '\t')
					&& (getChar(tokPtr) != '\r')
					&& (getChar(tokPtr) != '\n'); tokPtr++) {
				char c = getChar(tokPtr);
				if ((c != '[') && (c != ']')) {
					buf.append(c);
				}
			}
			s = buf.toString();
		} catch (FoFiBoundsException e) {
		}
		
		return s;
	}
	
	@Override
	public void loadGlyphPath(int glyphInd) {
		Path tmpPath;
		try {
			if(glyphInd < nGlyphs){
				if(charStrings != null && charStrings[glyphInd] != null){
					tmpPath = cvtGlyphToPath(charStrings[glyphInd], charStrings[glyphInd].length, subrs, true, false, null, 0, 0);
					glyphPaths[glyphInd] = tmpPath;
				}
				glyphPathLoaded[glyphInd] = true;
			}
		}catch (Exception e) {	
		}
	}

	String makeString(byte[] s, int i, int l){
		StringBuffer buf = new StringBuffer(l);
		for (int k = 0; k < l; k++) {
			// Each byte becomes the char with the same 0..255 value.
			buf.append((char) (s[i + k] & 0xff));
		}
		return buf.toString();

	}

	public void parse() {
		int i;
		String tok;
		int t;
		
		glyphBoxHeight = 0;
		
		int encAscii;
		try {

			// skip the binary segment header
			if (getChar(0) == 0x80) {
				i = 0 + 6;
				encAscii = 1;
			} else {
				i = 0;
				encAscii = 0;
			}
		} catch (FoFiBoundsException e) {
			return;
		}
		int line = 1;
		// Only the first 100 lines are examined. The loop also stops early once the name, scale,
		// encoding and charstrings are all known.
		while ((line <= 100) && (i < len)) {
			if ((name == null) || (glyphBoxHeight == 0) || (encoding == null) || (charStrings == null)) {

				if ((name == null) && cmpBytes(i, "/FontName")) {
					int j = i + 9;
					try{
						while (getChar(j) != '/') {
							++j;
						}
						++j;
						int k = j;
						while ((getChar(k) != ' ') && (getChar(k) != '\t') && (getChar(k) != '\n') && (getChar(k) != '\r')) {
							++k;
						}
						name = getString(j, k - j);
					}catch(FoFiBoundsException fbe){
						name = null;
					}
					i = getNextLine(i);
				} else if ((glyphBoxHeight == 0) && cmpBytes(i, "/FontMatrix")) {
					int j = getNextLine(i);
					// Skips the 11 characters of "/FontMatrix" and reads its first number. For
					// example, 0.001 gives glyphBoxHeight 1000. A non-positive or unreadable value
					// leaves it 0.
					i += 11;
					try{
						tokPtr = i;
						tokEnd = j;
						tok = getToken();
						double dVal = Double.parseDouble(tok);
						if (dVal > 0){
							glyphBoxHeight = (float) (1 / dVal);
						}
					}catch(Exception e){
					}
					i = j;
				} else if ((encoding == null) && cmpBytes(i, "/Encoding StandardEncoding def")) {
					encoding = FoFiEncodings.type1StandardEncoding;
				} else if ((encoding == null) && cmpBytes(i, "/Encoding 256 array")) {

					encoding = new String[256];
					for (int k = 0; k < 256; k++) {
						encoding[k] = null;
					}
					i = getNextLine(i);
					// At most 300 lines are read. Each "dup code /name put" fills one slot, and a
					// line whose second token is "def" ends the array.
					for (int k = 0; (k < 300) && (i < len); k++) {
						int j = getNextLine(i);
						if (j >= len) {
							break;
						}
						try{
							tokPtr = i;
							tokEnd = j;
							tok = getToken();
							if ((tok != null) && tok.equals("dup")) {
								tok = getToken();
								// Codes written in radix form "8#101" are parsed as octal, so this
								// one gives 65.
								if (tok.length() > 2 && tok.charAt(0) == '8' && tok.charAt(1) == '#') {
									t = Integer.parseInt(tok.substring(2),8);
								} else {
									t = Integer.parseInt(tok);
								}
								if (t < 256) {
									tok = getToken();
									if (tok != null && tok.startsWith("/")) encoding[t] = tok.substring(1);
								}
							} else {
								tok = getToken();
								if(tok != null && tok.equals("def")){
									break;
								}
							}
						}catch (NumberFormatException ne){
						}
						i = j;
					}
				} else if (cmpBytes(i, "currentfile eexec")) {
					// Skips the 17-character keyword plus one byte. When a segment header was
					// present, it also skips six more bytes.
					int j = encAscii != 0 ? 24 : 18;
					byte[] data = new byte[len - (i + j)];
					int k = 0;
					i += j;
					// eexec decryption
					try{
						int r = 55665;
						// Every remaining byte is decrypted. The loop leaves i at len, which ends
						// the line loop.
						for (j = 0; j < data.length; j++, i++) {
							char c = getChar(i);
							data[k++] = (byte) (c ^ (r >> 8));
							r = ((c + r) * encryptMultiplier + encryptIncrement);
						}
					}catch(FoFiBoundsException fbe){
						k=0;
					}
					if (k > 0) {
						parseUnencrypted(data, k);
					}
				} else {
					i = getNextLine(i);
				}
				++line;
			} else {
				break;
			}
		}
		if (glyphBoxHeight == 0){
			glyphBoxHeight = 1000;
		}
		
		if (charStrings != null) {
			convertToPaths();
		}
		
		parsed = true;
	}

	void parseUnencrypted(byte[] data, int p){
		int lenIV = 4;
		// The first four decrypted bytes are skipped. lenIV defaults to 4 until a /lenIV entry
		// overrides it.
		int i = 4;
		boolean done = false;
		
		while (!done) {
			// lines starting with '%' are comments
			if (data[i] != '%') {
				// "end" counts as the finish only after the charstrings have been read.
				if ((charStrings != null)
						&& (data[i] == 'e')
						&& (data[i + 1] == 'n')
						&& (data[i + 2] == 'd')) {
					done = true;
				} else {
					boolean tokenEnd = false;
					int k = i;
					int l = 0;
					while (true) {
						l = findTokenLength(data, k, p);
						if ((l <= 0) || tokenEnd || done) {
							break;
						}
						if (data[k] == '/') {
							if ((data[k + 1] == 'l')
									&& (data[k + 2] == 'e')
									&& (data[k + 3] == 'n')
									&& (data[k + 4] == 'I')
									&& (data[k + 5] == 'V')) {
								k = findNextTokenStart(data, k + l + 1, p);
								l = findTokenLength(data, k, p);
								if (l > 0) {
									int j;
									j = getIntTokenValue(data, k, l);
									// lenIV must be a digit string of 0..4. Anything else stops
									// the whole scan.
									if ((j == invalidInt) || (j < 0) || (j > 4)) {
										done = true;
									} else {
										lenIV = j;
									}
								}
								tokenEnd = true;
							} else if ((data[k + 1] == 'S')
									&& (data[k + 2] == 'u')
									&& (data[k + 3] == 'b')
									&& (data[k + 4] == 'r')
									&& (data[k + 5] == 's')) {
								k = findNextTokenStart(data, k + l + 1, p);
								l = findTokenLength(data, k, p);
								if (l > 0) {
									int j;
									j = getIntTokenValue(data, k, l);
									if ((j == invalidInt) || (j < 0)) {
										done = true;
									} else {
										// The array size is capped at the data length, so a huge
										// declared count cannot allocate more slots than there are
										// bytes.
										subrs = new byte[Math.min(j, p)][];
										k = findNextLineStart(data, k, p);
										boolean doLoop = true;
										for (int subIdx = 0; subIdx < j && doLoop; subIdx++) {
											l = findTokenLength(data, k, p);
											if ((l == 3)
													&& (data[k] == 'd')
													&& (data[k + 1] == 'u')
													&& (data[k + 2] == 'p')) {
												// Expects "dup index length RD <bytes>". The token
												// after the length is skipped, plus one separator
												// byte, to reach the raw bytes.
												int m = findNextTokenStart(data, k + 3, p);
												l = findTokenLength(data, m, p);
												int idx = getIntTokenValue(data, m, l);
												m = findNextTokenStart(data, m + l, p);
												l = findTokenLength(data, m, p);
												int n = getIntTokenValue(data, m, l);
												if ((n == invalidInt) || (n < 0)) {
													done = true;
													k = m;
												} else {
													m = findNextTokenStart(data, m + l, p);
													l = findTokenLength(data, m, p);
													m = m + l + 1;
													// Indices outside the array are skipped, but the
													// scan still moves past their bytes.
													if (idx >= 0 && idx < subrs.length) {
														subrs[idx] = UnencryptBuffer(data, m, n, lenIV);
													}
													k = findNextLineStart(data, m + n, p);
													if (k == p) {
														doLoop = false;
														done = true;
													}
												}
											} else {
												doLoop = false;
											}
										}
									}
								}
								tokenEnd = true;
							} else if ((data[k + 1] == 'C')
									&& (data[k + 2] == 'h')
									&& (data[k + 3] == 'a')
									&& (data[k + 4] == 'r')
									&& (data[k + 5] == 'S')
									&& (data[k + 6] == 't')
									&& (data[k + 7] == 'r')
									&& (data[k + 8] == 'i')
									&& (data[k + 9] == 'n')
									&& (data[k + 10] == 'g')
									&& (data[k + 11] == 's')) {
								k = findNextTokenStart(data, k + l + 1, p);
								l = findTokenLength(data, k, p);
								int j = getIntTokenValue(data, k, l);
								// More than 1000 glyphs, or an unreadable count, leaves
								// charStrings null.
								if ((j != invalidInt) && (j >= 0) && (j <= 1000)) {
									charStrings = new byte[j][];
									glyphNameTable = new String[j];
									k = findNextLineStart(data, k, p);
									if (k == p) {
										done = true;
									}
									boolean doLoop = !done;
									for (int idx = 0; (idx < j) && doLoop; idx++) {
										// Each entry line must start with "/name length RD
										// <bytes>". The first line that does not stops the loop,
										// leaving later entries null.
										if (data[k] == '/') {
											int m = k + 1;
											l = findTokenLength(data, m, p);
											glyphNameTable[idx] = makeString(data,m,l);
											m = findNextTokenStart(data, m + l, p);
											l = findTokenLength(data, m, p);
											int n = getIntTokenValue(data, m, l);
											if ((n == invalidInt) || (n < 0)) {
												doLoop = false;
												k = m;
											} else {
												m = findNextTokenStart(data, m + l, p);
												m = m + findTokenLength(data, m, p) + 1;
												charStrings[idx] = UnencryptBuffer(data, m,	n, lenIV);
												k = findNextLineStart(data, m + n, p);
												if (k == p) {
													doLoop = false;
												}
											}
										} else {
											doLoop = false;
										}
									}
								}
								// Nothing after the charstrings is scanned.
								done = true;
							} else {
								tokenEnd = true;
							}
						}
						if (!tokenEnd) {
							k = findNextTokenStart(data, k + l, p);
						}
					}
					i = k;
				}
			}
			i = findNextLineStart(data, i, p);
			if (i == p) {
				done = true;
			}
		}
	}
	
	/**
	 * Decrypts l bytes of s starting at o and drops the first n plain bytes. For example, l = 12
	 * and n = 4 give 8 bytes. Returns null when l is not greater than n or the range leaves s.
	 */
	byte[] UnencryptBuffer(byte[] s, int o, int l, int n){

		byte[] data;//data buf
		
		if (l > n && o >= 0 && l <= s.length - o){
			data = new byte[l - n];
			int k = -n;
			int r = 4330;
			for (int i = 0; i < l; i++) {
				int c = s[o + i] & 0xff;
				// The key still advances over the dropped bytes, because each later byte depends
				// on it.
				if (k >= 0) {
					data[k] = (byte) (c ^ (r >> 8));
				}
				++k;
				r = ((c + r) * encryptMultiplier + encryptIncrement);
			}
		}else{
			data = null;
		}

		return data;
	}
	
	public static FoFiType1 load(String fileName){
		FoFiType1 type1 = null;
		// Returns null when the file cannot be read. Parsing is deferred until first use.
		byte[] fileBuf = FoFiBase.readFile(fileName);
		if (fileBuf != null){
			type1 = new FoFiType1 (fileBuf, fileBuf.length);
		}else{
			type1 = null;
		}
		return type1;
	}
	
	/**
	 * Wraps the given buffer and length without parsing.
	 */
	public static FoFiType1 make(byte[] data, int len){
		return new FoFiType1 (data, len);
	}
	
	/**
	 * An entry on the charstring operand stack: a number or an operator.
	 */
	static class Type1Op {
		boolean isNum;
		int op;
		int num;
	}
}
