/*
 * Exposes drill-through helpers as VM system procedures, each reading its inputs from named
 * variables of the task environment. RunJavaMethod loads a Java class by name and turns a set of
 * tuples into a list of three-string arguments. It then calls a method of that class by
 * reflection, passing the list and a TabletResultSet to fill, and returns the set that was filled.
 * ValidateSqlStatement runs SQL on a connection inside a wrapper that yields no rows and returns
 * the driver's message on failure. UpdateOBIUrl checks and trims a URL, and ReplaceAllWithArray
 * replaces a literal substring with a comma-joined list.
 */
package com.brinera.cp.cplutil.scripts.drillthrough;

import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.driver.DriverEngine;
import com.brinera.cp.driver.util.DriverException;
import com.brinera.cp.interfaces.ResultSet;
import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.Connection;
import com.brinera.cp.objects.Factory;
import com.brinera.cp.objects.Hierarchy;
import com.brinera.cp.objects.ReferenceClass;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.IdValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.objects.values.TupleValue;
import com.brinera.cp.server.UncheckedException;
import com.brinera.cp.util.exceptions.CpIllegalArgumentException;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;
import com.brinera.cp.vm.VmTaskEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DrillThrough
{
    public static class RunJavaMethod implements VmSystemProcedure
    {
        /**
         * Steps run in a fixed order: resolve the class, find the method, create an instance,
         * convert the arguments, invoke, close the result set. A failure at any step becomes an
         * UncheckedException naming the class or method, and later steps do not run.
         */
        public Object invoke(VmTask task) {
        
            Class<?> implementingClazz;
            
            VmTaskEnvironment env = task.getTaskEnvironment();
            String javaClass = 
                ((StringValue)env.getVariableValue("class")).getValue();
            String javaMethod = 
                ((StringValue)env.getVariableValue("method")).getValue();
            SetValue actualArgs = 
                (SetValue)env.getVariableValue("actualArgs");
            try {
                implementingClazz = Class.forName(javaClass);
            } catch (ClassNotFoundException e) {
                throw new UncheckedException("Java class '" + javaClass +
                        "' not found");
            }
            // getMethod matches parameter types exactly, so the target must declare exactly
            // (ArrayList, ResultSet); a method taking List or Collection is not found. The
            // getClass call yields ArrayList.class.
            Class<?>[] parameterTypes = new Class<?>[] {
                new ArrayList<String[]>().getClass(),
                ResultSet.class
            };
            Method implementingMethod;
            try {
                implementingMethod =
                        implementingClazz.getMethod(javaMethod, parameterTypes);
            } catch (NoSuchMethodException e) {
                throw new UncheckedException("method '" + javaMethod + "' in Java class '" +
                        javaClass + "' not found");
            }
            Object classInstance;
            try {
                // newInstance needs an accessible no-argument constructor, so the target method
                // runs on a fresh instance for every call.
                classInstance = implementingClazz.newInstance();
            } catch (InstantiationException e) {
                throw new UncheckedException(
                        "InstantiationException for Java class '" + javaClass + "'");
            } catch (IllegalAccessException e) {
                throw new UncheckedException(
                        "IllegalAccessException for Java class '" + javaClass + "'");
            }
            TabletResultSet resultSet = new TabletResultSet();
            ArrayList<String[]> args;
            try {
                // Any exception while converting arguments is wrapped here, including a
                // ClassCastException from a tuple component of an unexpected type.
                args = makeArgs(actualArgs);
            } catch (Exception e) {
                throw new UncheckedException(
                        "error in arguments of drill through report", e);
            }
            try {
                // An exception thrown by the target method itself arrives wrapped in
                // InvocationTargetException.
                implementingMethod.invoke(classInstance, args, resultSet);
            } catch (IllegalAccessException e) {
                throw new UncheckedException("IllegalAccessException in the method '" +
                        javaMethod + "' of Java class '" +
                        javaClass + "'");
            } catch (IllegalArgumentException e) {
                throw new UncheckedException("IllegalArgumentException in the method '" +
                        javaMethod + "' of Java class '" +
                        javaClass + "'");
            } catch (CpIllegalArgumentException e) {
                throw new UncheckedException("CpIllegalArgumentException in the method '" +
                        javaMethod + "' of Java class '" +
                        javaClass + "'");
            } catch (InvocationTargetException e) {
                throw new UncheckedException(
                        "InvocationTargetException in the method '" +
                        javaMethod + "' of Java class '" +
                        javaClass + "'");
            }
            // Closing finishes the write accessor before the set is handed back. If the method
            // never set a value, no set was created and null is returned.
            resultSet.close();
            return resultSet.getResultSet();
        }
    }

    /**
     * Each tuple becomes one array of dimension name, class name and value text, in the set's
     * iteration order. For a tuple whose "class id" is null, the result is [dimension name, null,
     * raw value].
     */
    private static ArrayList<String[]> makeArgs(SetValue setValue) {

        ArrayList<String[]> args = new  ArrayList<String[]>();
        ReadIterator<Value> iterator = setValue.iterator();
        Factory factory = VmTask.current().getFactory();
        while (iterator.hasNext()) {
            TupleValue tupleValue = (TupleValue)iterator.next();
            String[] arg = new String[3];
            IdValue hierarchyId = (IdValue)tupleValue.getComponent("dim");
            IdValue classId = (IdValue)tupleValue.getComponent("class id");
            StringValue value = (StringValue)tupleValue.getComponent("value");

            // The "dim" id must refer to a Hierarchy; any other fetched type fails the cast.
            arg[0] = ((Hierarchy)factory.fetchObject(hierarchyId.getValue())).
                getName(); // dimension name
            Clazz clazz;
            if(classId == null) {
                clazz = null;
                arg[1] = null;
            } else {
                clazz = (Clazz)factory.fetchObject(classId.getValue());
                arg[1] = clazz.getName(); // generation name
            }
            // A null clazz fails instanceof, so the raw value is kept when no class id was given.
            if (clazz instanceof ReferenceClass) {
                // For a reference class, the value string is read as an object id and replaced by
                // that object's name.
                IdValue id = new IdValue(value.getValue());
                arg[2] = ((Clazz)factory.fetchObject(id.getValue())).getName();
            } else
                arg[2] = value.getValue();
            // text for corresponding generation
            args.add(arg);
        }
        return args;
    }

    public static class ValidateSqlStatement implements VmSystemProcedure
    {
        /**
         * Returns null when the statement is accepted. Otherwise it returns the message of the
         * driver exception's cause as a StringValue, so callers can show why it failed.
         */
        public Object invoke(VmTask task) {
            String sql;
            VmTaskEnvironment env = task.getTaskEnvironment();
            sql = ((StringValue)env.getVariableValue("sql")).getValue();
            Connection connection = (Connection)env.getVariableValue("connection");
            try{
                String dummySql = null;
                // Only a "logical layer" component that is a BooleanValue holding true selects the
                // SELECT_BUSINESS_MODEL wrapper; a false or non-boolean value falls back to plain
                // SELECT.
                if (connection.getProperties().hasComponent("logical layer")) {
                    Value value = connection.getProperties().getComponent("logical layer");
                    if (value instanceof BooleanValue && ((BooleanValue)value).getValue())
                        dummySql = "SELECT_BUSINESS_MODEL * FROM ( " + sql
                                + " ) tmp WHERE 0 = 1";
                    else
                        dummySql = "SELECT * FROM ( " + sql
                                + " ) tmp WHERE 0 = 1";
                } else
                    dummySql = "SELECT * FROM ( " + sql
                            + " ) tmp WHERE 0 = 1";
                // For sql "select a from t" this runs "SELECT * FROM ( select a from t ) tmp WHERE
                // 0 = 1". The inner text is parsed and checked, but the false condition returns no
                // rows.
                DriverEngine.getInstance().executeStringQuery(connection,
                        dummySql, new String[0]);
            } catch (DriverException e) {
                // A statement that cannot be wrapped is run as it is only when it is a query, so
                // validating never changes data.
                String head = sql.trim();
                // The prefix test ignores case and leading blanks, so "  with x as (...)" is
                // retried while "UPDATE t ..." returns the error from the wrapped attempt.
                if (!head.regionMatches(true, 0, "SELECT", 0, 6) && !head.regionMatches(true, 0, "WITH", 0, 4))
                    return new StringValue(e.getCause().getMessage());
                try{
                    // The query runs unwrapped and its rows are discarded; only whether it throws
                    // matters.
                    DriverEngine.getInstance().executeStringQuery(connection,
                            sql, new String[0]);
                }catch (DriverException e1) {
                    return new StringValue(e1.getCause().getMessage());
                }
            }
            return null;
        }
    }

    public static class UpdateOBIUrl implements VmSystemProcedure
    {
        /**
         * The first four characters are dropped, so "URL abc/saw.dll?Go" becomes "abc/saw.dll?Go".
         * Input shorter than four characters throws StringIndexOutOfBoundsException.
         */
        public Object invoke(VmTask task) {
            String url;

            VmTaskEnvironment env = task.getTaskEnvironment();
            url = ((StringValue)env.getVariableValue("url")).getValue();
            url =  url.substring(4); // remove  keyword URL
            int pos = url.indexOf("saw.dll?");
            if (pos < 0)
                throw new UncheckedException("incorrect url");
            return new StringValue(url);
        }
    }

    public static class ReplaceAllWithArray implements VmSystemProcedure
    {
        /**
         * For string "id in (?)", source "?" and array {"a", "b"}, the result is "id in (a, b)".
         * An empty array replaces every match with an empty string.
         */
        public Object invoke(VmTask task) {
            VmTaskEnvironment env = task.getTaskEnvironment();
            String string = ((StringValue)env.getVariableValue("string")).getValue();
            String source = ((StringValue)env.getVariableValue("source")).getValue();
            SetValue array = (SetValue)env.getVariableValue("array");
            // Quoting makes the source match literally, so regex characters such as "?" or "." are
            // not special.
            source = Pattern.quote(source);
            ReadIterator<Value> iterator = array.iterator();
            StringBuffer target = new StringBuffer();
            try {
                while(iterator.hasNext()) {
                    if (target.length() != 0)
                        target.append(", ");
                    String item =  ((StringValue) iterator.next()).getValue();
                    // quoteReplacement keeps "$" and "\" in items literal instead of treating them
                    // as group references.
                    target.append(Matcher.quoteReplacement(item));
                }
            } finally {
                // The iterator is closed even when an item is not a StringValue and the cast
                // throws.
                iterator.close();
            }
            return new StringValue(
                    string.replaceAll(source, target.toString()));
        }
    }
}
