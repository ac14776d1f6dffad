/*
 * Mirrors an AliasSetEntity as an editable client-side object: the id, name, info and folder go
 * into CpldBase, each binding relationship is copied into a new CpldBinding, and the cpldProperty
 * list starts empty and is filled only through the add and set methods. print writes the header
 * fields, then each binding, then each property to standard output.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.client.AliasSetEntity;
import com.brinera.cp.results.client.BindingRelationship;

import java.util.ArrayList;

/**
 * Counterpart of AliasSetEntity, holding its bindings and a list of properties.
 */

public class cpldAliasSet extends CpldBase {
	
	ArrayList<cpldProperty> properties = new ArrayList<cpldProperty>();
	
	ArrayList<CpldBinding> colExprBindList = new ArrayList<CpldBinding>();
	
	public cpldAliasSet() {
		
	}
	
	/**
	 * Each BindingRelationship becomes a CpldBinding built from its expression string, with
	 * filter, context, id, name, class reference and property copied across; a null binding list
	 * leaves the list empty.
	 */
	public cpldAliasSet(AliasSetEntity aliasSet) {
		this.setId(aliasSet.getId());
		this.setName(aliasSet.getName());
		this.setInfo(aliasSet.getInfo());
		this.setFolder(aliasSet.getFolder());
		ArrayList<BindingRelationship> mapl = aliasSet.getBindings();
		for (int i = 0 ; mapl != null && i < mapl.size(); i++) {
			BindingRelationship map = mapl.get(i);
			CpldBinding bind = new CpldBinding(map.getExpressionString());
			bind.setFilter(map.getFilterString());
			bind.setContext(map.getContextString());
			bind.setId(map.getId());
			bind.setName(map.getName());
			bind.setClassEntityReference(map.getClassEntityReference());
			bind.setProperty(map.getProperty());
			colExprBindList.add(bind);
		}
	}
	
	public void addProperty(cpldProperty pPrp) {
		properties.add(pPrp);
	}
	
	public ArrayList<cpldProperty> getProperties() {
		return properties;
	}
	
	/**
	 * Stores the caller's list itself, so later changes to it show through here; print skips a
	 * null list.
	 */
	public void setProperties(ArrayList<cpldProperty> pPrpList) {
		this.properties = pPrpList;
	}
	
	/**
	 * Also keeps the caller's reference; print walks this list without a null check, so it has to
	 * stay non-null.
	 */
	public void setColExpressionBindingList(ArrayList<CpldBinding> exprList) {
		this.colExprBindList = exprList;
	}
	
	public ArrayList<CpldBinding> getColExpressionBindingList() {
		return this.colExprBindList;
	}
	
	public void addColExpressionBinding(CpldBinding binding) {
		this.colExprBindList.add(binding);
	}
	
	/**
	 * Removes the first element equal to binding according to CpldBinding's equals; an absent
	 * binding leaves the list unchanged.
	 */
	public void removeColExpressionBinding(CpldBinding binding) {
		if (this.colExprBindList.contains(binding)) {
			this.colExprBindList.remove(binding);
		}
	}
	
	public void print() {
		System.out.println(
				"cpldAliasSet->" +
				"\n\tName:" + this.getName() +
				"\tId:" + this.getId() +
				"\tInfo:" + this.getInfo() +
				"\tFolder:" + this.getFolder()
				
		);
		System.out.println("\tMapping::");
		for (int i = 0 ; i < getColExpressionBindingList().size(); i++) {
			CpldBinding binding = this.getColExpressionBindingList().get(i);
			binding.print();
		}
		
		for (int i = 0 ; properties != null && i < properties.size() ; i++) {
			cpldProperty aPrp = properties.get(i);
			aPrp.print();
		}
	}

}
