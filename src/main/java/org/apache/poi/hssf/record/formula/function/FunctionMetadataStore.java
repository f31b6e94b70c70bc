/*
 * Builds, once when the class loads, static tables describing spreadsheet functions, and offers a
 * case-insensitive name lookup over one of them. A single static initializer fills two
 * alphabetically sorted name arrays, an insertion-ordered map of FunctionEntryData keyed by name,
 * and a list of FunctionEntryData rows in which several numeric indexes and names occur more than
 * once. findByName scans that list from start to end and keeps the last row whose name matches, so
 * rows added later in the initializer shadow earlier rows with the same name. Every table is a
 * public static final field, and the class keeps no per-instance state; the only ordering the code
 * needs is that class initialization finishes before a lookup.
 */
package org.apache.poi.hssf.record.formula.function;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import unnamed.FunctionEntryData;

/**
 * Metadata of the built-in spreadsheet functions.
 * 
 */
public class FunctionMetadataStore {

	/**
	 * Ordered rows searched by findByName. Order matters because the lookup keeps the last match,
	 * and this list allows the same index or name more than once; TRUNC, for example, is added
	 * twice with index 197. The list must exist before the static block appends to it. That holds
	 * because field initializers and the static block run in textual order. If this declaration
	 * were moved below the block, the first add would hit a null field.
	 */
	public static final ArrayList functionsMetadata = new ArrayList();
	/**
	 * Name-keyed rows that iterate in the order each key was first put. Three puts below share the
	 * empty-string key. Putting an existing key into a LinkedHashMap replaces the value but keeps
	 * the key's original position. So that key ends up holding the index 318 row while sitting
	 * where the index 11 row was first put, right after MAX.
	 */
	public static final LinkedHashMap functionsMetadata2007 = new LinkedHashMap();
	
	/**
	 * Assigned exactly once, inside the static block below. Being final, it cannot be reassigned,
	 * but the array's elements can still be written by any caller.
	 */
	public static final String[] analysisToolpackFunctions;
	/**
	 * Assigned exactly once, inside the static block below. The trailing comments there number
	 * each position from 00 upward.
	 */
	public static final String[] supportedFunctionsNames;

