/*
 * Runs CPL script expressions through the session and connection held in a CpEnv, and turns what
 * the script returns into plain Java values. Nearly every reader comes as a pair: the short form
 * passes alreadyInstrumented as false to the full form. The full form has formExpression
 * substitute the arguments into the expression and runs it with
 * env.session.runScript(env.connection, ...). It then takes the first table from
 * ResultUtil.extractTableResults and reads it through a TableResultIterator.
 * TableResult.NULL_RESULT becomes a Java null, and the array readers walk every row with
 * hasMoreRows and nextRow. The class keeps no state, so calls may come in any order.
 */
package com.brinera.cp.cplutil.client;

import com.brinera.cp.api.CPException;
import com.brinera.cp.primitives.Binary;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.ResultUtil;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.util.date.Period;

import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;

public class CplNativeInterface {
    /**
     * The private constructor keeps the class static-only, so every member is reached through the
     * class name and no instance is ever made.
     */
    private CplNativeInterface() {
    }

    /**
     * Passes alreadyInstrumented as false, so formExpression sends the toString of each plain
     * argument through CplUtil.cplInstrument before putting it in. PropertyValue arguments go
     * through CplUtil.value2cpl either way.
     */
    public static void executeVoidExpression(CpEnv env,
                    String expression, Object... arguments) throws CPException,
                    IllegalArgumentException {
        executeVoidExpression(env, false, expression, arguments);
    }

