/*
 * Command shell for a script server. parseArgs fills static settings from flags and prompts for a
 * missing user or password, then main opens a connection and a session. With -stress it repeats
 * ping or say round trips and times them; with a script file it submits the script, polls its
 * progress and prints the results; otherwise it reads commands from standard input. In the shell,
 * a CPException caused by an IOException triggers a reconnect that replaces the static connection
 * and session and reruns the last script or verify. Normal completion logs out and closes the
 * connection.
 */
package com.brinera.cp.api;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.ResultUtil;

import java.io.Console;
import java.io.FileReader;
import java.io.IOError;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Arrays;

public class ClientMain {
    /**
     * Used when no -s flag is given.
     */
    private final static String DEFAULT_SERVER_URL = "localhost";
    /**
     * The reconnect path in the shell loop replaces both session and connection, so later commands
     * use the new pair.
     */
    private static Session session;
    private static Connection connection;
    private static String scriptFromFile;
    private static String serverURL;
    private static String user;
    private static String password;
    private static boolean stress = false;
    private static boolean stressBySay = false;
    /**
     * A value of zero makes the stress loop run until a reply fails to match or a call throws.
     */
    private static int stressCount;
    /**
     * Only false leads main to call setKeepAlive; the default leaves the connection setting
     * untouched.
     */
    private static boolean keepAlive = true;

    /**
     * Prints the usage text and exits with status 1, so callers never continue past it.
     */
    private static void printUsageAndExit() {
        System.out.println("Usage:");
        System.out.println("   cpl [-s <server-url>] -u <user> [-p <password>] [input-file-name]");
        System.out.println("or");
        System.out.println("   cpl [-s <server-url>] -u <user> [-p <password>] -stress[:say] <count>");
        System.out.println("Other options:");
        System.out.println("   -keepalive:no");
        System.out.println("To connect via http, run with:");
        System.out.println("   -s hcpp:http://localhost:%port%"); 
        System.exit(1);
    }

    /**
     * Reads characters through FileReader with the default charset; a NUL character ends the
     * script just as end of file does.
     */
    private static String readScriptFromFile(String fileName) throws IOException {
        System.out.printf("Reading script from file: %s%n", fileName);
        FileReader f = new FileReader(fileName);
        StringBuffer sb = new StringBuffer();
        int ch;
        while ((ch = f.read()) > 0) {
            sb.appendCodePoint(ch);
        }
        f.close();
        return sb.toString();
    }