	static {
		// Names in ascending alphabetical order, with empty strings at some positions that keep
		// the sequence numbering intact. Inserting or removing an entry shifts the position of
		// every later name, so the numbered comments would then have to be renumbered to stay
		// accurate.
		supportedFunctionsNames = new String[] {
			"ABS",			/*00 */
			"ACOS",			/*01 */
			"ACOSH",		/*02 */
			"ADDRESS",		/*03 */
			"AND",			/*04 */
			"ASIN",			/*05 */
			"ASINH",		/*06 */
			"ATAN",			/*07 */
			"ATAN2",		/*08 */
			"ATANH",		/*09 */
			"AVEDEV",		/*10 */
			"AVERAGE",		/*11 */
			"CEILING",		/*12 */
			"CHAR",			/*13 */
			"CHOOSE",		/*14 */
			"CODE",			/*15 */
			"COLUMN",		/*16 */
			"COLUMNS",		/*17 */
			"COMBIN",		/*18 */
			"CONCATENATE",	/*19 */
			"COS",			/*20 */
			"COSH",			/*21 */
			"COUNT",		/*22 */
			"COUNTA",		/*23 */
			"COUNTBLANK",	/*24 */
			"COUNTIF",		/*25 */
			"DATE",			/*26 */
			"DATEVALUE",	/*27 */
			"DAY",			/*28 */
			"DAYS360",		/*29 */
			"DEGREES",		/*30 */
			"",				/*31 */
			"DOLLAR",		/*32 */
			"ERROR.TYPE",	/*33 */
			"EVEN",			/*34 */
			"EXACT",		/*35 */
			"EXP",			/*36 */
			"FACT",			/*37 */
			"FALSE",		/*38 */
			"FIND",			/*39 */
			"FLOOR",		/*40 */
			"",				/*41 */
			"HLOOKUP",		/*42 */
			"HOUR",			/*43 */
			"",				/*44 */
			"INDEX",		/*45 */
			"INT",			/*46 */
			"",				/*47 */
			"ISBLANK",		/*48 */
			"ISERR",		/*49 */
			"ISERROR",		/*50 */
			"ISLOGICAL",	/*51 */
			"ISNA",			/*52 */
			"ISNONTEXT",	/*53 */
			"ISNUMBER",		/*54 */
			"ISREF",		/*55 */
			"ISTEXT",		/*56 */
			"KURT",			/*57 */
			"LARGE",		/*58 */
			"LEFT",			/*59 */
			"LEN",			/*60 */
			"",				/*61 */
			"LOG",			/*62 */
			"LOG10",		/*63 */
			"LOOKUP",		/*64 */
			"LOWER",		/*65 */
			"MATCH",		/*66 */
			"MAX",			/*67 */
			"MAXA",			/*68 */
			"MEDIAN",		/*69 */
			"MID",			/*70 */
			"MIN",			/*71 */
			"MINA",			/*72 */
			"MINUTE",		/*73 */
			"MOD",			/*74 */
			"MODE",			/*75 */
			"MONTH",		/*76 */
			"",				/*77 */
			"NOT",			/*78 */
			"NOW",			/*79 */
			"NPER",			/*80 */
			"",				/*81 */
			"",				/*82 */
			"OFFSET",		/*83 */
			"",				/*84 */
			"",				/*85 */
			"",				/*86 */
			"POWER",		/*87 */
			"PRODUCT",		/*88 */
			"PROPER",		/*89 */
			"",				/*90 */
			"RADIANS",		/*91 */
			"RAND",			/*92 */
			"REGISTER.ID",	/*93 */
			"REPLACE",		/*94 */
			"REPT",			/*95 */
			"RIGHT",		/*96 */
			"ROUND",		/*97 */
			"ROUNDDOWN",	/*98 */
			"ROUNDUP",		/*99 */
			"ROW",			/*100 */
			"ROWS",			/*101 */
			"SECOND",		/*102 */
			"SIGN",			/*103 */
			"SIN",			/*104 */
			"SINH",			/*105 */
			"SKEW",			/*106 */
			"",				/*107 */
			"SMALL",		/*108 */
			"SQRT",			/*109 */
			"STDEV",		/*110 */
			"STDEVA",		/*111 */
			"STDEVP",		/*112 */
			"STDEVPA",		/*113 */
			"SUBSTITUTE",	/*114 */
			"SUM",			/*115 */
			"SUMPRODUCT",	/*116 */
			"",				/*117 */
			"",				/*118 */
			"",				/*119 */
			"",				/*120 */
			"",				/*121 */
			"TAN",			/*122 */
			"TANH",			/*123 */
			"TIME",			/*124 */
			"TIMEVALUE",	/*125 */
			"TODAY",		/*126 */
			"TRIM",			/*127 */
			"TRUE",			/*128 */
			"TRUNC",		/*129 */
			"TYPE",			/*130 */
			"UPPER",		/*131 */
			"VALUE",		/*132 */
			"VAR",			/*133 */
			"VARA",			/*134 */
			"VARP",			/*135 */
			"VARPA",		/*136 */
			"",				/*137 */
			"",				/*138 */
			"YEAR",			/*139 */
		};

		// A second alphabetical name list, with empty strings at some positions and no position
		// comments. None of these names, EDATE for example, has a row in functionsMetadata, so
		// findByName returns null for them.
		analysisToolpackFunctions = new String[] {
			"ACCRINT",
			"ACCRINTM",
			"AMORDEGRC",
			"AMORLINC",
			"BESSELI",
			"BESSELJ",
			"BESSELK",
			"BESSELY",
			"",
			"",
			"",
			"COMPLEX",
			"CONVERT",
			"COUPDAYBS",
			"COUPDAYS",
			"COUPDAYSNC",
			"COUPNCD",
			"COUPNUM",
			"COUPPCD",
			"CUMIPMT",
			"CUMPRINC",
			"",
			"",
			"",
			"DELTA",
			"DISC",
			"DOLLARDE",
			"DOLLARFR",
			"DURATION",
			"EDATE",
			"EFFECT",
			"EOMONTH",
			"",
			"",
			"EUROCONVERT",
			"FACTDOUBLE",
			"FVSCHEDULE",
			"",
			"GESTEP",
			"",
			"",
			"",
			"IMABS",
			"IMAGINARY",
			"IMARGUMENT",
			"IMCONJUGATE",
			"IMCOS",
			"IMDIV",
			"IMEXP",
			"",
			"IMLOG10",
			"IMLOG2",
			"IMPOWER",
			"IMPRODUCT",
			"IMREAL",
			"IMSIN",
			"IMSQRT",
			"IMSUB",
			"IMSUM",
			"INTRATE",
			"ISEVEN",
			"ISODD",
			"",
			"MDURATION",
			"MROUND",
			"MULTINOMIAL",
			"NETWORKDAYS",
			"NOMINAL",
			"",
			"",
			"",
			"ODDFPRICE",
			"",
			"ODDLPRICE",
			"ODDLYIELD",
			"PRICE",
			"PRICEDISC",
			"PRICEMAT",
			"QUOTIENT",
			"RANDBETWEEN",
			"RECEIVED",
			"SERIESSUM",
			"",
			"TBILLEQ",
			"TBILLPRICE",
			"TBILLYIELD",
			"",
			"WORKDAY",
			"XIRR",
			"",
			"YEARFRAC",
			"",
			"",
			"YIELDMAT",
		};
		

		// Each put here has a counterpart row in functionsMetadata with the same index, name, byte
		// values and flag, but with 255 as the fourth argument where the list has 30. For example,
		// SUM is (4, 1, 255) here and (4, 1, 30) in the list. The list's SUBTOTAL (344) and
		// GETPIVOTDATA (358) rows also have 30 but get no entry in this map.
		functionsMetadata2007.put("COUNT", new FunctionEntryData(0, "COUNT", 0,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("SUM", new FunctionEntryData(4, "SUM", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("AVERAGE", new FunctionEntryData(5, "AVERAGE", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("MIN", new FunctionEntryData(6, "MIN", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("MAX", new FunctionEntryData(7, "MAX", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		// This is the first of three puts under the same empty-string key. The later puts for
		// indexes 37 and 318 overwrite this value, so only the last one survives in the map.
		functionsMetadata2007.put("", new FunctionEntryData(11, "", 2,	255, (byte) '\040', new byte[]{}, false));
		functionsMetadata2007.put("STDEV", new FunctionEntryData(12, "STDEV", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("AND", new FunctionEntryData(36, "AND", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		// This put replaces the index 11 value stored under the same key one line up. The byte
		// array and the third argument also change, from 2 to 1.
		functionsMetadata2007.put("", new FunctionEntryData(37, "", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("VAR", new FunctionEntryData(46, "VAR", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		// CHOOSE differs from its neighbours: its fifth argument is '\000' and its byte array is
		// empty. The list row at index 100 has the same values.
		functionsMetadata2007.put("CHOOSE", new FunctionEntryData(100, "CHOOSE", 2,	255, (byte) '\000', new byte[]{}, false));
		functionsMetadata2007.put("COUNTA", new FunctionEntryData(169, "COUNTA", 0,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("PRODUCT", new FunctionEntryData(183, "PRODUCT", 0,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("STDEVP", new FunctionEntryData(193, "STDEVP", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("VARP", new FunctionEntryData(194, "VARP", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("MEDIAN", new FunctionEntryData(227, "MEDIAN", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		// SUMPRODUCT's byte array holds '\100' rather than 0. The same holds for MODE two entries
		// below and the matching list rows, so these values must stay in step if either table is
		// edited.
		functionsMetadata2007.put("SUMPRODUCT", new FunctionEntryData(228, "SUMPRODUCT", 1,	255, (byte) '\040', new byte[]{(byte) '\100'}, false));
		functionsMetadata2007.put("AVEDEV", new FunctionEntryData(269, "AVEDEV", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		// This is the last put under the empty-string key, so the map's final value for that key
		// is this index 318 row.
		functionsMetadata2007.put("", new FunctionEntryData(318, "", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("GEOMEAN", new FunctionEntryData(319, "GEOMEAN", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("HARMEAN", new FunctionEntryData(320, "HARMEAN", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("SUMSQ", new FunctionEntryData(321, "SUMSQ", 0,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("KURT", new FunctionEntryData(322, "KURT", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("SKEW", new FunctionEntryData(323, "SKEW", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("MODE", new FunctionEntryData(330, "MODE", 1,	255, (byte) '\040', new byte[]{(byte) '\100'}, false));
		// CONCATENATE has 0 as its third argument and '\040' in its byte array. This mirrors the
		// list row at index 336.
		functionsMetadata2007.put("CONCATENATE", new FunctionEntryData(336, "CONCATENATE", 0,	255, (byte) '\040', new byte[]{(byte) '\040'}, false));
		functionsMetadata2007.put("AVERAGEA", new FunctionEntryData(361, "AVERAGEA", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("MAXA", new FunctionEntryData(362, "MAXA", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("MINA", new FunctionEntryData(363, "MINA", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("STDEVPA", new FunctionEntryData(364, "STDEVPA", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("VARPA", new FunctionEntryData(365, "VARPA", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("STDEVA", new FunctionEntryData(366, "STDEVA", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("VARA", new FunctionEntryData(367, "VARA", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));

		// First block of list rows, with ascending indexes from 0 to 199 and gaps such as 53 to
		// 55. Fixed-range rows often carry one byte per position up to the fourth argument: MID
		// (31, 3, 3) has three bytes and RATE (60, 3, 6) has six. Many rows with 30 as the fourth
		// argument, such as SUM, carry one byte, and some, such as CHOOSE, carry none.
		functionsMetadata.add(new FunctionEntryData(0	,"COUNT"	,0	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		// This row and INDEX, OFFSET, CHOOSE and INDIRECT below use '\000' as the fifth argument,
		// where most rows use '\040'.
		functionsMetadata.add(new FunctionEntryData(1	,""			,2	,3	,(byte)'\000'	,new byte[]{}			,false));
		functionsMetadata.add(new FunctionEntryData(2	,"ISNA"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(3	,"ISERROR"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(4	,"SUM"		,1	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(5	,"AVERAGE"	,1	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(6	,"MIN"		,1	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(7	,"MAX"		,1	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(8	,"ROW"		,0	,1	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(9	,"COLUMN"	,0	,1	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(10	,""			,0	,0	,(byte)'\040'	,new byte[]{}			,false));
		functionsMetadata.add(new FunctionEntryData(11	,""			,2	,30	,(byte)'\040'	,new byte[]{}			,false));
		functionsMetadata.add(new FunctionEntryData(12	,"STDEV"	,1	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(13	,"DOLLAR"	,1	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		// FIXED appears here as (14, 2, 2). A later row at index 14 uses (2, 3) with three bytes,
		// so findByName("fixed") returns that later row, not this one.
		functionsMetadata.add(new FunctionEntryData(14	,"FIXED"	,2	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,true));
		functionsMetadata.add(new FunctionEntryData(15	,"SIN"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(16	,"COS"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(17	,"TAN"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(18	,"ATAN"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(19	,""			,0	,0	,(byte)'\040'	,new byte[]{}			,false));
		functionsMetadata.add(new FunctionEntryData(20	,"SQRT"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(21	,"EXP"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(22	,""			,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(23	,"LOG10"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(24	,"ABS"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(25	,"INT"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(26	,"SIGN"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(27	,"ROUND"	,2	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		// LOOKUP, INDEX and MATCH have variable ranges but empty byte arrays. Byte-array length is
		// therefore not tied to the range in every row.
		functionsMetadata.add(new FunctionEntryData(28	,"LOOKUP"	,2	,3	,(byte)'\040'	,new byte[]{}			,false));
		functionsMetadata.add(new FunctionEntryData(29	,"INDEX"	,2	,4	,(byte)'\000'	,new byte[]{}			,false));
		functionsMetadata.add(new FunctionEntryData(30	,"REPT"		,2	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(31	,"MID"		,3	,3	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(32	,"LEN"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(33	,"VALUE"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(34	,"TRUE"		,0	,0	,(byte)'\040'	,new byte[]{}							,false));
		functionsMetadata.add(new FunctionEntryData(35	,"FALSE"	,0	,0	,(byte)'\040'	,new byte[]{}							,false));
		functionsMetadata.add(new FunctionEntryData(36	,"AND"		,1	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(37	,""			,1	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(38	,"NOT"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(39	,"MOD"		,2	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(40	,"DCOUNT"	,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(41	,"DSUM"		,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(42	,"DAVERAGE"	,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(43	,"DMIN"		,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(44	,"DMAX"		,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(45	,"DSTDEV"	,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(46	,"VAR"		,1	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(47	,"DVAR"		,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(48	,"TEXT"		,2	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		// LINEST, TREND, LOGEST and GROWTH appear here with byte arrays and ranges of 1..2 or
		// 1..3. Rows with the same indexes are added again at the start of the next block with (1,
		// 4) and empty arrays, and those later rows are what findByName returns.
		functionsMetadata.add(new FunctionEntryData(49	,"LINEST"	,1	,2	,(byte)'\100'	,new byte[]{(byte) 0, (byte) 0}	,true));
		functionsMetadata.add(new FunctionEntryData(50	,"TREND"	,1	,3	,(byte)'\100'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,true));
		functionsMetadata.add(new FunctionEntryData(51	,"LOGEST"	,1	,2	,(byte)'\100'	,new byte[]{(byte) 0, (byte) 0}	,true));
		functionsMetadata.add(new FunctionEntryData(52	,"GROWTH"	,1	,3	,(byte)'\100'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,true));
		// Rows 56, 57 and 59 have empty names and the same shape as NPER (58): three to five
		// arguments with five '\040' bytes.
		functionsMetadata.add(new FunctionEntryData(56	,""			,3	,5	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(57	,""			,3	,5	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(58	,"NPER"		,3	,5	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(59	,""			,3	,5	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(60	,"RATE"		,3	,6	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(61	,"MIRR"		,3	,3	,(byte)'\040'	,new byte[]{}			,false));
		functionsMetadata.add(new FunctionEntryData(62	,""			,1	,2	,(byte)'\040'	,new byte[]{}			,false));
		functionsMetadata.add(new FunctionEntryData(63	,"RAND"		,0	,0	,(byte)'\040'	,new byte[]{}							,false));
		functionsMetadata.add(new FunctionEntryData(64	,"MATCH"	,2	,3	,(byte)'\040'	,new byte[]{}			,false));
		functionsMetadata.add(new FunctionEntryData(65	,"DATE"		,3	,3	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(66	,"TIME"		,3	,3	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(67	,"DAY"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(68	,"MONTH"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(69	,"YEAR"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		// Index 70 is added here as (1, 1). It is added again near the end as (1, 2) with two
		// bytes, and the list keeps both rows.
		functionsMetadata.add(new FunctionEntryData(70	,""			,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,true));
		functionsMetadata.add(new FunctionEntryData(71	,"HOUR"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(72	,"MINUTE"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(73	,"SECOND"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(74	,"NOW"		,0	,0	,(byte)'\040'	,new byte[]{}							,false));
		functionsMetadata.add(new FunctionEntryData(75	,"AREAS"	,1	,1	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(76	,"ROWS"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\100'}	,false));
		functionsMetadata.add(new FunctionEntryData(77	,"COLUMNS"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\100'}	,false));
		// OFFSET takes 3 to 5 arguments but has an empty byte array and a '\000' fifth argument.
		functionsMetadata.add(new FunctionEntryData(78	,"OFFSET"	,3	,5	,(byte)'\000'	,new byte[]{}		 	,false));
		functionsMetadata.add(new FunctionEntryData(82	,"SEARCH"	,2	,3	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		// TRANSPOSE and, further down, MINVERSE and MMULT use '\100' both as the fifth argument
		// and in their byte arrays. MDETERM uses '\100' only in its array.
		functionsMetadata.add(new FunctionEntryData(83	,"TRANSPOSE",1	,1	,(byte)'\100'	,new byte[]{(byte)'\100'}	,false));
		functionsMetadata.add(new FunctionEntryData(86	,"TYPE"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(97	,"ATAN2"	,2	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(98	,"ASIN"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(99	,"ACOS"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(100	,"CHOOSE"	,2	,30	,(byte)'\000'	,new byte[]{}			,false));
		// HLOOKUP here is (101, 3, 3). A later row changes it to (3, 4), and findByName("HLOOKUP")
		// returns that later row.
		functionsMetadata.add(new FunctionEntryData(101	,"HLOOKUP"	,3	,3	,(byte)'\040'	,new byte[]{}			,true));
		functionsMetadata.add(new FunctionEntryData(102	,""			,3	,3	,(byte)'\040'	,new byte[]{}			,true));
		functionsMetadata.add(new FunctionEntryData(105	,"ISREF"	,1	,1	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(109	,"LOG"		,1	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(111	,"CHAR"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(112	,"LOWER"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(113	,"UPPER"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(114	,"PROPER"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(115	,"LEFT"		,1	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(116	,"RIGHT"	,1	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(117	,"EXACT"	,2	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(118	,"TRIM"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(119	,"REPLACE"	,4	,4	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(120	,"SUBSTITUTE"	,3	,4	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(121	,"CODE"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(124	,"FIND"		,2	,3	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(125	,"CELL"		,1	,2	,(byte)'\040'	,new byte[]{}		,false));
		functionsMetadata.add(new FunctionEntryData(126	,"ISERR"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(127	,"ISTEXT"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(128	,"ISNUMBER"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(129	,"ISBLANK"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		// Indexes 130 and 131 have empty names and single 0 bytes, unlike the neighbouring
		// single-argument rows, which hold '\040'.
		functionsMetadata.add(new FunctionEntryData(130	,""			,1	,1	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(131	,""			,1	,1	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(140	,"DATEVALUE"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(141	,"TIMEVALUE"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(142	,""			,3	,3	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(143	,""			,4	,4	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(144	,""			,4	,5	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		// INDIRECT combines a '\000' fifth argument with a two-byte '\040' array. It is the only
		// '\000' row in this block with a non-empty array.
		functionsMetadata.add(new FunctionEntryData(148	,"INDIRECT"	,1	,2	,(byte)'\000'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(162	,"CLEAN"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(163	,"MDETERM"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\100'}	,false));
		functionsMetadata.add(new FunctionEntryData(164	,"MINVERSE"	,1	,1	,(byte)'\100'	,new byte[]{(byte)'\100'}	,false));
		functionsMetadata.add(new FunctionEntryData(165	,"MMULT"	,2	,2	,(byte)'\100'	,new byte[]{(byte)'\100', (byte)'\100'}	,false));
		functionsMetadata.add(new FunctionEntryData(167	,""			,4	,6	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(168	,""			,4	,6	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(169	,"COUNTA"	,0	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(183	,"PRODUCT"	,0	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(184	,"FACT"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(189	,"DPRODUCT"	,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(190	,"ISNONTEXT"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(193	,"STDEVP"	,1	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(194	,"VARP"		,1	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(195	,"DSTDEVP"	,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(196	,"DVARP"	,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		// First TRUNC row, (197, 1, 1) with one byte. It is shadowed by the (197, 1, 2) row in the
		// next block.
		functionsMetadata.add(new FunctionEntryData(197	,"TRUNC"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,true));
		functionsMetadata.add(new FunctionEntryData(198	,"ISLOGICAL"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionEntryData(199	,"DCOUNTA"	,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));

		// Second block, which begins by re-adding indexes already present above. The list keeps
		// duplicates, so both versions remain and any code iterating the list sees both. Only
		// findByName's last-match rule makes these later rows take precedence by name.
		functionsMetadata.add(new FunctionEntryData(49,	"LINEST",	1,	4,	(byte)'\100',	new byte[]{},	true));
		functionsMetadata.add(new FunctionEntryData(50,	"TREND",	1,	4,	(byte)'\100',	new byte[]{},	true));
		functionsMetadata.add(new FunctionEntryData(51,	"LOGEST",	1,	4,	(byte)'\100',	new byte[]{},	true));
		functionsMetadata.add(new FunctionEntryData(52,	"GROWTH",	1,	4,	(byte)'\100',	new byte[]{},	true));
		// Trace of findByName("Trunc"): the scan matches the row at index 197 in the first block
		// and sets found. It then reaches this row, matches again and overwrites found, so the
		// result is (197, 1, 2) with two bytes.
		functionsMetadata.add(new FunctionEntryData(197,	"TRUNC",	1,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	true));
		// Index 204 first appears here with an empty name. It reappears below as USDOLLAR with the
		// same shape, so findByName("USDOLLAR") can only ever reach that later row.
		functionsMetadata.add(new FunctionEntryData(204,	"",			1,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	true));
		functionsMetadata.add(new FunctionEntryData(205,	"FINDB",	2,	3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(206,	"SEARCHB",	2,	3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(207,	"REPLACEB",	4,	4,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(208,	"LEFTB",	1,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(209,	"RIGHTB",	1,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(210,	"MIDB",		3,	3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(211,	"LENB",		1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(212,	"ROUNDUP",	2,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(213,	"ROUNDDOWN",2,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(214,	"",			1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		// Index 215 is added here and then again below with identical arguments. Either match
		// yields the same values, although they are separate objects.
		functionsMetadata.add(new FunctionEntryData(215,	"",			1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	true));
		// ADDRESS allows 2 to 5 arguments and has five '\040' bytes, one per possible position.
		functionsMetadata.add(new FunctionEntryData(219,	"ADDRESS",	2,	5,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(220,	"DAYS360",	2,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	true));
		functionsMetadata.add(new FunctionEntryData(221,	"TODAY",	0,	0,	(byte)'\040',	new byte[]{},	false));
		// Index 222 has an empty name, the range 5 to 7 and seven bytes.
		functionsMetadata.add(new FunctionEntryData(222,	"",			5,	7,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(227,	"MEDIAN",	1,	30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionEntryData(228,	"SUMPRODUCT",1,	30,	(byte)'\040',	new byte[]{(byte)'\100'},	false));
		functionsMetadata.add(new FunctionEntryData(229,	"SINH",		1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(230,	"COSH",		1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(231,	"TANH",		1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(232,	"ASINH",	1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(233,	"ACOSH",	1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(234,	"ATANH",	1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(235,	"DGET",		3,	3,	(byte)'\040',	new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionEntryData(244,	"INFO",		1,	1,	(byte)'\040',	new byte[]{(byte)'\040'}	,false));
		// Later FIXED row, (14, 2, 3) with three bytes. Because it comes after the row at index 14
		// in the first block, findByName("FIXED") returns this one.
		functionsMetadata.add(new FunctionEntryData(14,	"FIXED",	2,	3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	true));
		// Same index as the empty-named row at 204 above, but with a different name, so name
		// lookup and index position disagree for index 204.
		functionsMetadata.add(new FunctionEntryData(204,	"USDOLLAR",	1,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	true));
		// This row exactly repeats the index 215 row added earlier in this block.
		functionsMetadata.add(new FunctionEntryData(215,	"",			1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	true));
		// RANK has a range of 2 to 3 but an empty byte array, like FORECAST, TTEST, PROB, ZTEST
		// and PERCENTRANK below.
		functionsMetadata.add(new FunctionEntryData(216,	"RANK",		2,	3,	(byte)'\040',	new byte[]{},	false));
		functionsMetadata.add(new FunctionEntryData(247,	"",			4,	5,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		// FREQUENCY pairs a '\100' fifth argument with two 0 bytes.
		functionsMetadata.add(new FunctionEntryData(252,	"FREQUENCY",2,	2,	(byte)'\100',	new byte[]{(byte) 0, (byte) 0},	false));
		functionsMetadata.add(new FunctionEntryData(261,	"ERROR.TYPE",1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(269,	"AVEDEV",	1,	30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionEntryData(270,	"BETADIST",	3,	5,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(271,	"GAMMALN",	1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(272,	"BETAINV",	3,	5,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(273,	"BINOMDIST",4,	4,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(274,	"CHIDIST",	2,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(275,	"CHIINV",	2,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(276,	"COMBIN",	2,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(277,	"CONFIDENCE",3,	3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(278,	"CRITBINOM",3,	3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(279,	"EVEN",		1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(280,	"EXPONDIST",3,	3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(281,	"FDIST",	3,	3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(282,	"FINV",		3,	3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(283,	"FISHER",	1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(284,	"FISHERINV",1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(285,	"FLOOR",	2,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(286,	"GAMMADIST",4,	4,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(287,	"GAMMAINV",	3,	3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(288,	"CEILING",	2,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(289,	"HYPGEOMDIST", 4, 4, (byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(290,	"LOGNORMDIST", 3, 3, (byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(291,	"LOGINV",	3, 3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(292,	"NEGBINOMDIST", 3, 3, (byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(293,	"NORMDIST",	4, 4,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(294,	"NORMSDIST",1, 1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(295,	"NORMINV",	3, 3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(296,	"NORMSINV",	1, 1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(297,	"STANDARDIZE",3, 3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(298,	"",			1, 1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(299,	"PERMUT",	2, 2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(300,	"POISSON",	3, 3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(301,	"TDIST",	3, 3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(302,	"WEIBULL",	4, 4,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		// Indexes 303 to 305 and 313 have empty names but the same two-'\100' shape as CHITEST
		// through SLOPE.
		functionsMetadata.add(new FunctionEntryData(303,	"",			2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionEntryData(304,	"",			2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionEntryData(305,	"",			2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionEntryData(306,	"CHITEST",	2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionEntryData(307,	"CORREL",	2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionEntryData(308,	"COVAR",	2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionEntryData(309,	"FORECAST",	3, 3,	(byte)'\040',	new byte[]{},	false));
		functionsMetadata.add(new FunctionEntryData(310,	"FTEST",	2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionEntryData(311,	"INTERCEPT",2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionEntryData(312,	"PEARSON",	2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionEntryData(313,	"",			2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionEntryData(314,	"STEYX",	2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionEntryData(315,	"SLOPE",	2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionEntryData(316,	"TTEST",	4, 4,	(byte)'\040',	new byte[]{},	false));
		functionsMetadata.add(new FunctionEntryData(317,	"PROB",		3, 4,	(byte)'\040',	new byte[]{},	false));
		// Index 318 has an empty name here. It is also the value left under the empty-string key
		// in functionsMetadata2007, with 255 instead of 30.
		functionsMetadata.add(new FunctionEntryData(318,	"",			1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionEntryData(319,	"GEOMEAN",	1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionEntryData(320,	"HARMEAN",	1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionEntryData(321,	"SUMSQ",	0, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionEntryData(322,	"KURT",		1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionEntryData(323,	"SKEW",		1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionEntryData(324,	"ZTEST",	2, 3,	(byte)'\040',	new byte[]{},	false));
		// LARGE, SMALL, QUARTILE, PERCENTILE and TRIMMEAN mix bytes per position: a 0 for the
		// first argument and '\040' for the second.
		functionsMetadata.add(new FunctionEntryData(325,	"LARGE",	2, 2,	(byte)'\040',	new byte[]{(byte) 0, (byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(326,	"SMALL",	2, 2,	(byte)'\040',	new byte[]{(byte) 0, (byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(327,	"QUARTILE",	2, 2,	(byte)'\040',	new byte[]{(byte) 0, (byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(328,	"PERCENTILE",2, 2,	(byte)'\040',	new byte[]{(byte) 0, (byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(329,	"PERCENTRANK", 2, 3, (byte)'\040',	new byte[]{},	false));
		functionsMetadata.add(new FunctionEntryData(330,	"MODE",		1, 30,	(byte)'\040',	new byte[]{(byte)'\100'},	false));
		functionsMetadata.add(new FunctionEntryData(331,	"TRIMMEAN",	2, 2,	(byte)'\040',	new byte[]{(byte) 0, (byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(332,	"TINV",		2, 2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));

		// Third group, which redefines indexes 70, 101, 102 and 220 with a fourth argument one
		// larger than their first rows (1 to 2, 3 to 4, 3 to 4, 2 to 3). Because these come after
		// both earlier blocks, they are the rows findByName returns for these names.
		functionsMetadata.add(new FunctionEntryData(70,	"",			1, 2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	true));
		functionsMetadata.add(new FunctionEntryData(101,	"HLOOKUP",	3, 4,	(byte)'\040',	new byte[]{},	true));
		functionsMetadata.add(new FunctionEntryData(102,	"",			3, 4,	(byte)'\040',	new byte[]{},	true));
		// DAYS360's byte array grows from two bytes to three here, matching its new maximum of 3.
		functionsMetadata.add(new FunctionEntryData(220,	"DAYS360",	2, 3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	true));

		// Final block, with ascending indexes from 336 to 367. Its rows from 361 to 367 match the
		// functionsMetadata2007 entries except that their fourth argument is 30 rather than 255.
		functionsMetadata.add(new FunctionEntryData(336,	"CONCATENATE",	0, 30,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(337,	"POWER",	2, 2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(342,	"RADIANS",	1, 1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(343,	"DEGREES",	1, 1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		// SUBTOTAL, like GETPIVOTDATA below, takes up to 30 arguments yet has no entry in
		// functionsMetadata2007.
		functionsMetadata.add(new FunctionEntryData(344,	"SUBTOTAL",	2, 30,	(byte)'\040',	new byte[]{},	false));
		functionsMetadata.add(new FunctionEntryData(345,	"SUMIF",	2, 3,	(byte)'\040',	new byte[]{},	false));
		functionsMetadata.add(new FunctionEntryData(346,	"COUNTIF",	2, 2,	(byte)'\040',	new byte[]{(byte) 0,(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(347,	"COUNTBLANK",	1, 1,	(byte)'\040',	new byte[]{(byte) 0},	false));
		// Index 350 has an empty name and four '\040' bytes for exactly four arguments.
		functionsMetadata.add(new FunctionEntryData(350,	"",		4, 4,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(351,	"DATEDIF",	3, 3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(352,	"DATESTRING",	1, 1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(353,	"NUMBERSTRING",	2, 2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(354,	"ROMAN",	1, 2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		// GETPIVOTDATA is the only row in this block whose fifth argument is '\000'.
		functionsMetadata.add(new FunctionEntryData(358,	"GETPIVOTDATA",	2, 30,	(byte)'\000',	new byte[]{},	false));
		functionsMetadata.add(new FunctionEntryData(359,	"HYPERLINK",	1, 2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionEntryData(360,	"PHONETIC",	1, 1,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionEntryData(361,	"AVERAGEA",	1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionEntryData(362,	"MAXA",		1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionEntryData(363,	"MINA",		1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionEntryData(364,	"STDEVPA",	1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionEntryData(365,	"VARPA",	1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionEntryData(366,	"STDEVA",	1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionEntryData(367,	"VARA",		1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
	}
	
	/**
	 * Returns the last listed function whose name matches, ignoring case, or null: a later entry
	 * replaces an earlier one of the same name, as in the function table.
	 * 
	 * @param name
	 *            function name
	 */
	public static FunctionEntryData findByName(String name) {
		// Stays null when no row matches, and that null is what the caller gets back, for example
		// for EDATE, which appears only in analysisToolpackFunctions.
		FunctionEntryData found = null;
		// Walks the entire list from front to back with no early exit. Every lookup therefore
		// costs one comparison per row, duplicates included.
		for (Iterator iterator = functionsMetadata.iterator(); iterator
				.hasNext();) {
			// The cast is needed because the list is a raw ArrayList. Every element added in the
			// static block is a FunctionEntryData.
			FunctionEntryData item = (FunctionEntryData) iterator
					.next();
			// The comparison ignores case, so "sum", "Sum" and "SUM" all match the index 4 row.
			// The code overwrites found instead of returning at once, and that is what makes the
			// last match win. Returning here would yield the first TRUNC row, (197, 1, 1), instead
			// of (197, 1, 2).
			if (item.getFunctionName().equalsIgnoreCase(name))
				found = item;
		}
		// Returns the row object stored in the shared static list itself, so a change made through
		// the returned reference is visible to every later lookup.
		return found;
	}

}
