/*
 * Copies a TwinSetEntity's name, info, id and folder into the CpldBase fields and keeps its list
 * of equivalence relationships, which callers can read, replace or append to.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.client.EquivalenceRelationship;
import com.brinera.cp.results.client.TwinSetEntity;

import java.util.ArrayList;

/* TwinSet class. Holds the properties and equivalence rules of a TwinSetEntity */
public class CpldTwinSet extends CpldBase {
	/**
	 * Starts as an empty list so that addEquivalenceRelationship works after the no-argument
	 * constructor.
	 */
	ArrayList<EquivalenceRelationship> equivalenceRules = new ArrayList<EquivalenceRelationship>();

	public CpldTwinSet() {
	}

	public CpldTwinSet(TwinSetEntity tse) {
		this.setName(tse.getName());
		this.setInfo(tse.getInfo());
		this.setId(tse.getId());
		this.setFolder(tse.getFolder());

		// A null list from the entity keeps the empty default; otherwise the entity's list is
		// stored as returned, with no copy made here.
		if (tse.getEquivalenceRelationships() != null)
			this.equivalenceRules = tse.getEquivalenceRelationships();
	}

	public void addEquivalenceRelationship(EquivalenceRelationship obj) {
		this.equivalenceRules.add(obj);
	}


	/**
	 * Returns the held list itself, so changes the caller makes to it show up in this object.
	 */
	public ArrayList<EquivalenceRelationship> getEquivalenceRelationships() {
		return this.equivalenceRules;
	}

	/**
	 * Accepts null; print tolerates that, but a later addEquivalenceRelationship would throw
	 * NullPointerException.
	 */
	public void setEquivalenceRelationships(
	    ArrayList<EquivalenceRelationship> pList) {
		this.equivalenceRules = pList;
	}

	/**
	 * Prints the set, then one line per relationship, but only when the list is non-null and
	 * non-empty.
	 */
	public void print() {
		System.out.println("CpldTwinSet->" + "\n\tName:" + this.getName()
		                   + "\tId:" + this.getId() + "\tInfo:" + this.getInfo()
		                   + "\tFolder:" + this.getFolder());

		if (this.getEquivalenceRelationships() != null
		        && this.getEquivalenceRelationships().size() > 0) {
			System.out.println("\tEquivalenceRelationships->");
			for (int i = 0; i < this.getEquivalenceRelationships().size(); i++)
				System.out.println("\t\tID"
				                   + this.getEquivalenceRelationships().get(i)
				                   .getId() + "\tFirst"
				                   + this.getEquivalenceRelationships().get(i)
				                   .getFirst() + "\tFirstId"
				                   + this.getEquivalenceRelationships().get(i)
				                   .getFirstId() + "\tSecond"
				                   + this.getEquivalenceRelationships().get(i)
				                   .getSecond() + "\tSecondId"
				                   + this.getEquivalenceRelationships().get(i)
				                   .getSecondId());
		}
	}
}
