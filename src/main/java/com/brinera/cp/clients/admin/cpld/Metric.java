/*
 * Wraps a metric class and keeps two derived lists. Statuses cover the fixed tags Status and
 * Trend, each with its indicator, and targets are named by the script 'met'::'List targets'. The
 * constructor and each successful target change rebuild both lists through update. updateStatus
 * only runs a script and leaves the lists as they are.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.client.ClassEntity;
import com.brinera.cp.results.client.LanguageInterface;

import java.util.ArrayList;

public class Metric {
	ClassEntity clazz;
	ArrayList<MetricStatus> statuses;
	ArrayList<MetricTarget> targets;


	public Metric(CpEnv env, ClassEntity clazz)
	throws CPException {
		this.clazz = clazz;
		this.update(env);
	}

	/**
	 * Replaces both lists with new objects rather than clearing them, so lists handed out earlier
	 * keep their old contents.
	 */
	public void update(CpEnv env) throws CPException {
		String tag;

		statuses = new ArrayList<MetricStatus> ();
		targets = new ArrayList<MetricTarget> ();

		tag = "Status";
		MetricStatusIndicator indicator = new MetricStatusIndicator (env, clazz, tag);
		MetricStatus status = new MetricStatus(clazz, tag, indicator);
		statuses.add(status);

		tag = "Trend";
		indicator = new MetricStatusIndicator (env, clazz, tag);
		status = new MetricStatus(clazz, tag, indicator);
		statuses.add(status);


		/* Add targets */
		String cpl = "'met'::'List targets' (" + clazz.getId() + ".object)";
		// A null array means no targets, and null entries in it are skipped.
		String [] tags = LanguageInterface.fetchStringArray(env.getSession(), env.getConnection(), cpl);

		if ( tags != null ) {
			for (int i = 0; i < tags.length; i++ ) {
				tag = tags[i];
				if ( tag != null ) {
					MetricTarget target = new MetricTarget(clazz, tag) ;
					if ( target != null ) {
						targets.add(target);
					}
				}
			}
		}
	}

	public ArrayList<MetricStatus> getStatuses() {

		return statuses;
	}

	public ArrayList<MetricTarget> getTargets() {
		return targets;
	}


	/**
	 * Tag and expression are placed between double quotes as given; the boolean the script sends
	 * back is returned, and the cached statuses are not refreshed.
	 */
	public boolean updateStatus(CpEnv env, String tag, String expression) throws CPException {
		String cpl = "send 'met'::'Update metric status' (" + clazz.getId() + ".object, \"" +
		             tag + "\", \"" +
		             expression + "\");";
		boolean success = CplNativeInterface.executeBooleanExpression(env, cpl);

		return success;
	}

	/**
	 * Refreshes the lists only when the server call reports success; on false nothing is reloaded,
	 * and deleteTarget and updateTarget follow the same rule.
	 */
	public boolean addTarget(CpEnv env, String tag, ClassEntity target ) throws CPException {

		if ( LanguageInterface.addMetricTarget(env.getSession(), env.getConnection(), clazz, tag, target)) {
			this.update(env);
			return true;
		} else {
			return false;
		}
	}

	public boolean deleteTarget(CpEnv env, String tag) throws CPException {

		if ( LanguageInterface.deleteMetricTarget(env.getSession(), env.getConnection(), clazz, tag) ) {
			this.update(env);
			return true;
		} else {
			return false;
		}

	}

	public boolean updateTarget(CpEnv env, String tag, ClassEntity target) throws CPException {

		if ( LanguageInterface.replaceMetricTarget(env.getSession(), env.getConnection(), clazz, tag, target) ) {
			this.update(env);
			return true;
		} else {
			return false;
		}
	}
}