    /**
     * Flags that take a value consume the next argument; a missing value or a repeated flag prints
     * usage and exits. Any other argument names a script file, which is read at once, and only one
     * is allowed.
     */
    private static void parseArgs(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-s")) {
                i++;
                if (i >= args.length || serverURL != null) {
                    printUsageAndExit();
                }
                serverURL = args[i];
            } else if (args[i].equals("-u")) {
                i++;
                if (i >= args.length || user != null) {
                    printUsageAndExit();
                }
                user = args[i];
            } else if (args[i].equals("-p")) {
                i++;
                if (i >= args.length || password != null) {
                    printUsageAndExit();
                }
                password = args[i];
            } else if (args[i].equals("-stress") || 
                (args[i].equals("-stress:say") && (stressBySay = true))) {
                i++;
                // Finding stress already set catches a second -stress or -stress:say.
                if (i >= args.length || stress) {
                    printUsageAndExit();
                }
                try {
                    stressCount = Integer.parseInt(args[i]);
                } catch (NumberFormatException e) {
                    printUsageAndExit();
                }
                // Set only after the count parses, so a bad count exits before stress mode is
                // chosen.
                stress = true;
            }
            else if (args[i].equals("-keepalive:no")) {
                keepAlive = false;
            }
            else {
                if (scriptFromFile != null) {
                    printUsageAndExit();
                }
                try {
                    scriptFromFile = readScriptFromFile(args[i]);
                } catch (IOException e) {
                    System.out.printf("Failed to read script from file: %s%n", args[i]);
                    report(e);
                    printUsageAndExit();
                    return;
                }
            }
        }
        if (serverURL == null) {
            serverURL = DEFAULT_SERVER_URL;
        }
        if (user == null) {
            try {

                LineNumberReader input = new LineNumberReader(new InputStreamReader(System.in));
                System.out.println("Please specify the username");
                System.out.print("Username: ");
                // readLine returns null at end of input, which leaves user null.
                user = input.readLine();
            } catch (IOException e) {
                System.out.println("I/O Error");
                System.exit(1);
            }
        }
        if (password == null) {
        	try {
        		Console cons = System.console();
        		// With no console, for example when input is redirected, the password is read as a
        		// visible line from standard input.
        		if (cons == null) {
        			LineNumberReader input = new LineNumberReader(new InputStreamReader(System.in));
        	        System.out.println("Please specify the password");
        	        System.out.print("Password: ");
        	        password = input.readLine();
        		}
        		else {
	    			System.out.println("Please specify the password");
	            	// readPassword does not echo the input; it returns null at end of input, which
	            	// leaves password null.
	            	char[] passwd = cons.readPassword("%s", "Password: ");
	            	if (passwd != null) {
	            		password = new String(passwd);
	            		// Blanks the char array once its text has been copied into the String.
	            		java.util.Arrays.fill(passwd, ' ');
	            	}
	            	
        		}
            } catch (IOError e) {
                System.out.println("I/O Error");
                System.exit(1);
            } catch (IOException e) {
                System.out.println("I/O Error");
                System.exit(1);
            }
        } 
        // This check runs after the prompts, so a script file combined with -stress still asks for
        // credentials before exiting.
        if (stress && scriptFromFile != null) {
            printUsageAndExit();
        }
    }

    /**
     * Walks the cause chain: CPException entries print through their printStackTrace override, and
     * anything else prints through toString.
     */
    private static void report(Exception e) {
        System.out.println("Error:");
        for(Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof CPException) {
                System.out.print("   CPL - ");
                t.printStackTrace(System.out);
            }
            else {
                System.out.println("   SYS - " + t);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println("CPL shell starting up");
        parseArgs(args);
        try {
            connection = ApiInstance.createConnection(serverURL);
            session = connection.createSession(user, password);
            if (!keepAlive) {
                connection.setKeepAlive(false);
            }
        } catch (CPException e) {
            report(e);
            // Status 2 separates connection failures from usage errors, which exit with 1.
            System.exit(2);
        }
        if (scriptFromFile == null) {
            if (stress) {
                int count = 0;
                String pingString = "fairly-long-ping-string-went-to-the-server-and-back";
                String script = "say \"" + pingString + "\";";
                long startTime = System.currentTimeMillis();
                try {
                    do {
                        String result;
                        if (stressBySay) {
                            result = ResultUtil.getMessage(session.runScript(connection, script));               
                        }
                        else {
                            result = session.ping(connection, pingString);
                        }
                        // A reply counts only when it starts with the ping string; the first
                        // mismatch prints "Test failed" and leaves main.
                        if (result.startsWith(pingString)) {
                            count++;
                        }
                        else {
                            System.out.println("Test failed");
                            return;
                        }
                    } while (stressCount == 0 || count != stressCount);
                } catch (CPException e) {
                    report(e);
                    return;
                }
                long endTime = System.currentTimeMillis();
                // Converts milliseconds to seconds, so 2500 ms prints 2.500000.
                System.out.printf("Executed %d pings in %f seconds%n", 
                            count, (double)(endTime - startTime) / 1000);
            } else {
                LineNumberReader input = new LineNumberReader(new InputStreamReader(System.in));
                while (true) {
                    System.out.print("cpl> ");
                    String line = input.readLine();
                    // End of input exits with status 1 instead of leaving the loop through exit.
                    if (line == null) {
                        System.out.println("I/O Error");
                        System.exit(1);
                    }
                    if (line.equalsIgnoreCase("exit")) {
                        break;
                    }
                    // The words clear and reinit are matched as whole lines, ignoring case, and
                    // replaced by their script calls.
                    if (line.equalsIgnoreCase("clear")) {
                        line = "call clearCatalog();";
                    }
                    if (line.equalsIgnoreCase("reinit")) {
                        line = "call reinitPackages();";
                    }
                    // These flags tell the reconnect path whether the failed command can be rerun
                    // as a script or as a verify.
                    boolean retryAsScript = false;
                    boolean retryVerify = false;
                    try {
                        boolean bRunFile;
                        String fileName;
                        String script;
                        
                        // bRunFile records which prefix matched. The file name is everything after
                        // the first space, trimmed, so "file  a.cpl " gives "a.cpl".
                        if ((bRunFile = line.startsWith("file ")) || line.startsWith("verify ")) {
                            fileName = line.substring(line.indexOf(' ') + 1).trim();
                            try {
                                script = readScriptFromFile(fileName);
                            } catch (IOException e) {
                                System.out.printf("Failed to read script from '%s', exception: %s%n", fileName, e.toString());
                                continue;
                            }
                            System.out.printf("-------- Script ---------%n%s%n----- End of Script -----%n", script);
                            // line now holds the script text, so a retry after reconnect reruns
                            // the script rather than the file command.
                            line = script;
                            if (bRunFile) {
                            	// The flag is set before the call, so if the call throws, the
                            	// catch below knows to rerun it.
                            	retryAsScript = true;
                            	ResultUtil.displayResults(session.runScript(connection, line));
                            }
                            else {
                            	retryVerify = true;
                            	session.verifyScript(connection, line);
                            }
                        }
                        else if (line.startsWith("asynfile ")) {
                            fileName = line.substring(line.indexOf(' ') + 1).trim();
                            try {
                                script = readScriptFromFile(fileName);
                            } catch (IOException e) {
                                System.out.printf("Failed to read script from '%s', exception: %s%n", fileName, e.toString());
                                continue;
                            }
                            System.out.printf("-------- Script ---------%n%s%n----- End of Script -----%n", script);
                            ResultUtil.displayResults(session.runAsynchronizedScript(connection, script));
                        }
                        else if (line.startsWith("columnWidth ")) {
                            String number = line.substring(line.indexOf(' ') + 1).trim();
                            // A width that fails to parse is ignored, and continue returns to the
                            // prompt with nothing sent.
                            if (!Util.isTrivial(number)) {
                                try {
                                    int minWidth = Integer.parseInt(number);
                                    ResultUtil.setMinWidth(minWidth);
                                }
                                catch(Exception e) {
                                    // ignore
                                }
                            }
                            continue;
                        }
                        else if (line.startsWith("asyn ")) {
                            script = line.substring(line.indexOf(' ') + 1).trim();
                            ResultUtil.displayResults(session.runAsynchronizedScript(connection,script));
                        }
                        else if (line.startsWith("cancel")) {
                            // A bare cancel cancels all tasks, and "cancel 7" cancels the tasks of
                            // 7. A non-numeric or empty second part, such as one from a double
                            // space, prints the error line.
                            String[] parts =  line.split(" ");
                            if(parts.length == 1) {
                                ResultUtil.displayResults(session.cancelAllTasks(connection));
                            }
                            else {
                                try {
                                    Integer sessionId = new Integer(parts[1]);
                                    ResultUtil.displayResults(session.cancelTasks(connection, sessionId));
                                }
                                catch (NumberFormatException e){
                                    System.out.println("Incorrect parameter '" + parts[1] + "' of the comman cancel");                                    
                                }
                            }
                        }
                        else if (line.startsWith("result ")) {
                            script = line.substring(line.indexOf(' ') + 1).trim();
                            ResultUtil.displayResults(session.getTaskResult(connection, script));
                        } 
                        else {
                            // Any other line is sent as script text.
                            retryAsScript = true;
                            ResultUtil.displayResults(session.runScript(connection, line));
                        }
                    } catch (CPException e) {
                        // Only failures caused by an IOException are treated as a lost connection;
                        // all others are just reported.
                        if (e.getCause() instanceof IOException) {
                        	try {
                        		System.out.print("Connection to server lost. Trying to reconnect... ");
                        		try {
                        			// Errors from the old connection are ignored because it is
                        			// being discarded.
                        			session.logout(connection);
                        			connection.close();
                        		}
                        		catch(Exception x) {
                        			// ignore
                        		}
                        		// The user and password kept by parseArgs are reused to open a
                        		// fresh connection and session.
                        		connection = ApiInstance.createConnection(serverURL);
                        		session = connection.createSession(user, password);
                        		System.out.println("Done!");
                        		// Scripts are rerun and verifies are rechecked; asyn, cancel and
                        		// result commands are not retried.
                        		if (retryAsScript) {
                        			ResultUtil.displayResults(session.runScript(connection, line));
                        		}
                        		else if (retryVerify) {
                        			session.verifyScript(connection, line);
                        		}
                        	}
                        	catch(CPException ee) {
                        		System.out.println("Failed!");
                        		try {
                        			session.logout(connection);
                        			connection.close();
                        		}
                        		catch(Exception x) {
                        			// ignore
                        		}
                        		// Reports the original failure e, not the reconnect error ee.
                        		report(e);
                        	}
                        }
                        else {
                        	report(e);
                        }
                    }
                }
            }
        } else {
            try {
                // Batch mode submits the file's script and polls every 500 ms, printing a dot each
                // time, until the task is done; it then fetches and prints the results.
                TaskId taskId = session.submitScriptForExecution(connection, scriptFromFile);
                try {
                    System.out.print("Waiting for execution results");
                    try {
                        for(;;) {
                            TaskStatus status = session.getTaskProgress(connection, taskId);
                            if (status.isDone()) {
                                break;
                            }
                            System.out.print(".");
                            // An InterruptedException here propagates out of main, which declares
                            // throws Exception.
                            Thread.sleep(500);
                        }
                    } finally {
                        // Ends the line of dots whether polling finishes or throws.
                        System.out.println();
                    }
                    ArrayList<Result> results =
                        session.getScriptResults(connection, taskId);
                    ResultUtil.displayResults(results);
                } finally {
                    // Runs whether fetching results succeeded or threw, so the task is finalized
                    // before any CPException reaches the catch below.
                    session.finalizeTask(connection, taskId);
                }
            } catch (CPException e) {
                report(e);
            }
        }
        // Reached after exit in the shell, after a completed stress run, or after batch mode; the
        // early returns and System.exit calls skip it.
        session.logout(connection);
        connection.close();
    }
}
