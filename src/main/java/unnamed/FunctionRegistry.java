/*
 * Builds, once per process, the catalogue the function builder shows. A fixed table of function
 * names, group numbers and syntax becomes FunctionInfo objects whose descriptions and group names
 * come from string resources. getInstance creates the single instance on its first call and
 * returns it afterwards. The constructor fills allFunctions in table order, makes one
 * FunctionGroup per group number, and maps each group's resolved name to its functions.
 * findFunction then looks a name up in allFunctions without regard to case.
 */
package unnamed;

import android.content.Context;

import com.qo.android.base.ResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The functions that the function builder offers, by group. Each function's description is the
 * string qs_function_NAME_desc (NAME in lower case, '.' as '_'); the groups are the strings
 * qs_function_category_2 to qs_function_category_9.
 */
public final class FunctionRegistry {
    /** Name, group number (2 financial, 3 date and time, 4 math, 5 statistical, 6 lookup and
     * reference, 7 text, 8 logical, 9 information) and syntax of each function. */
    private static final String[][] FUNCTIONS = {
        {"ABS", "4", "ABS(number)"},
        {"ACOS", "4", "ACOS(number)"},
        {"ACOSH", "4", "ACOSH(number)"},
        {"ADDRESS", "6", "ADDRESS(row_num, column_num, abs_num, a1, sheet_text)"},
        {"AND", "8", "AND(logical1, logical2, ...)"},
        {"ASIN", "4", "ASIN(number)"},
        {"ASINH", "4", "ASINH(number)"},
        {"ATAN", "4", "ATAN(number)"},
        {"ATAN2", "4", "ATAN2(x_num, y_num)"},
        {"ATANH", "4", "ATANH(number)"},
        {"AVEDEV", "5", "AVEDEV(number1, number2, ...)"},
        {"AVERAGE", "5", "AVERAGE(number1, number2, ...)"},
        {"CEILING", "4", "CEILING(number, significance)"},
        {"CHAR", "7", "CHAR(number)"},
        {"CHOOSE", "6", "CHOOSE(index_num, value1, value2, ...)"},
        {"CODE", "7", "CODE(text)"},
        {"COLUMN", "6", "COLUMN(reference)"},
        {"COLUMNS", "6", "COLUMNS(array)"},
        {"COMBIN", "4", "COMBIN(number, number_chosen)"},
        {"CONCATENATE", "7", "CONCATENATE(text1, text2, ...)"},
        {"COS", "4", "COS(number)"},
        {"COSH", "4", "COSH(number)"},
        {"COUNT", "5", "COUNT(value1, value2, ...)"},
        {"COUNTA", "5", "COUNTA(value1, value2, ...)"},
        {"COUNTBLANK", "5", "COUNTBLANK(range)"},
        {"COUNTIF", "5", "COUNTIF(range, criteria)"},
        {"DATE", "3", "DATE(year, month, day)"},
        {"DATEVALUE", "3", "DATEVALUE(date_text)"},
        {"DAY", "3", "DAY(serial_number)"},
        {"DAYS360", "3", "DAYS360(start_date, end_date, method)"},
        {"DEGREES", "4", "DEGREES(angle)"},
        {"DEVSQ", "5", "DEVSQ(number1, number2, ...)"},
        {"DOLLAR", "7", "DOLLAR(number, decimals)"},
        {"ERROR.TYPE", "9", "ERROR.TYPE(error_val)"},
        {"EVEN", "4", "EVEN(number)"},
        {"EXACT", "7", "EXACT(text1, text2)"},
        {"EXP", "4", "EXP(number)"},
        {"FACT", "4", "FACT(number)"},
        {"FALSE", "8", "FALSE()"},
        {"FIND", "7", "FIND(find_text, within_text, start_num)"},
        {"FLOOR", "4", "FLOOR(number, significance)"},
        {"FV", "2", "FV(rate, nper, pmt, pv, type)"},
        {"HLOOKUP", "6", "HLOOKUP(lookup_value, table_array, row_index_num, range_lookup)"},
        {"HOUR", "3", "HOUR(serial_number)"},
        {"IF", "8", "IF(logical_test, value_if_true, value_if_false)"},
        {"INDEX", "6", "INDEX(array, row_num, column_num)"},
        {"INT", "4", "INT(number)"},
        {"IPMT", "2", "IPMT(rate, per, nper, pv, fv, type)"},
        {"ISBLANK", "9", "ISBLANK(value)"},
        {"ISERR", "9", "ISERR(value)"},
        {"ISERROR", "9", "ISERROR(value)"},
        {"ISLOGICAL", "9", "ISLOGICAL(value)"},
        {"ISNA", "9", "ISNA(value)"},
        {"ISNONTEXT", "9", "ISNONTEXT(value)"},
        {"ISNUMBER", "9", "ISNUMBER(value)"},
        {"ISREF", "9", "ISREF(value)"},
        {"ISTEXT", "9", "ISTEXT(value)"},
        {"KURT", "5", "KURT(number1, number2, ...)"},
        {"LARGE", "5", "LARGE(array, k)"},
        {"LEFT", "7", "LEFT(text, num_chars)"},
        {"LEN", "7", "LEN(text)"},
        {"LN", "4", "LN(number)"},
        {"LOG", "4", "LOG(number, base)"},
        {"LOG10", "4", "LOG10(number)"},
        {"LOOKUP", "6", "LOOKUP(lookup_value, lookup_vector, result_vector)"},
        {"LOWER", "7", "LOWER(text)"},
        {"MATCH", "6", "MATCH(lookup_value, lookup_array, match_type)"},
        {"MAX", "5", "MAX(number1, number2, ...)"},
        {"MAXA", "5", "MAXA(value1, value2, ...)"},
        {"MEDIAN", "5", "MEDIAN(number1, number2, ...)"},
        {"MID", "7", "MID(text, start_num, num_chars)"},
        {"MIN", "5", "MIN(number1, number2, ...)"},
        {"MINA", "5", "MINA(value1, value2, ...)"},
        {"MINUTE", "3", "MINUTE(serial_number)"},
        {"MOD", "4", "MOD(number, divisor)"},
        {"MODE", "5", "MODE(number1, number2, ...)"},
        {"MONTH", "3", "MONTH(serial_number)"},
        {"N", "9", "N(value)"},
        {"NOT", "8", "NOT(logical)"},
        {"NOW", "3", "NOW()"},
        {"NPER", "2", "NPER(rate, pmt, pv, fv, type)"},
        {"NPV", "2", "NPV(rate, value1, value2, ...)"},
        {"ODD", "4", "ODD(number)"},
        {"OFFSET", "6", "OFFSET(reference, rows, cols, height, width)"},
        {"OR", "8", "OR(logical1, logical2, ...)"},
        {"PI", "4", "PI()"},
        {"PMT", "2", "PMT(rate, nper, pv, fv, type)"},
        {"POWER", "4", "POWER(number, power)"},
        {"PRODUCT", "4", "PRODUCT(number1, number2, ...)"},
        {"PROPER", "7", "PROPER(text)"},
        {"PV", "2", "PV(rate, nper, pmt, fv, type)"},
        {"RADIANS", "4", "RADIANS(angle)"},
        {"RAND", "4", "RAND()"},
        {"REGISTER.ID", "9", "REGISTER.ID(module_text, procedure, type_text)"},
        {"REPLACE", "7", "REPLACE(old_text, start_num, num_chars, new_text)"},
        {"REPT", "7", "REPT(text, number_times)"},
        {"RIGHT", "7", "RIGHT(text, num_chars)"},
        {"ROUND", "4", "ROUND(number, num_digits)"},
        {"ROUNDDOWN", "4", "ROUNDDOWN(number, num_digits)"},
        {"ROUNDUP", "4", "ROUNDUP(number, num_digits)"},
        {"ROW", "6", "ROW(reference)"},
        {"ROWS", "6", "ROWS(array)"},
        {"SECOND", "3", "SECOND(serial_number)"},
        {"SIGN", "4", "SIGN(number)"},
        {"SIN", "4", "SIN(number)"},
        {"SINH", "4", "SINH(number)"},
        {"SKEW", "5", "SKEW(number1, number2, ...)"},
        {"SLN", "2", "SLN(cost, salvage, life)"},
        {"SMALL", "5", "SMALL(array, k)"},
        {"SQRT", "4", "SQRT(number)"},
        {"STDEV", "5", "STDEV(number1, number2, ...)"},
        {"STDEVA", "5", "STDEVA(value1, value2, ...)"},
        {"STDEVP", "5", "STDEVP(number1, number2, ...)"},
        {"STDEVPA", "5", "STDEVPA(value1, value2, ...)"},
        {"SUBSTITUTE", "7", "SUBSTITUTE(text, old_text, new_text, instance_num)"},
        {"SUM", "4", "SUM(number1, number2, ...)"},
        {"SUMPRODUCT", "4", "SUMPRODUCT(array1, array2, ...)"},
        {"SUMX2MY2", "4", "SUMX2MY2(array_x, array_y)"},
        {"SUMX2PY2", "4", "SUMX2PY2(array_x, array_y)"},
        {"SUMXMY2", "4", "SUMXMY2(array_x, array_y)"},
        {"SYD", "2", "SYD(cost, salvage, life, per)"},
        {"T", "7", "T(value)"},
        {"TAN", "4", "TAN(number)"},
        {"TANH", "4", "TANH(number)"},
        {"TIME", "3", "TIME(hour, minute, second)"},
        {"TIMEVALUE", "3", "TIMEVALUE(time_text)"},
        {"TODAY", "3", "TODAY()"},
        {"TRIM", "7", "TRIM(text)"},
        {"TRUE", "8", "TRUE()"},
        {"TRUNC", "4", "TRUNC(number, num_digits)"},
        {"TYPE", "9", "TYPE(value)"},
        {"UPPER", "7", "UPPER(text)"},
        {"VALUE", "7", "VALUE(text)"},
        {"VAR", "5", "VAR(number1, number2, ...)"},
        {"VARA", "5", "VARA(value1, value2, ...)"},
        {"VARP", "5", "VARP(number1, number2, ...)"},
        {"VARPA", "5", "VARPA(value1, value2, ...)"},
        {"VLOOKUP", "6", "VLOOKUP(lookup_value, table_array, col_index_num, range_lookup)"},
        {"WEEKDAY", "3", "WEEKDAY(serial_number, return_type)"},
        {"YEAR", "3", "YEAR(serial_number)"},
    };

