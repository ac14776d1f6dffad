/*
 * Provides system procedures for the VM that tests call to ship values back to the caller. Each
 * procedure reads named variables from the task environment, wraps them in a result object, and
 * writes it through the writer of the task current on this thread, not the task passed in. All of
 * them return null except GetProperty, which returns its value to the VM instead of writing it.
 */
package com.brinera.cp.util;

import com.essbase.api.base.EssException;
import com.brinera.cp.datasources.exploration.udascraperanalyzer.ScrapeJAPI;
import com.brinera.cp.objects.Connection;
import com.brinera.cp.objects.Schema;
import com.brinera.cp.objects.Source;
import com.brinera.cp.objects.SourceComponent;
import com.brinera.cp.objects.values.IntegerValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.results.SimpleResultImpl;
import com.brinera.cp.results.server.ResultWriter;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;

import java.net.URI;
import java.net.URISyntaxException;

import test.com.hyperion.cp.util.results.SchemaResult;
import test.com.hyperion.cp.util.results.SerializedResult;
import test.com.hyperion.cp.util.results.SourceComponentResult;
import test.com.hyperion.cp.util.results.SourceResult;

/**
 * Utilities for testing the compiler, runtime, and other aspects of the system
 */
public class TestUtils {
	
	/**
	 * Expects the variable "str" to hold a StringValue. Any other type fails the cast.
	 */
	public static class SendString implements VmSystemProcedure {

		@Override
		public Object invoke(VmTask task) {
			String str =
				((StringValue)task.getTaskEnvironment().getVariableValue("str")).getValue();
			
			ResultWriter writer = VmTask.current().getWriter();
			writer.write ( new SerializedResult(str) );
			return null;
		}
		
	}
	
	/**
	 * Expects the variable "int" to hold an IntegerValue, and sends its boxed Integer.
	 */
	public static class SendInteger implements VmSystemProcedure {

		@Override
		public Object invoke(VmTask task) {
			Integer iVal =
				((IntegerValue)task.getTaskEnvironment().getVariableValue("int")).getValue();
			
			ResultWriter writer = VmTask.current().getWriter();
			writer.write ( new SerializedResult(iVal) );
			return null;
		}
		
	}

	/**
	 * Reads the variable "set" as an IntegerValue and sends that Integer.
	 */
	public static class SendSet implements VmSystemProcedure {

		@Override
		public Object invoke(VmTask task) {
			Integer setVal =
				((IntegerValue)task.getTaskEnvironment().getVariableValue("set")).getValue();
			
			ResultWriter writer = VmTask.current().getWriter();
			writer.write ( new SerializedResult(setVal) );
			return null;
		}
		
	}
	
	/**
	 * Wraps the "source" variable in a SourceResult so it can be serialized to the caller.
	 */
	public static class SendSource implements VmSystemProcedure {

		@Override
		public Object invoke(VmTask task) {
			Source src =
				(Source)task.getTaskEnvironment().getVariableValue("source");
			
			ResultWriter writer = VmTask.current().getWriter();
			writer.write ( new SerializedResult(new SourceResult(src)) );
			return null;
		}
		
	}

	/**
	 * Uses the variable "srcCmp", wrapped in a SourceComponentResult.
	 */
	public static class SendSourceComponent implements VmSystemProcedure {

		@Override
		public Object invoke(VmTask task) {
			SourceComponent src =
				(SourceComponent)task.getTaskEnvironment().getVariableValue("srcCmp");
			
			ResultWriter writer = VmTask.current().getWriter();
			writer.write ( new SerializedResult(new SourceComponentResult(src)) );
			return null;
		}
		
	}

	/**
	 * Uses the variable "schema", wrapped in a SchemaResult.
	 */
	public static class SendSchema implements VmSystemProcedure {

		@Override
		public Object invoke(VmTask task) {
			Schema schema =
				(Schema)task.getTaskEnvironment().getVariableValue("schema");
			
			ResultWriter writer = VmTask.current().getWriter();
			writer.write ( new SerializedResult(new SchemaResult(schema)) );
			return null;
		}
		
	}

	/**
	 * Reads the variables "esscon", "appName" and "dbName" and sends the outline text. Any error
	 * message goes into the same buffer, so exactly one result is written whether or not the call
	 * succeeds.
	 */
	public static class PrintOutline implements VmSystemProcedure {
		public Object invoke(VmTask task)  {
			ResultWriter writer = VmTask.current().getWriter();
			StringBuffer sb = new StringBuffer();
			Connection con = (Connection)task.getTaskEnvironment().getVariableValue("esscon");
			StringValue appName = (StringValue)task.getTaskEnvironment().getVariableValue("appName");
			StringValue dbName = (StringValue)task.getTaskEnvironment().getVariableValue("dbName");
			try {
				URI uri = new URI(con.getUri());
				// The port is passed as text. A URI with no port gives getPort of -1, which is
				// passed as "-1".
				ScrapeJAPI scraper = new ScrapeJAPI(uri.getHost(), String.valueOf(uri.getPort()),
						con.getLoginInfo().getUserName(), con.getLoginInfo().getPassword());
				try {
				sb.append(scraper.printOutline(appName.getValue(), dbName.getValue()));
				}
				finally {
					// The scraper is closed even when printOutline throws. If the URI fails to
					// parse, no scraper is created at all.
					scraper.close();
				}
			} catch (URISyntaxException e) {
				sb.append(e.getMessage());
			} catch (EssException e) {
				sb.append(e.getMessage());
			} catch (InterruptedException e) {
				sb.append(e.getMessage());
			}
			writer.write ( new SimpleResultImpl(sb.toString()) );
			return null;
		}
	}

    /**
     * Goes through PropertyManager.getProperty, so a JVM system property overrides the server
     * file. A missing key yields a StringValue wrapping null.
     */
    public static class GetProperty implements VmSystemProcedure {

        @Override
        public Object invoke(VmTask task)
        {
            String       propertyName =
                ((StringValue)task.getTaskEnvironment().getVariableValue("propertyName")).getValue();

            String propertyValue = PropertyManager.getProperty(propertyName);

            return new StringValue(propertyValue);
        }

    }

}