    /**
     * Runs the formatted script only for its side effects. Whatever runScript returns is dropped,
     * so nothing here checks the result count or NULL_RESULT.
     */
    public static void executeVoidExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        // The expression is a java.util.Formatter pattern. For example, "f(%s, %s)" with the
        // arguments "a" and null becomes "f(" + cplInstrument("a") + ", null)" when
        // alreadyInstrumented is false.
        expression = formExpression(alreadyInstrumented, expression, arguments);
        env.session.runScript(env.connection, expression);
    }

    public static Integer executeIntegerExpression(CpEnv env,
                    String expression, Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeIntegerExpression(env, false, expression, arguments);
    }

    /**
     * Expects the script to yield one table and returns the integer that a freshly obtained
     * iterator reads. Any further rows in that table are never looked at.
     */
    public static Integer executeIntegerExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        // runScript returns every result of the script, and extractTableResults narrows these to
        // TableResult objects. The single-value and array readers below all index into that
        // narrowed list.
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        // This assert is checked only when the JVM runs with assertions enabled. Without them, an
        // empty list makes get(0) throw IndexOutOfBoundsException, and extra tables beyond the
        // first are ignored.
        assert results.size() == 1;
        TableResult result = results.get(0);
        // NULL_RESULT is the marker table for a null script value. It is compared by equals and
        // returned as a Java null rather than being read through an iterator.
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        return iterator.getInteger();
    }

    public static Integer[] executeIntegerArrayExpression(CpEnv env,
                    String expression, Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeIntegerArrayExpression(env, false, expression, arguments);
    }

    /**
     * Gathers one Integer per row, in row order, into a growable list. The array length therefore
     * follows the rows actually visited, and an empty table that is not NULL_RESULT gives an empty
     * array, not null.
     */
    public static Integer[] executeIntegerArrayExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        ArrayList<Integer> array = new ArrayList<Integer>();
        // hasMoreRows is tested before each read and nextRow is called after it. A table with rows
        // r0 and r1 therefore adds r0, then r1, then stops.
        while (iterator.hasMoreRows()) {
            array.add(iterator.getInteger());
            iterator.nextRow();
        }
        // Passing an array already sized to the list lets toArray fill that array instead of
        // allocating a second one.
        return array.toArray(new Integer[array.size()]);
    }

    public static int[] executeIArrayExpression(CpEnv env, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeIArrayExpression(env, false, expression, arguments);
    }

    /**
     * Has the same flow as executeIntegerArrayExpression but fills a primitive int array, which
     * needs its length before the loop starts.
     */
    public static int[] executeIArrayExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        int i = 0;
        // The length comes from getRowCount up front, and i moves forward once per visited row. A
        // three-row table fills slots 0, 1 and 2 in order.
        int n = iterator.getRowCount();
        int[] array = new int[n];
        while (iterator.hasMoreRows()) {
            array[i] = iterator.getInteger();
            iterator.nextRow();
            i++;
        }
        return array;
    }

    public static Double executeNumberExpression(CpEnv env, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeNumberExpression(env, false, expression, arguments);
    }

    /**
     * Follows the same single-value steps as executeIntegerExpression but reads through getNumber,
     * so the script value comes back as a boxed Double.
     */
    public static Double executeNumberExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        return iterator.getNumber();
    }

    public static Double[] executeNumberArrayExpression(CpEnv env,
                    String expression, Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeNumberArrayExpression(env, false, expression, arguments);
    }

    /**
     * Collects getNumber from each row into a Double list, in row order. NULL_RESULT gives null,
     * and an ordinary empty table gives a zero-length array.
     */
    public static Double[] executeNumberArrayExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        ArrayList<Double> array = new ArrayList<Double>();
        while (iterator.hasMoreRows()) {
            array.add(iterator.getNumber());
            iterator.nextRow();
        }
        return array.toArray(new Double[array.size()]);
    }

    public static double[] executeNArrayExpression(CpEnv env,
                    String expression, Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeNArrayExpression(env, false, expression, arguments);
    }

    /**
     * Fills a primitive double array sized by getRowCount, using the same read-then-advance loop
     * as the other primitive readers.
     */
    public static double[] executeNArrayExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        int i = 0;
        // i is the write position and n is the row count reported before any row is read. Each
        // pass writes slot i, advances the iterator and then bumps i.
        int n = iterator.getRowCount();
        double[] array = new double[n];
        while (iterator.hasMoreRows()) {
            array[i] = iterator.getNumber();
            iterator.nextRow();
            i++;
        }
        return array;
    }

    public static Long executeLongExpression(CpEnv env, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeLongExpression(env, false, expression, arguments);
    }

    /**
     * Reads one value through getLong from the single expected table. Use it where the script
     * value may exceed the int range that executeIntegerExpression returns.
     */
    public static Long executeLongExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        return iterator.getLong();
    }

    public static Long[] executeLongArrayExpression(CpEnv env,
                    String expression, Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeLongArrayExpression(env, false, expression, arguments);
    }

    /**
     * Collects getLong from each row into a Long list, in row order. NULL_RESULT maps to null
     * rather than to an empty array.
     */
    public static Long[] executeLongArrayExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        ArrayList<Long> array = new ArrayList<Long>();
        while (iterator.hasMoreRows()) {
            array.add(iterator.getLong());
            iterator.nextRow();
        }
        return array.toArray(new Long[array.size()]);
    }

    public static long[] executeLArrayExpression(CpEnv env,
                    String expression, Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeLArrayExpression(env, false, expression, arguments);
    }

    /**
     * Builds a primitive long array whose length comes from getRowCount. Rows are copied in the
     * order the iterator visits them.
     */
    public static long[] executeLArrayExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        int i = 0;
        // Sized before the loop, so a table reporting two rows yields a two-element array with row
        // 0 at index 0 and row 1 at index 1.
        int n = iterator.getRowCount();
        long[] array = new long[n];
        while (iterator.hasMoreRows()) {
            array[i] = iterator.getLong();
            iterator.nextRow();
            i++;
        }
        return array;
    }

    public static Boolean executeBooleanExpression(CpEnv env,
                    String expression, Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeBooleanExpression(env, false, expression, arguments);
    }

    /**
     * Reads the script value through getBoolean. Returning a boxed Boolean lets NULL_RESULT come
     * back as null, separate from true and false.
     */
    public static Boolean executeBooleanExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        return iterator.getBoolean();
    }

    public static Boolean[] executeBooleanArrayExpression(CpEnv env,
                    String expression, Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeBooleanArrayExpression(env, false, expression, arguments);
    }

    /**
     * Collects getBoolean from each row into a Boolean list, in row order. An ordinary empty table
     * yields an empty array.
     */
    public static Boolean[] executeBooleanArrayExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        ArrayList<Boolean> array = new ArrayList<Boolean>();
        while (iterator.hasMoreRows()) {
            array.add(iterator.getBoolean());
            iterator.nextRow();
        }
        return array.toArray(new Boolean[array.size()]);
    }

    public static boolean[] executeBArrayExpression(CpEnv env,
                    String expression, Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeBArrayExpression(env, false, expression, arguments);
    }

    /**
     * Fills a primitive boolean array sized by getRowCount. A null script value still returns a
     * null array, not one of false entries.
     */
    public static boolean[] executeBArrayExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        int i = 0;
        int n = iterator.getRowCount();
        boolean[] array = new boolean[n];
        while (iterator.hasMoreRows()) {
            array[i] = iterator.getBoolean();
            iterator.nextRow();
            i++;
        }
        return array;
    }

    public static String executeStringExpression(CpEnv env,
                    String expression, Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeStringExpression(env, false, expression, arguments);
    }

    /**
     * Unlike the other single-value readers, this one copes with a script that yields no table
     * results at all.
     */
    public static String executeStringExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        // An empty result list returns null here instead of reaching get(0). With two or more
        // tables, only the first is read, just as in the other readers.
        if (results.size() == 0) {
            return null;
        }
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        return iterator.getString();
    }

    public static String[] executeStringArrayExpression(CpEnv env,
                    String expression, Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeStringArrayExpression(env, false, expression, arguments);
    }

    public static String[] executeStringArrayExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        // Collects getString from each row in order. A null script value gives a null array, and
        // an empty table gives a zero-length array.
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        ArrayList<String> array = new ArrayList<String>();
        while (iterator.hasMoreRows()) {
            array.add(iterator.getString());
            iterator.nextRow();
        }
        return array.toArray(new String[array.size()]);
    }

    public static String executeIdExpression(CpEnv env, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeIdExpression(env, false, expression, arguments);
    }

    /**
     * Reads through getString just like executeStringExpression, but keeps the size assert. An
     * empty result list is therefore not mapped to null here and fails at get(0).
     */
    public static String executeIdExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        return iterator.getString();
    }

    public static String[] executeIdArrayExpression(CpEnv env,
                    String expression, Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeIdArrayExpression(env, false, expression, arguments);
    }

    /**
     * Collects one string per row through getString, following the same read-then-advance loop as
     * executeStringArrayExpression.
     */
    public static String[] executeIdArrayExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        ArrayList<String> array = new ArrayList<String>();
        while (iterator.hasMoreRows()) {
            array.add(iterator.getString());
            iterator.nextRow();
        }
        return array.toArray(new String[array.size()]);
    }

    public static Binary executeBinaryExpression(CpEnv env,
                    String expression, Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeBinaryExpression(env, false, expression, arguments);
    }

    /**
     * Returns the single table's value through getBinary as a Binary. NULL_RESULT maps to null.
     */
    public static Binary executeBinaryExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        return iterator.getBinary();
    }

    public static Binary[] executeBinaryArrayExpression(CpEnv env,
                    String expression, Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeBinaryArrayExpression(env, false, expression, arguments);
    }

    /**
     * Collects getBinary from each row into a Binary list and copies it into a presized array, in
     * row order.
     */
    public static Binary[] executeBinaryArrayExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        ArrayList<Binary> array = new ArrayList<Binary>();
        while (iterator.hasMoreRows()) {
            array.add(iterator.getBinary());
            iterator.nextRow();
        }
        return array.toArray(new Binary[array.size()]);
    }

    public static Date executeDateExpression(CpEnv env, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeDateExpression(env, false, expression, arguments);
    }

    /**
     * Reads the script value through getDate into a java.util.Date. The usual size assert and
     * NULL_RESULT check come first.
     */
    public static Date executeDateExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        return iterator.getDate();
    }

    public static Date[] executeDateArrayExpression(CpEnv env,
                    String expression, Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeDateArrayExpression(env, false, expression, arguments);
    }

    /**
     * Collects getDate from each row, in row order. A null script value yields a null array rather
     * than an empty one.
     */
    public static Date[] executeDateArrayExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        ArrayList<Date> array = new ArrayList<Date>();
        while (iterator.hasMoreRows()) {
            array.add(iterator.getDate());
            iterator.nextRow();
        }
        return array.toArray(new Date[array.size()]);
    }

    public static Period executePeriodExpression(CpEnv env, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executePeriodExpression(env, false, expression, arguments);
    }

    /**
     * Reads the single table's value through getPeriod. It needs the same one-table result shape
     * as the other single-value readers.
     */
    public static Period executePeriodExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        return iterator.getPeriod();
    }

    public static Period[] executePeriodArrayExpression(CpEnv env,
                    String expression, Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executePeriodArrayExpression(env, false, expression, arguments);
    }

    /**
     * Collects getPeriod from each row into a Period list, then copies it into a presized array.
     */
    public static Period[] executePeriodArrayExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        ArrayList<Period> array = new ArrayList<Period>();
        while (iterator.hasMoreRows()) {
            array.add(iterator.getPeriod());
            iterator.nextRow();
        }
        return array.toArray(new Period[array.size()]);
    }

    public static PropertyValue executeValueExpression(CpEnv env,
                    String expression, Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeValueExpression(env, false, expression, arguments);
    }

    /**
     * Skips the NULL_RESULT check. The first table, NULL_RESULT included, goes unchanged to
     * CplUtil.result2Value, which alone decides how it becomes a PropertyValue.
     */
    public static PropertyValue executeValueExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        TableResult result = results.get(0);
        return CplUtil.result2Value(result);
    }

    /**
     * Passes alreadyInstrumented as false, so plain arguments are instrumented with
     * CplUtil.cplInstrument before they are substituted.
     */
    public static PropertyValue executeTupleExpression(CpEnv env,
                    String expression, Object... arguments) throws CPException,
                    IllegalArgumentException {
        return executeTupleExpression(env, false, expression, arguments);
    }

    /**
     * Returns a PropertyValue built from the one tuple result table by CplUtil.tuple2Value.
     */
    public static PropertyValue executeTupleExpression(CpEnv env,
                    boolean alreadyInstrumented, String expression,
                    Object... arguments) throws CPException,
                    IllegalArgumentException {
        expression = formExpression(alreadyInstrumented, expression, arguments);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(env.session
                        .runScript(env.connection, expression));
        assert results.size() == 1;
        // As in executeValueExpression, nothing checks for NULL_RESULT here. The first table is
        // handed straight to tuple2Value.
        return CplUtil.tuple2Value(results.get(0));
    }

    // returns expression suitable for CPL fragment composition, i.e. with all
    // arguments properly instrumented
    public static String formExpression(String expression, Object... arguments) {
        // This public form passes alreadyInstrumented as true, so plain arguments are put in
        // through toString without cplInstrument. Callers must supply text already in CPL form,
        // while PropertyValue arguments are still converted by value2cpl.
        return formExpression(true, expression, arguments);
    }

    // returns expression suitable for CPL fragment composition, i.e. with all
    // arguments properly instrumented. If !alreadyInstrumented, instrumentation
    // is done from the scratch
    private static String formExpression(boolean alreadyInstrumented,
                    String expression, Object[] arguments) {
        // Both checks are asserts, so they run only with assertions enabled. Without them, a null
        // arguments array throws NullPointerException on .length.
        assert expression != null;
        assert arguments != null;
        int n = 0;
        int i = arguments.length;
        // n and i both hold the argument count here. i is reused below as the loop index.
        n = arguments.length;
        if (i == 0) {
            // Returning early skips Formatter, so percent escapes stay as written. For example,
            // "a%%b" with no arguments comes back as "a%%b", while with one argument the formatter
            // would turn it into "a%b".
            return expression;
        }
        // Each argument is turned into its CPL text first, and the formatter then receives only
        // strings.
        String[] args = new String[n];
        for (i = 0; i < n; i++) {
            Object arg = arguments[i];
            // A null argument becomes the literal text null in the expression, whatever the
            // alreadyInstrumented flag says.
            args[i] = "null";
            if (arguments[i] != null) {
                if (arg instanceof PropertyValue) {
                    // A PropertyValue is always rendered by CplUtil.value2cpl and is never passed
                    // through cplInstrument. The flag does not affect this branch.
                    args[i] = CplUtil.value2cpl((PropertyValue) arg);
                } else {
                    String argument = arg.toString();
                    if (!alreadyInstrumented) {
                        // Only in this branch does alreadyInstrumented matter. When it is false,
                        // the toString text is run through CplUtil.cplInstrument before
                        // substitution.
                        argument = CplUtil.cplInstrument(argument);
                    }
                    args[i] = argument;
                }
            }
        }
        StringBuffer sb = new StringBuffer();
        // The Formatter writes straight into sb, so the finished expression is read back from sb
        // after format returns.
        Formatter formatter = new Formatter(sb);
        try {
            // Casting to Object[] makes args the varargs array itself, so each string fills one
            // specifier in turn. Since every entry is a String, a specifier such as %d fails with
            // a format exception instead of printing a number.
            formatter.format(expression, (Object[]) args);
        } catch (Exception e) {
            // Any formatting failure, such as more specifiers than arguments or an unknown
            // conversion, is rethrown as a bare IllegalArgumentException with no message or cause.
            // Surplus arguments are silently ignored by Formatter.
            throw new IllegalArgumentException();
        }
        return sb.toString();
    }

    // returns ArrayList<Result>
    public static ArrayList<Result> executeResultArrayExpression(CpEnv env,
                    String expression) throws CPException,
                    IllegalArgumentException {
        // Runs the expression exactly as given, with no formatting or instrumentation. Unlike the
        // readers above, it returns the whole runScript result list without narrowing it to table
        // results.
        return env.session.runScript(env.connection, expression);
    }
}