    /**
     * Group numbers in FUNCTIONS run from FIRST_GROUP to LAST_GROUP, and a number n sits at index
     * n - FIRST_GROUP in groups and in the per-group lists.
     */
    private static final int FIRST_GROUP = 2;
    private static final int LAST_GROUP = 9;

    /**
     * Set only inside the synchronized getInstance, so every read and write of it happens under
     * the class lock.
     */
    private static FunctionRegistry instance;

    /** Name of the group that lists every function. */
    public String allGroupName = "All";
    /**
     * Same length and order as FUNCTIONS, so this list keeps the table's alphabetical order.
     */
    public FunctionInfo[] allFunctions;
    /**
     * Index g holds group number g + FIRST_GROUP; for example, index 0 is category 2.
     */
    public FunctionGroup[] groups;
    /** Group name to the group's functions (FunctionInfo[]). */
    public HashMap functionsByGroup = new HashMap();

    private FunctionRegistry(Context context) {
        allFunctions = new FunctionInfo[FUNCTIONS.length];
        // LAST_GROUP - FIRST_GROUP + 1 = 9 - 2 + 1 = 8 groups.
        groups = new FunctionGroup[LAST_GROUP - FIRST_GROUP + 1];
        // These per-group lists collect the functions while the table is walked, then become the
        // arrays stored in functionsByGroup.
        ArrayList[] members = new ArrayList[groups.length];
        for (int g = 0; g < groups.length; g++) {
            // The group's name is the resolved string qs_function_category_(g + 2). Unlike the
            // descriptions, its id goes to getString without a check, so each of the eight
            // category strings is needed.
            groups[g] = FunctionInfo.createGroup(
                    context.getString(ResourceHelper.getStringId("qs_function_category_" + (g + FIRST_GROUP))));
            members[g] = new ArrayList();
        }
        for (int i = 0; i < FUNCTIONS.length; i++) {
            String name = FUNCTIONS[i][0];
            // The key is the name in lower case with dots as underscores: ABS gives
            // qs_function_abs_desc, and ERROR.TYPE gives qs_function_error_type_desc.
            int descriptionId = ResourceHelper.getStringId(
                    "qs_function_" + name.toLowerCase().replace('.', '_') + "_desc");
            // An id that is not above 0 gives an empty description, so the function is still
            // listed.
            String description = descriptionId > 0 ? context.getString(descriptionId) : "";
            allFunctions[i] = new FunctionInfo(name, description, FUNCTIONS[i][2]);
            // Column 1 is parsed and shifted to an index: "4" gives 4 - 2 = 2, the group built
            // from qs_function_category_4. A number outside 2 to 9 would throw
            // ArrayIndexOutOfBoundsException, and a non-number would throw NumberFormatException;
            // either stops construction.
            members[Integer.parseInt(FUNCTIONS[i][1]) - FIRST_GROUP].add(allFunctions[i]);
        }
        for (int g = 0; g < groups.length; g++) {
            // Keys are the resolved group names, so if two groups resolve to the same name only
            // the later one is kept. allGroupName gets no entry here, and each group's functions
            // keep table order.
            functionsByGroup.put(groups[g].name, members[g].toArray(new FunctionInfo[members[g].size()]));
        }
    }

    /**
     * A lazy singleton: the first caller's context builds it, and all strings are read once, in
     * the language in force at that moment. Later calls ignore their context.
     */
    public static synchronized FunctionRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new FunctionRegistry(context.getApplicationContext());
        }
        return instance;
    }

    /** The function of that name (any case), or null. */
    public final FunctionInfo findFunction(String name) {
        // A linear scan of about 140 entries that returns the first match. equalsIgnoreCase makes
        // "sum" find SUM, and a null name matches nothing, so the method returns null.
        for (int i = 0; i < allFunctions.length; i++) {
            if (allFunctions[i].name.equalsIgnoreCase(name)) {
                return allFunctions[i];
            }
        }
        return null;
    }
}
