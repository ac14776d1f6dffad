/*
 * Command-line shell that reads options into static fields, logs in once, and then runs in one of
 * three modes. It can run a stress loop of ping or say requests, read commands interactively from
 * standard input, or submit a script file and poll until it finishes. parseArgs must run first
 * because main depends on serverURL, user and password being filled in. The connection and session
 * fields are shared by every mode. The interactive loop replaces both of them when it reconnects
 * after a network failure.
 */
package com.brinera.cp.api;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.ResultUtil;

import java.io.Console;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOError;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Arrays;

public class ClientMain {
	
	/**
	 * Used when no -s option is given; ApiInstance then applies the default protocol and that
	 * protocol's default port.
	 */
	private static final String DEFAULT_SERVER_URL = "localhost";
	private static Session session;
	private static Connection connection;
	private static String scriptFromFile;
	private static String serverURL;
	private static String user;
	private static String password;
	private static boolean stress = false;
	private static boolean stressBySay = false;
	/**
	 * A count of 0 makes the stress loop run until a reply fails to match or an error occurs.
	 */
	private static int stressCount;
	private static boolean keepAlive = true;
	
	/**
	 * Terminates the JVM with status 1; parseArgs relies on this, since after a failed check it
	 * would otherwise go on to read an out-of-range argument.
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
	
	private static String readScriptFromFile(String fileName) throws IOException {
		System.out.printf("Reading script from file: %s%n", fileName);

		FileReader f = null;
		try {
			f = new FileReader(fileName);
			int ch;
			StringBuffer sb = new StringBuffer();
			// Reading stops at end of stream (-1) and also at a character whose code is 0.
			while ((ch = f.read()) > 0)
				sb.appendCodePoint(ch);
			return sb.toString();
		} catch (FileNotFoundException e) {
			System.out.printf("File " + fileName + " not found");
			throw e;
		}
		finally {
			// The finally block closes the reader whether reading succeeds or fails, including the
			// not-found case that rethrows.
			if (f != null)
				f.close();
		}
	}
	
	/**
	 * Each of -s, -u, -p and -stress may appear only once, and only one script file may be given;
	 * a repeat leads to the usage exit. Missing user and password values are then prompted for,
	 * and stress mode combined with a script file is rejected last.
	 */
	private static void parseArgs(String[] args) {
		for (int i=0; i<args.length; ++i) {
			if (args[i].equals("-s")) {
				// The pre-increment moves to the option's value; a missing value or an earlier -s
				// both end in the usage exit.
				if (++i >= args.length || serverURL != null)
					printUsageAndExit();

				serverURL = args[i];
			} else
				if (args[i].equals("-u")) {
					if (++i >= args.length || user != null)
						printUsageAndExit();

					user = args[i];
				} else
					if (args[i].equals("-p")) {
							if (++i >= args.length || password != null)
								printUsageAndExit();

							password = args[i];
					} else
						if (args[i].equals("-stress") || args[i].equals("-stress:say")) {
							// Recorded before the count is checked; -stress:say sends a say script
							// instead of calling ping.
							stressBySay = args[i].equals("-stress:say");
							if (++i >= args.length || stress)
								printUsageAndExit();
	
							try {
								stressCount = Integer.parseInt(args[i]);
							} catch (NumberFormatException e) {
								printUsageAndExit();
							}
							stress = true;
						} else
							if (args[i].equals("-keepalive:no"))
								keepAlive  = false;
							else {
								// Any argument that is not a known option is taken as a script
								// file name, which is read immediately.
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
		
		if (serverURL == null)
			serverURL = DEFAULT_SERVER_URL;
		
		if (user == null) {
			try {
				LineNumberReader input = new LineNumberReader(new InputStreamReader(
						System.in));
				System.out.println("Please specify the username");
				System.out.print("Username: ");
				user = input.readLine();
			} catch (IOException e) {
				System.out.println("I/O Error");
				System.exit(1);
			}
		}
		
		if (password == null) {
			try {
				Console cons;
				char[] passwd;
				// Without a console, for example when input is redirected, the password is read as
				// an ordinary echoed line.
				if ((cons = System.console()) == null) {
					LineNumberReader input = new LineNumberReader(new InputStreamReader(
							System.in));
					System.out.println("Please specify the password");
					System.out.print("Password: ");
					password = input.readLine();
				} else {
					System.out.println("Please specify the password");
					// readPassword returns null at end of input, which leaves password null;
					// createSession then throws NullPointerException.
					if ((passwd = cons.readPassword("%s", "Password: ")) != null) {
						password = new String(passwd);
						// The char array is overwritten with spaces once it has been copied into
						// the String.
						Arrays.fill(passwd, ' ');
					}
				}
			}
			catch (IOError e) {
				System.out.println("I/O Error");
				System.exit(1);
			}
			catch (IOException e) {
				System.out.println("I/O Error");
				System.exit(1);
			}
		}
		
		if (stress && scriptFromFile != null)
			printUsageAndExit();
	}
	
	/**
	 * Walks the whole cause chain. CPException entries print through their own printStackTrace
	 * override, which shows the localized message and a lone String parameter. Other throwables
	 * print through toString.
	 */
	private static void report(Exception e) {
		System.out.println("Error:");
		
		Throwable t = e;
		while (t != null) {
			if (t instanceof CPException) {
				System.out.print("   CPL - ");
				t.printStackTrace(System.out);
			} else
				System.out.println("   SYS - " + t);
			
			t = t.getCause();
		}
	}
	
	public static void main(String[] args) throws Exception {
		System.out.println("CPL shell starting up");
		
		parseArgs(args);
		
		try {
			// Creating the connection opens no socket; createSession sends the first request and
			// connects. A failure in either step exits with status 2.
			connection = ApiInstance.createConnection(serverURL);
			session = connection.createSession(user, password);

			// Applied only after login, so the login request uses keep-alive; switching it off
			// also drops the open socket.
			if (!keepAlive)
				connection.setKeepAlive(false);

		}
		catch (CPException e) {
			report(e);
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
						} else {
							result = session.ping(connection, pingString);
						}

						// A reply counts only if it begins with the ping string; any other reply
						// ends the run without timing output.
						if (result.startsWith(pingString)) {
							++count;
						} else {
							System.out.println("Test failed");
							return;
						}
					} while (stressCount == 0 || count != stressCount);
				} catch (CPException e) {
					report(e);
					return;
				}
				long endTime = System.currentTimeMillis();
				// Milliseconds are divided by 1000.0, so 1500 ms prints as 1.500000 seconds.
				System.out.printf("Executed %d pings in %f seconds%n", count, (endTime - startTime)/1000.0);
			} else { 
			
				LineNumberReader input = new LineNumberReader(new InputStreamReader(
						System.in));
					
				while (true) {
					System.out.print("cpl> ");
					String line = input.readLine();
					// readLine returns null at end of input; the process then exits with status 1
					// without logging out.
					if (line == null) {
						System.out.println("I/O Error");
						System.exit(1);
					}
					if (line.equalsIgnoreCase("exit"))
						break;
					// The clear and reinit shortcuts are rewritten into script calls and reach
					// runScript in the final else.
					if (line.equalsIgnoreCase("clear"))
						line = "call clearCatalog();";
					if (line.equalsIgnoreCase("reinit"))
						line = "call reinitPackages();";
					boolean retryAsScript = false;
					boolean retryVerify = false;
					try {
						boolean bRunFile;
						// bRunFile records whether the file prefix matched; because of
						// short-circuiting, verify is tested only when it did not. The file name
						// is everything after the first space, trimmed.
						if ((bRunFile = line.startsWith("file ")) || line.startsWith("verify ")) {
							String fileName = line.substring(line.indexOf(' ') + 1)
									.trim();
							String script;
							try {
								script = readScriptFromFile(fileName);
							} catch (IOException e) {
								System.out.printf("Failed to read script from '%s', exception: %s%n",
										fileName, e.toString());
								continue;
							}
							System.out.printf(
									"-------- Script ---------%n%s%n----- End of Script -----%n",
									script);
							// line now holds the script text, so a retry after reconnecting
							// resends the script rather than the command.
							line = script;
							if (bRunFile) {
								retryAsScript = true;
								ResultUtil.displayResults(session.runScript(connection, line));
							}
							else {
								retryVerify = true;
								session.verifyScript(connection, line);
							}
						} else
						if (line.startsWith("asynfile ")) {
							String fileName = line.substring(line.indexOf(' ') + 1)
									.trim();
							String script;
							try {
								script = readScriptFromFile(fileName);
							} catch (IOException e) {
								System.out.printf("Failed to read script from '%s', exception: %s%n",
										fileName, e.toString());
								continue;
							}
							System.out.printf(
									"-------- Script ---------%n%s%n----- End of Script -----%n",
									script);
							ResultUtil.displayResults(session.runAsynchronizedScript(connection, script));
						} else		// Set default column width for ResultUtil output
						if (line.startsWith("columnWidth ")) {
							String number = line.substring(line
									.indexOf(' ') + 1).trim();
							// A width that is empty or not a number is silently ignored.
							if (!Util.isTrivial(number)) {
								try {
									int minWidth = Integer.parseInt(number);
									ResultUtil.setMinWidth(minWidth);
								} catch (Exception e) {
								}
							}
						} else 
						if (line.startsWith("asyn ")) {
							String script = line.substring(line.indexOf(' ') + 1)
									.trim();
							ResultUtil.displayResults(session.runAsynchronizedScript(connection, script));
						} else
						if (line.startsWith("cancel")) {
							// A bare cancel cancels all tasks, while a second word is parsed as
							// the id passed to cancelTasks.
							String[] parts = line.split(" ");
							Integer sessionId;
							if (parts.length == 1)
								ResultUtil.displayResults(session.cancelAllTasks(connection));
							else
								try {
									sessionId = new Integer(parts[1]);
									ResultUtil.displayResults(session.cancelTasks(connection, sessionId.intValue()));
								}
								catch(java.lang.NumberFormatException e) {
									System.out.println("Incorrect parameter '" + parts[1] + "' of the comman cancel");
								}
						} else  
						if (line.startsWith("result ")) {
							// Everything after the first space is passed unchanged as the task
							// identifier.
							String script = line.substring(line.indexOf(' ') + 1)
									.trim();
							ResultUtil.displayResults(session.getTaskResult(connection, script));
						} else {
							// Any other line is sent to the server as a script.
							retryAsScript = true;
							ResultUtil.displayResults(session.runScript(connection, line));
						}
					} catch (CPException e) {
						// Only network failures, that is CPExceptions with an IOException cause,
						// lead to a reconnect. On a fresh connection and session a script is then
						// rerun and a verify rechecked once; asyn, cancel and result commands are
						// not retried.
						if (e.getCause() instanceof IOException) {
							try {
								System.out.print("Connection to server lost. Trying to reconnect... ");
								try {
									// Clean-up of the broken session is best-effort; its errors
									// are ignored so that reconnecting can go ahead.
									session.logout(connection);
									connection.close();
								} catch (Exception x) {
									// ignore
								}
								connection = ApiInstance.createConnection(serverURL);
								session = connection.createSession(user, password);
								System.out.println("Done!");
								if (retryAsScript) {
									ResultUtil.displayResults(session.runScript(connection, line));
								}
								else if (retryVerify) {
									session.verifyScript(connection, line);
								}
							}
							catch (CPException ee) {
								System.out.println("Failed!");
								try {
									session.logout(connection);
									connection.close();
								} catch (Exception x) {
									// ignore
								}
								// Reports the original network error e, not the reconnect failure
								// ee.
								report(e);
							}
						} else
							report(e);
					}
				} // while (true) 
			}  // interactive session
		} else { // script from file
			try {
				// The script is submitted, its progress is polled every 500 ms until done, and
				// then the results are fetched.
				TaskId taskId = session.submitScriptForExecution(connection, scriptFromFile);
				try {
					System.out.print("Waiting for execution results");
					try {
						while (true) {
							TaskStatus status = session.getTaskProgress(connection, taskId);
							if (status.isDone())
								break;
							System.out.print(".");
							// An InterruptedException here propagates out of main, which declares
							// throws Exception, after finalizeTask has run.
							Thread.sleep(500);
						}
					} finally {
						// Ends the line of progress dots even if polling throws.
						System.out.println();
					}
					ArrayList<Result> results = session.getScriptResults(connection, taskId);
					ResultUtil.displayResults(results);
				}
				finally {
					// Runs in a finally block so that the server-side task is finalized even when
					// polling or fetching results fails.
					session.finalizeTask(connection, taskId);
				}
						
			} catch (CPException e) {
				report(e);
			}
		}
		
		// Reached after exit, a completed stress run or file mode; the early returns at a stress
		// failure skip logout and close.
		session.logout(connection);
		connection.close();
	}
}
