package org.apache.poi.hssf.record.formula.function;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Metadata of the built-in spreadsheet functions.
 * 
 */
public class FunctionMetadataStore {

	public static final ArrayList functionsMetadata = new ArrayList();
	public static final LinkedHashMap functionsMetadata2007 = new LinkedHashMap();
	
	public static final String[] analysisToolpackFunctions;
	public static final String[] supportedFunctionsNames;

	static {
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
		

		functionsMetadata2007.put("COUNT", new FunctionMetadataItem(0, "COUNT", 0,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("SUM", new FunctionMetadataItem(4, "SUM", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("AVERAGE", new FunctionMetadataItem(5, "AVERAGE", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("MIN", new FunctionMetadataItem(6, "MIN", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("MAX", new FunctionMetadataItem(7, "MAX", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("", new FunctionMetadataItem(11, "", 2,	255, (byte) '\040', new byte[]{}, false));
		functionsMetadata2007.put("STDEV", new FunctionMetadataItem(12, "STDEV", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("AND", new FunctionMetadataItem(36, "AND", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("", new FunctionMetadataItem(37, "", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("VAR", new FunctionMetadataItem(46, "VAR", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("CHOOSE", new FunctionMetadataItem(100, "CHOOSE", 2,	255, (byte) '\000', new byte[]{}, false));
		functionsMetadata2007.put("COUNTA", new FunctionMetadataItem(169, "COUNTA", 0,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("PRODUCT", new FunctionMetadataItem(183, "PRODUCT", 0,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("STDEVP", new FunctionMetadataItem(193, "STDEVP", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("VARP", new FunctionMetadataItem(194, "VARP", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("MEDIAN", new FunctionMetadataItem(227, "MEDIAN", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("SUMPRODUCT", new FunctionMetadataItem(228, "SUMPRODUCT", 1,	255, (byte) '\040', new byte[]{(byte) '\100'}, false));
		functionsMetadata2007.put("AVEDEV", new FunctionMetadataItem(269, "AVEDEV", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("", new FunctionMetadataItem(318, "", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("GEOMEAN", new FunctionMetadataItem(319, "GEOMEAN", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("HARMEAN", new FunctionMetadataItem(320, "HARMEAN", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("SUMSQ", new FunctionMetadataItem(321, "SUMSQ", 0,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("KURT", new FunctionMetadataItem(322, "KURT", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("SKEW", new FunctionMetadataItem(323, "SKEW", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("MODE", new FunctionMetadataItem(330, "MODE", 1,	255, (byte) '\040', new byte[]{(byte) '\100'}, false));
		functionsMetadata2007.put("CONCATENATE", new FunctionMetadataItem(336, "CONCATENATE", 0,	255, (byte) '\040', new byte[]{(byte) '\040'}, false));
		functionsMetadata2007.put("AVERAGEA", new FunctionMetadataItem(361, "AVERAGEA", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("MAXA", new FunctionMetadataItem(362, "MAXA", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("MINA", new FunctionMetadataItem(363, "MINA", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("STDEVPA", new FunctionMetadataItem(364, "STDEVPA", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("VARPA", new FunctionMetadataItem(365, "VARPA", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("STDEVA", new FunctionMetadataItem(366, "STDEVA", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));
		functionsMetadata2007.put("VARA", new FunctionMetadataItem(367, "VARA", 1,	255, (byte) '\040', new byte[]{(byte) 0}, false));

		functionsMetadata.add(new FunctionMetadataItem(0	,"COUNT"	,0	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(1	,""			,2	,3	,(byte)'\000'	,new byte[]{}			,false));
		functionsMetadata.add(new FunctionMetadataItem(2	,"ISNA"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(3	,"ISERROR"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(4	,"SUM"		,1	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(5	,"AVERAGE"	,1	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(6	,"MIN"		,1	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(7	,"MAX"		,1	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(8	,"ROW"		,0	,1	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(9	,"COLUMN"	,0	,1	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(10	,""			,0	,0	,(byte)'\040'	,new byte[]{}			,false));
		functionsMetadata.add(new FunctionMetadataItem(11	,""			,2	,30	,(byte)'\040'	,new byte[]{}			,false));
		functionsMetadata.add(new FunctionMetadataItem(12	,"STDEV"	,1	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(13	,"DOLLAR"	,1	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(14	,"FIXED"	,2	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,true));
		functionsMetadata.add(new FunctionMetadataItem(15	,"SIN"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(16	,"COS"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(17	,"TAN"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(18	,"ATAN"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(19	,""			,0	,0	,(byte)'\040'	,new byte[]{}			,false));
		functionsMetadata.add(new FunctionMetadataItem(20	,"SQRT"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(21	,"EXP"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(22	,""			,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(23	,"LOG10"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(24	,"ABS"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(25	,"INT"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(26	,"SIGN"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(27	,"ROUND"	,2	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(28	,"LOOKUP"	,2	,3	,(byte)'\040'	,new byte[]{}			,false));
		functionsMetadata.add(new FunctionMetadataItem(29	,"INDEX"	,2	,4	,(byte)'\000'	,new byte[]{}			,false));
		functionsMetadata.add(new FunctionMetadataItem(30	,"REPT"		,2	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(31	,"MID"		,3	,3	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(32	,"LEN"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(33	,"VALUE"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(34	,"TRUE"		,0	,0	,(byte)'\040'	,new byte[]{}							,false));
		functionsMetadata.add(new FunctionMetadataItem(35	,"FALSE"	,0	,0	,(byte)'\040'	,new byte[]{}							,false));
		functionsMetadata.add(new FunctionMetadataItem(36	,"AND"		,1	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(37	,""			,1	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(38	,"NOT"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(39	,"MOD"		,2	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(40	,"DCOUNT"	,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(41	,"DSUM"		,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(42	,"DAVERAGE"	,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(43	,"DMIN"		,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(44	,"DMAX"		,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(45	,"DSTDEV"	,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(46	,"VAR"		,1	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(47	,"DVAR"		,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(48	,"TEXT"		,2	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(49	,"LINEST"	,1	,2	,(byte)'\100'	,new byte[]{(byte) 0, (byte) 0}	,true));
		functionsMetadata.add(new FunctionMetadataItem(50	,"TREND"	,1	,3	,(byte)'\100'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,true));
		functionsMetadata.add(new FunctionMetadataItem(51	,"LOGEST"	,1	,2	,(byte)'\100'	,new byte[]{(byte) 0, (byte) 0}	,true));
		functionsMetadata.add(new FunctionMetadataItem(52	,"GROWTH"	,1	,3	,(byte)'\100'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,true));
		functionsMetadata.add(new FunctionMetadataItem(56	,""			,3	,5	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(57	,""			,3	,5	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(58	,"NPER"		,3	,5	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(59	,""			,3	,5	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(60	,"RATE"		,3	,6	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(61	,"MIRR"		,3	,3	,(byte)'\040'	,new byte[]{}			,false));
		functionsMetadata.add(new FunctionMetadataItem(62	,""			,1	,2	,(byte)'\040'	,new byte[]{}			,false));
		functionsMetadata.add(new FunctionMetadataItem(63	,"RAND"		,0	,0	,(byte)'\040'	,new byte[]{}							,false));
		functionsMetadata.add(new FunctionMetadataItem(64	,"MATCH"	,2	,3	,(byte)'\040'	,new byte[]{}			,false));
		functionsMetadata.add(new FunctionMetadataItem(65	,"DATE"		,3	,3	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(66	,"TIME"		,3	,3	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(67	,"DAY"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(68	,"MONTH"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(69	,"YEAR"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(70	,""			,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,true));
		functionsMetadata.add(new FunctionMetadataItem(71	,"HOUR"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(72	,"MINUTE"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(73	,"SECOND"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(74	,"NOW"		,0	,0	,(byte)'\040'	,new byte[]{}							,false));
		functionsMetadata.add(new FunctionMetadataItem(75	,"AREAS"	,1	,1	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(76	,"ROWS"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\100'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(77	,"COLUMNS"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\100'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(78	,"OFFSET"	,3	,5	,(byte)'\000'	,new byte[]{}		 	,false));
		functionsMetadata.add(new FunctionMetadataItem(82	,"SEARCH"	,2	,3	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(83	,"TRANSPOSE",1	,1	,(byte)'\100'	,new byte[]{(byte)'\100'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(86	,"TYPE"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(97	,"ATAN2"	,2	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(98	,"ASIN"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(99	,"ACOS"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(100	,"CHOOSE"	,2	,30	,(byte)'\000'	,new byte[]{}			,false));
		functionsMetadata.add(new FunctionMetadataItem(101	,"HLOOKUP"	,3	,3	,(byte)'\040'	,new byte[]{}			,true));
		functionsMetadata.add(new FunctionMetadataItem(102	,""			,3	,3	,(byte)'\040'	,new byte[]{}			,true));
		functionsMetadata.add(new FunctionMetadataItem(105	,"ISREF"	,1	,1	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(109	,"LOG"		,1	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(111	,"CHAR"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(112	,"LOWER"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(113	,"UPPER"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(114	,"PROPER"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(115	,"LEFT"		,1	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(116	,"RIGHT"	,1	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(117	,"EXACT"	,2	,2	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(118	,"TRIM"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(119	,"REPLACE"	,4	,4	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(120	,"SUBSTITUTE"	,3	,4	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(121	,"CODE"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(124	,"FIND"		,2	,3	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(125	,"CELL"		,1	,2	,(byte)'\040'	,new byte[]{}		,false));
		functionsMetadata.add(new FunctionMetadataItem(126	,"ISERR"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(127	,"ISTEXT"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(128	,"ISNUMBER"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(129	,"ISBLANK"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(130	,""			,1	,1	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(131	,""			,1	,1	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(140	,"DATEVALUE"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(141	,"TIMEVALUE"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(142	,""			,3	,3	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(143	,""			,4	,4	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(144	,""			,4	,5	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(148	,"INDIRECT"	,1	,2	,(byte)'\000'	,new byte[]{(byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(162	,"CLEAN"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(163	,"MDETERM"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\100'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(164	,"MINVERSE"	,1	,1	,(byte)'\100'	,new byte[]{(byte)'\100'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(165	,"MMULT"	,2	,2	,(byte)'\100'	,new byte[]{(byte)'\100', (byte)'\100'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(167	,""			,4	,6	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(168	,""			,4	,6	,(byte)'\040'	,new byte[]{(byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040', (byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(169	,"COUNTA"	,0	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(183	,"PRODUCT"	,0	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(184	,"FACT"		,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(189	,"DPRODUCT"	,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(190	,"ISNONTEXT"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(193	,"STDEVP"	,1	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(194	,"VARP"		,1	,30	,(byte)'\040'	,new byte[]{(byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(195	,"DSTDEVP"	,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(196	,"DVARP"	,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(197	,"TRUNC"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,true));
		functionsMetadata.add(new FunctionMetadataItem(198	,"ISLOGICAL"	,1	,1	,(byte)'\040'	,new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(199	,"DCOUNTA"	,3	,3	,(byte)'\040'	,new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));

		functionsMetadata.add(new FunctionMetadataItem(49,	"LINEST",	1,	4,	(byte)'\100',	new byte[]{},	true));
		functionsMetadata.add(new FunctionMetadataItem(50,	"TREND",	1,	4,	(byte)'\100',	new byte[]{},	true));
		functionsMetadata.add(new FunctionMetadataItem(51,	"LOGEST",	1,	4,	(byte)'\100',	new byte[]{},	true));
		functionsMetadata.add(new FunctionMetadataItem(52,	"GROWTH",	1,	4,	(byte)'\100',	new byte[]{},	true));
		functionsMetadata.add(new FunctionMetadataItem(197,	"TRUNC",	1,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	true));
		functionsMetadata.add(new FunctionMetadataItem(204,	"",			1,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	true));
		functionsMetadata.add(new FunctionMetadataItem(205,	"FINDB",	2,	3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(206,	"SEARCHB",	2,	3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(207,	"REPLACEB",	4,	4,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(208,	"LEFTB",	1,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(209,	"RIGHTB",	1,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(210,	"MIDB",		3,	3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(211,	"LENB",		1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(212,	"ROUNDUP",	2,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(213,	"ROUNDDOWN",2,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(214,	"",			1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(215,	"",			1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	true));
		functionsMetadata.add(new FunctionMetadataItem(219,	"ADDRESS",	2,	5,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(220,	"DAYS360",	2,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	true));
		functionsMetadata.add(new FunctionMetadataItem(221,	"TODAY",	0,	0,	(byte)'\040',	new byte[]{},	false));
		functionsMetadata.add(new FunctionMetadataItem(222,	"",			5,	7,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(227,	"MEDIAN",	1,	30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionMetadataItem(228,	"SUMPRODUCT",1,	30,	(byte)'\040',	new byte[]{(byte)'\100'},	false));
		functionsMetadata.add(new FunctionMetadataItem(229,	"SINH",		1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(230,	"COSH",		1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(231,	"TANH",		1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(232,	"ASINH",	1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(233,	"ACOSH",	1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(234,	"ATANH",	1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(235,	"DGET",		3,	3,	(byte)'\040',	new byte[]{(byte) 0, (byte) 0, (byte) 0}	,false));
		functionsMetadata.add(new FunctionMetadataItem(244,	"INFO",		1,	1,	(byte)'\040',	new byte[]{(byte)'\040'}	,false));
		functionsMetadata.add(new FunctionMetadataItem(14,	"FIXED",	2,	3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	true));
		functionsMetadata.add(new FunctionMetadataItem(204,	"USDOLLAR",	1,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	true));
		functionsMetadata.add(new FunctionMetadataItem(215,	"",			1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	true));
		functionsMetadata.add(new FunctionMetadataItem(216,	"RANK",		2,	3,	(byte)'\040',	new byte[]{},	false));
		functionsMetadata.add(new FunctionMetadataItem(247,	"",			4,	5,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(252,	"FREQUENCY",2,	2,	(byte)'\100',	new byte[]{(byte) 0, (byte) 0},	false));
		functionsMetadata.add(new FunctionMetadataItem(261,	"ERROR.TYPE",1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(269,	"AVEDEV",	1,	30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionMetadataItem(270,	"BETADIST",	3,	5,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(271,	"GAMMALN",	1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(272,	"BETAINV",	3,	5,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(273,	"BINOMDIST",4,	4,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(274,	"CHIDIST",	2,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(275,	"CHIINV",	2,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(276,	"COMBIN",	2,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(277,	"CONFIDENCE",3,	3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(278,	"CRITBINOM",3,	3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(279,	"EVEN",		1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(280,	"EXPONDIST",3,	3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(281,	"FDIST",	3,	3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(282,	"FINV",		3,	3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(283,	"FISHER",	1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(284,	"FISHERINV",1,	1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(285,	"FLOOR",	2,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(286,	"GAMMADIST",4,	4,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(287,	"GAMMAINV",	3,	3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(288,	"CEILING",	2,	2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(289,	"HYPGEOMDIST", 4, 4, (byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(290,	"LOGNORMDIST", 3, 3, (byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(291,	"LOGINV",	3, 3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(292,	"NEGBINOMDIST", 3, 3, (byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(293,	"NORMDIST",	4, 4,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(294,	"NORMSDIST",1, 1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(295,	"NORMINV",	3, 3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(296,	"NORMSINV",	1, 1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(297,	"STANDARDIZE",3, 3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(298,	"",			1, 1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(299,	"PERMUT",	2, 2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(300,	"POISSON",	3, 3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(301,	"TDIST",	3, 3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(302,	"WEIBULL",	4, 4,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(303,	"",			2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionMetadataItem(304,	"",			2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionMetadataItem(305,	"",			2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionMetadataItem(306,	"CHITEST",	2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionMetadataItem(307,	"CORREL",	2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionMetadataItem(308,	"COVAR",	2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionMetadataItem(309,	"FORECAST",	3, 3,	(byte)'\040',	new byte[]{},	false));
		functionsMetadata.add(new FunctionMetadataItem(310,	"FTEST",	2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionMetadataItem(311,	"INTERCEPT",2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionMetadataItem(312,	"PEARSON",	2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionMetadataItem(313,	"",			2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionMetadataItem(314,	"STEYX",	2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionMetadataItem(315,	"SLOPE",	2, 2,	(byte)'\040',	new byte[]{(byte)'\100',(byte)'\100'},	false));
		functionsMetadata.add(new FunctionMetadataItem(316,	"TTEST",	4, 4,	(byte)'\040',	new byte[]{},	false));
		functionsMetadata.add(new FunctionMetadataItem(317,	"PROB",		3, 4,	(byte)'\040',	new byte[]{},	false));
		functionsMetadata.add(new FunctionMetadataItem(318,	"",			1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionMetadataItem(319,	"GEOMEAN",	1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionMetadataItem(320,	"HARMEAN",	1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionMetadataItem(321,	"SUMSQ",	0, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionMetadataItem(322,	"KURT",		1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionMetadataItem(323,	"SKEW",		1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionMetadataItem(324,	"ZTEST",	2, 3,	(byte)'\040',	new byte[]{},	false));
		functionsMetadata.add(new FunctionMetadataItem(325,	"LARGE",	2, 2,	(byte)'\040',	new byte[]{(byte) 0, (byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(326,	"SMALL",	2, 2,	(byte)'\040',	new byte[]{(byte) 0, (byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(327,	"QUARTILE",	2, 2,	(byte)'\040',	new byte[]{(byte) 0, (byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(328,	"PERCENTILE",2, 2,	(byte)'\040',	new byte[]{(byte) 0, (byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(329,	"PERCENTRANK", 2, 3, (byte)'\040',	new byte[]{},	false));
		functionsMetadata.add(new FunctionMetadataItem(330,	"MODE",		1, 30,	(byte)'\040',	new byte[]{(byte)'\100'},	false));
		functionsMetadata.add(new FunctionMetadataItem(331,	"TRIMMEAN",	2, 2,	(byte)'\040',	new byte[]{(byte) 0, (byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(332,	"TINV",		2, 2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));

		functionsMetadata.add(new FunctionMetadataItem(70,	"",			1, 2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	true));
		functionsMetadata.add(new FunctionMetadataItem(101,	"HLOOKUP",	3, 4,	(byte)'\040',	new byte[]{},	true));
		functionsMetadata.add(new FunctionMetadataItem(102,	"",			3, 4,	(byte)'\040',	new byte[]{},	true));
		functionsMetadata.add(new FunctionMetadataItem(220,	"DAYS360",	2, 3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	true));

		functionsMetadata.add(new FunctionMetadataItem(336,	"CONCATENATE",	0, 30,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(337,	"POWER",	2, 2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(342,	"RADIANS",	1, 1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(343,	"DEGREES",	1, 1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(344,	"SUBTOTAL",	2, 30,	(byte)'\040',	new byte[]{},	false));
		functionsMetadata.add(new FunctionMetadataItem(345,	"SUMIF",	2, 3,	(byte)'\040',	new byte[]{},	false));
		functionsMetadata.add(new FunctionMetadataItem(346,	"COUNTIF",	2, 2,	(byte)'\040',	new byte[]{(byte) 0,(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(347,	"COUNTBLANK",	1, 1,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionMetadataItem(350,	"",		4, 4,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(351,	"DATEDIF",	3, 3,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(352,	"DATESTRING",	1, 1,	(byte)'\040',	new byte[]{(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(353,	"NUMBERSTRING",	2, 2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(354,	"ROMAN",	1, 2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(358,	"GETPIVOTDATA",	2, 30,	(byte)'\000',	new byte[]{},	false));
		functionsMetadata.add(new FunctionMetadataItem(359,	"HYPERLINK",	1, 2,	(byte)'\040',	new byte[]{(byte)'\040',(byte)'\040'},	false));
		functionsMetadata.add(new FunctionMetadataItem(360,	"PHONETIC",	1, 1,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionMetadataItem(361,	"AVERAGEA",	1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionMetadataItem(362,	"MAXA",		1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionMetadataItem(363,	"MINA",		1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionMetadataItem(364,	"STDEVPA",	1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionMetadataItem(365,	"VARPA",	1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionMetadataItem(366,	"STDEVA",	1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
		functionsMetadata.add(new FunctionMetadataItem(367,	"VARA",		1, 30,	(byte)'\040',	new byte[]{(byte) 0},	false));
	}
	
	/**
	 * Returns the first function whose name matches, ignoring case, or null.
	 * 
	 * @param name
	 *            function name
	 */
	public static FunctionMetadataItem findByName(String name) {
		for (Iterator iterator = functionsMetadata.iterator(); iterator
				.hasNext();) {
			FunctionMetadataItem item = (FunctionMetadataItem) iterator
					.next();
			if (item.getFunctionName().equalsIgnoreCase(name))
				return item;
		}
		return null;
	}

}
