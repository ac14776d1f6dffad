/* Stand-in for the CP server's script reader: it splits a CPL script into statements and runs the
 * few statements it knows (say or send of a literal or of a call of the project's procedures; a say or send
 * of anything else ends the script with an error; the rest is printed and accepted). The host's CPL
 * language and catalog are not rebuilt; of the catalog it reads only saved objects (@id@.object). */
package com.brinera.cp.server;

import com.brinera.cp.catalog.Catalog;
import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.CompositeUnit;
import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Id;
import com.brinera.cp.objects.Set;
import com.brinera.cp.objects.UnitSignature;
import com.brinera.cp.objects.UnitSignatureComponent;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.DateValue;
import com.brinera.cp.objects.values.IdValue;
import com.brinera.cp.objects.values.IntegerValue;
import com.brinera.cp.objects.values.LongValue;
import com.brinera.cp.objects.values.NumberValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.objects.values.TupleValue;
import com.brinera.cp.primitives.Date;
import com.brinera.cp.results.MessageResultImpl;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.server.ResultWriter;
import com.brinera.cp.results.server.TableFactory;
import com.brinera.cp.transport.ErrorInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInScript {

    private final String script;

    public StandInScript(String script) {
        this.script = script;
    }

    /**
     * The statements of the script, split at the semicolons that stand outside "strings",
     * 'names' and $[[ blocks ]]$ or $(( blocks ))$, trimmed, empty ones left out.
     */
    public List<String> statements() throws StandInServer.ErrorException {
        return split(';');
    }

    /**
     * The parts of the text between the separators that stand outside quotes and blocks; a comma
     * inside { sets }, << tuples >> or (calls) belongs to them.
     */
    List<String> split(char separator) throws StandInServer.ErrorException {
        List<String> statements = new ArrayList<String>();
        int start = 0;
        int i = 0;
        int n = script.length();
        int depth = 0;
        while (i < n) {
            char c = script.charAt(i);
            if (c == '"' || c == '\'') {
                i = endOfQuoted(i, c);
            } else if (script.startsWith("$[[", i) || script.startsWith("$((", i)) {
                int end = script.indexOf(script.charAt(i + 1) == '[' ? "]]$" : "))$", i + 3);
                if (end < 0)
                    throw syntaxError(i);
                i = end + 3;
            } else if (script.startsWith("<<", i) || script.startsWith(">>", i)) {
                depth += c == '<' ? 1 : -1;
                i += 2;
            } else {
                if (c == '{' || c == '(')
                    depth++;
                else if (c == '}' || c == ')')
                    depth--;
                if (c == separator && (depth == 0 || separator == ';')) {
                    add(statements, script.substring(start, i));
                    start = i + 1;
                }
                i++;
            }
        }
        add(statements, script.substring(start));
        return statements;
    }

    private static void add(List<String> statements, String statement) {
        statement = statement.trim();
        if (statement.length() > 0)
            statements.add(statement);
    }

    /** Index after the closing quote; a doubled quote stands for the quote itself. */
    private int endOfQuoted(int i, char quote) throws StandInServer.ErrorException {
        int j = i + 1;
        while (true) {
            j = script.indexOf(quote, j);
            if (j < 0)
                throw syntaxError(i);
            if (j + 1 < script.length() && script.charAt(j + 1) == quote)
                j += 2;
            else
                return j + 1;
        }
    }

    private StandInServer.ErrorException syntaxError(int at) {
        return new StandInServer.ErrorException(new ErrorInfo[] {
                new ErrorInfo("server.SyntaxError", new Object[] { script.substring(at, Math.min(script.length(), at + 40)) }) });
    }

    /**
     * The text of a "string" or $[[ block ]]$ literal, or null when the text is not one.
     */
    static String stringLiteral(String text) {
        text = text.trim();
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            String inner = text.substring(1, text.length() - 1);
            if (inner.replace("\"\"", "").indexOf('"') < 0)
                return inner.replace("\"\"", "\"");
        }
        if (text.length() >= 6 && text.startsWith("$[[") && text.endsWith("]]$"))
            return text.substring(3, text.length() - 3);
        return null;
    }

    private static final Pattern OBJECT = Pattern.compile("(@\\d+#\\d+#\\d+#\\d+@)\\.object");

    private static final Pattern DATE = Pattern.compile("'setDate'\\s*\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\)");

    private static final Pattern COMPONENT = Pattern.compile("\\s*'([^']*)'\\s*=(.*)", Pattern.DOTALL);

    /**
     * A string, id, integer, long, number, boolean or date ('setDate'(y, m, d)) literal, a
     * << 'tag' = literal, ... >> tuple, a saved object (@id@.object), or a set of items of one
     * kind; null when the text is none of these or names no saved object.
     */
    static Datum literal(String text) throws StandInServer.ErrorException {
        text = text.trim();
        if (text.startsWith("{") && text.endsWith("}")) {
            // a set of literals or objects of one class
            List<Datum> items = new ArrayList<Datum>();
            String inner = text.substring(1, text.length() - 1);
            if (inner.trim().length() > 0) {
                for (String item : new StandInScript(inner).split(',')) {
                    Datum value = literal(item);
                    if (value == null || (!items.isEmpty() && value.getClass() != items.get(0).getClass()))
                        return null;
                    items.add(value);
                }
            }
            if (items.isEmpty())
                return null;
            if (!(items.get(0) instanceof Value)) {
                Set set = new Set(items.get(0).getObjectKind().getMetadatum());
                for (Datum item : items)
                    set.write_accessor().append(item);
                return set;
            }
            List<Value> values = new ArrayList<Value>();
            for (Datum item : items)
                values.add((Value) item);
            return new SetValue(ArrayUnit.builtIn(values.get(0).getUnit()), values);
        }
        if (text.startsWith("<<") && text.endsWith(">>")) {
            UnitSignature signature = new UnitSignature();
            TupleValue tuple = new TupleValue(new CompositeUnit("tuple", signature));
            for (String component : new StandInScript(text.substring(2, text.length() - 2)).split(',')) {
                Matcher m = COMPONENT.matcher(component);
                Datum value = m.matches() ? literal(m.group(2)) : null;
                if (!(value instanceof Value))
                    return null;
                signature.appendComponent(new UnitSignatureComponent(m.group(1), ((Value) value).getUnit()));
                tuple.setComponent(m.group(1), (Value) value);
            }
            return tuple;
        }
        String string = stringLiteral(text);
        if (string != null)
            return new StringValue(string);
        if (text.matches("@\\d+#\\d+#\\d+#\\d+@"))
            return new IdValue(text);
        Matcher object = OBJECT.matcher(text);
        if (object.matches())
            return Catalog.getInstance().getObject(Id.parse(object.group(1)));
        Matcher date = DATE.matcher(text);
        if (date.matches())
            return new DateValue(new Date(Integer.parseInt(date.group(1)), Integer.parseInt(date.group(2)) - 1,
                    Integer.parseInt(date.group(3))));
        if (text.equals("true") || text.equals("false"))
            return new BooleanValue(Boolean.parseBoolean(text));
        try {
            return new IntegerValue(Integer.parseInt(text));
        } catch (NumberFormatException e) {
            // not an integer
        }
        try {
            return new LongValue(Long.parseLong(text));
        } catch (NumberFormatException e) {
            // not a long
        }
        try {
            if (text.matches("[-+]?[0-9.]+([eE][-+]?[0-9]+)?"))
                return new NumberValue(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            // not a number
        }
        return null;
    }

    private static final Pattern CALL = Pattern.compile(
            "(call|send|say)\\s+'?([\\w-]+)'?\\s*::\\s*'([^']*)'\\s*\\((.*)\\)", Pattern.DOTALL);

    /** A say or send, also one inside a compound statement, once quotes and blocks are left out. */
    private static final Pattern ASKS = Pattern.compile("(?<![\\w$])(send|say)\\b");

    private static final String QUOTED = "(?s)\"(\"\"|[^\"])*\"|'[^']*'|\\$\\[\\[.*?]]\\$|\\$\\(\\(.*?\\)\\)\\$";

    private static final Pattern ARGUMENT = Pattern.compile("\\s*'?(\\w+)'?\\s*:(.*)", Pattern.DOTALL);

    /**
     * The named literal arguments of a call, or null when one of them is not of the form
     * name: literal. An object that is not saved leaves its argument without a value.
     */
    private static Map<String, Datum> arguments(String text) throws StandInServer.ErrorException {
        Map<String, Datum> arguments = new LinkedHashMap<String, Datum>();
        if (text.trim().length() == 0)
            return arguments;
        for (String argument : new StandInScript(text).split(',')) {
            Matcher m = ARGUMENT.matcher(argument);
            Datum value = m.matches() ? literal(m.group(2)) : null;
            if (value == null && !(m.matches() && OBJECT.matcher(m.group(2).trim()).matches()))
                return null;
            arguments.put(m.group(1), value);
        }
        return arguments;
    }

    /** Writes a value as a table, with the TableFactory method made for its type. */
    private static void send(Object value, ResultWriter writer) {
        if (value == null) {
            writer.write(TableResult.NULL_RESULT);
            return;
        }
        Method best = null;
        for (Method m : TableFactory.class.getMethods()) {
            if (m.getName().equals("createResult") && m.getParameterTypes().length == 1
                    && m.getParameterTypes()[0].isInstance(value)
                    && (best == null || best.getParameterTypes()[0].isAssignableFrom(m.getParameterTypes()[0])))
                best = m;
        }
        if (best == null) {
            writer.write(new MessageResultImpl(value.toString()));
            return;
        }
        try {
            writer.write((Result) best.invoke(null, value));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    /**
     * Runs one statement and writes what it answers: a call of a procedure of the project runs
     * it (send answers its value as a table, say as a message, call nothing); say of a literal
     * answers its text; send of a literal answers it as a table; any other statement answers
     * nothing. A say or send that cannot be evaluated here, alone or in a compound statement,
     * ends the script with the error server.CannotEvaluate.
     */
    static void run(String statement, ResultWriter writer) throws StandInServer.ErrorException {
        String keyword = statement.split("\\s", 2)[0];
        String rest = statement.substring(keyword.length());
        Matcher call = CALL.matcher(statement);
        Class<?> procedure = call.matches() ? StandInProcedures.find(call.group(2), call.group(3)) : null;
        Map<String, Datum> arguments = procedure != null ? arguments(call.group(4)) : null;
        Object value = null;
        boolean evaluated = true;
        if (procedure != null && arguments != null)
            value = StandInProcedures.run(procedure, arguments);
        else if (keyword.equals("send") || keyword.equals("say"))
            evaluated = (value = literal(rest)) != null;
        else
            evaluated = !ASKS.matcher(statement.replaceAll(QUOTED, "")).find();
        if (!evaluated)
            throw new StandInServer.ErrorException(new ErrorInfo[] {
                    new ErrorInfo("server.CannotEvaluate", new Object[] { statement }) });
        if (keyword.equals("send"))
            send(value, writer);
        else if (keyword.equals("say"))
            writer.write(new MessageResultImpl(value instanceof StringValue ? ((StringValue) value).getValue() : String.valueOf(value)));
    }
}
