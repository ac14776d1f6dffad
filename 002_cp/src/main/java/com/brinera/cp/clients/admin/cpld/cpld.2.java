package com.brinera.cp.clients.admin.cpld;
import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.helper.CpldStatic;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.client.ClassEntity;
import com.brinera.cp.results.client.ClassEntityReference;
import com.brinera.cp.results.client.HierarchyEntity;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.results.client.OrderingRelationship;
import com.brinera.cp.results.client.OrderingStructure;
import com.brinera.cp.results.client.QueryableEntity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds and runs CPL commands that create, modify and destroy classes,
 * smart lists and rule bindings.
 */
public class cpld extends CpEnv  {

	public void destroyRuleBinding(CpldBinding pBind) throws CPException {
		String cplCmd = "destroy rule " + pBind.getId() + ".object;";
		runCPLCommand(cplCmd);
	}

	//-----------------SMARTLIST--------------------------------

	public void saveSmartList(cpldSmartList pSmartList) throws CPException {

		// A smart list is saved through the class path, so it gets the class creation CPL,
		// including the varyingAttr properties.
		cpldClass pClass = pSmartList.convertToCpldClass();
		if (classExist(pClass)) {
			modifyClass(pClass);
		} else {
			createClass(pClass);
		}
	}

	//-----------------CLASS-------------------------------------

	public void saveClass(cpldClass pClass) throws CPException {
		if (classExist(pClass)) {
			modifyClass(pClass);
		} else {
			createClass(pClass);
		}
	}

	boolean classExist(cpldClass pC) throws CPException {
		try {
			ClassEntity c = getClass(pC.getFolder(), CpldUtil.handleSplChars(pC.getName()));
			// getClass may resolve a name that differs from the requested one, so an exact,
			// case-sensitive name match is required before the class counts as existing.
			if (c.getName().compareTo(pC.getName()) != 0)
				return false;
		} catch (CPException e) {
			// Any lookup failure, not just "not found", is treated as the class being absent, so
			// saveClass then attempts a create.
			return false;
		}
		return true;
	}
	
	/**
	 * turns a cpldClass into the CPL string that creates it as a class
	 * @param pClass
	 * @return
	 */
	private String createClassAsString(cpldClass pClass) {
		return createClassAsStringImpl(pClass, false /*isSmartList*/);
		
	}

	/**
	 * turns a cpldClass into the CPL string that creates it as a smart list.
	 * NOTE: this is not very different from createClassAsString().  SmartList and Class creation CPL
	 * looks identical.  Only difference is that smart lists do not get the varyingAttrFrom/varyingAttrTo properties.
	 * @param pClass
	 * @return
	 */
	private String createSmartListAsString(cpldClass pClass) {
		return createClassAsStringImpl(pClass, true /*isSmartList*/);
	}
	

	
	/**
	 * This method will be called to create the cpl string for either a 'CREATE CLASS' or 'CREATE SMARTLIST'.
	 * Given that the CPL looks basically identical the only difference is that classes which are not smart lists
	 * automatically get the 'varyingAttrFrom' and 'varyingAttrTo' properties in the CPL. 
	 * 
	 * @param pClass
	 * @param isSmartList
	 * @return
	 */
	private String createClassAsStringImpl(cpldClass pClass, boolean isSmartList) {
		boolean bWithOption = false;
		StringBuilder b = new StringBuilder();
		if (!pClass.isIgnoreFolder())
			b.append(FLDR(pClass.getFolder()));
		b.append("create class ");
		b.append(CAT(CpldUtil.handleSplChars(pClass.getName())));
		// Only ".object" is emitted for each referenced id, never the id itself; two reference ids
		// give " as {.object, .object } ".
		if (pClass.getRefClassIds() != null && pClass.getRefClassIds().size() > 0) {
			b.append(" based on class ");
			if (pClass.getRefClassIds().size() > 0) {
				b.append(" as {");
				for (int i = 0; i < pClass.getRefClassIds().size(); i++) {
					if (i != 0)
						b.append(", ");
					b.append(".object");
				}
				b.append(" } ");			}
		}
		// An expression takes priority: when set, column bindings and associations are not written
		// at all.
		if (pClass.getExpression() != null) {
			b.append(" = " + pClass.getExpression());
		}
		// for smartList with binding and expr
		else if (pClass.getColExpressionBindingList().size() > 0 || pClass.getAssociations().size() > 0) {
			// will use binding instead of expression
			
			//starting construction of "with" expr with cpldSmartList
			bWithOption = true;
			b.append(" with schema ");
			b.append(getSchemaString(pClass));

		}
		// This clause is independent of the schema clause above, so a class with both column and
		// string bindings gets two "with schema" parts.
		if (pClass.getStringExpressionBindingList().size() > 0) {// for smartList
														// with string binding
			boolean firstItem = true;

			b.append(" with schema {");
			for (int ii = 0; ii < pClass.getStringExpressionBindingList().size(); ii++) {
				if (firstItem)
					firstItem = false;
				else {
					b.append(", ");
				}
				String strBind = (String) pClass.getStringExpressionBindingList().get(ii);
				b.append(CAT(strBind) + ".caption bindsTo " 
						+ "\"" + strBind + "\"");
				// Each string binding always gets a caption binding; the plain binding is added
				// only when the unit is null or anything other than "number" (case-insensitive).
				if (pClass.getUnit() == null)
				{
					b.append(" , ");
					b.append(CAT(strBind) + " bindsTo " 
							+ "\"" + strBind + "\"");
				}
				else if (!pClass.getUnit().equalsIgnoreCase("number"))
				{
					b.append(" , ");
					b.append(CAT(strBind) + " bindsTo "
							+ "\"" + strBind + "\"");
				}
			}
			b.append("} ");
			bWithOption = true;
		}
		// A single "with" keyword must come before the first unit, info or property clause, and
		// none may follow when a schema clause already supplied it.
		if (!bWithOption
				&& (pClass.getUnit() != null || pClass.getInfo() != null
						|| pClass.getProperties().size() > 0 || pClass.getPropertiesDynamic().size() > 0)) {
			b.append(" with ");
			bWithOption = true;
		}
		if (pClass.getUnit() != null) {
			b.append(" unit ");
			b.append(pClass.getUnit());
		}
		
		// if unit is blank, then by default it will set to string.
		if (pClass.getUnit() == null) {
			if (!bWithOption) {
				b.append(" with ");
				bWithOption = true;
			}
			b.append(" unit string ");
		}
		if (pClass.getInfo() != null) {
			b.append(" info ");
			b.append(STR(pClass.getInfo()));
		}
		b.append(cplDynamicProperty(pClass.getPropertiesDynamic()));
		b.append(cplStaticProperty(pClass.getProperties()));
		if (pClass.getSuperClasses() != null
				&& pClass.getSuperClasses().size() > 0) {
			b.append(" extending ");
			for (int i = 0; i < pClass.getSuperClasses().size(); i++) {
				if (i > 0)
					b.append(", ");
				b.append(((ClassEntityReference) pClass.getSuperClasses().get(i)).getId());
				b.append(".object");
			}
		}
		// smart lists get no extra property
		if (!isSmartList)
		{
			if (!bWithOption)
				b
						.append(" with ");
			b.append(" property ('varyingAttrFrom' as string, 'varyingAttrTo' as string)");
		}
		b.append(";");
		return b.toString();
	}

	public void createClass(cpldClass pClass) throws CPException {

		runCPLCommand(createClassAsString(pClass));
	}

	/**
	 * create a smart list
	 * 
	 * @param pSmartList
	 * @throws CPException
	 */
	public void createSmartList(cpldSmartList pSmartList) throws CPException {
		cpldClass pClass = pSmartList.convertToCpldClass();
		runCPLCommand(createSmartListAsString(pClass));
	}

	/**
	 * modify a class
	 * 
	 * @param pClass
	 * @throws CPException
	 */
	public void modifyClass(cpldClass pClass) throws CPException {
		boolean bWithOption = false;
		// Any specific operation other than NONE bypasses the full rebuild below and sends only
		// that operation.
		if (pClass.getUpdateSpecificOp() != CpldStatic.ModifyClassSpecificOp.NONE) {
			modifyClassSpecific(pClass);
			return;
		}
		StringBuilder cplCmd = new StringBuilder(2000);
		cplCmd.append(FLDR(pClass.getFolder()));
		cplCmd.append("modify class ");
		cplCmd.append(CAT(CpldUtil.handleSplChars(pClass.getName())));
		// for class with expression
		if (pClass.getExpression() != null) {
			cplCmd.append(" = ");
			cplCmd.append(pClass.getExpression());
		} else if (pClass.getColExpressionBindingList().size() > 0 || pClass.getAssociations().size() > 0) {
			// will use binding instead of expression, bindings(not class) Add schema {}
			bWithOption = true;
			cplCmd.append(" with schema ");
			cplCmd.append(getSchemaString(pClass));

		}
		
		// for smartList with string binding
		if (pClass.getStringExpressionBindingList().size() > 0) {
			boolean firstItem = true;

			cplCmd.append(" with schema {");
			for (int ii = 0; ii < pClass.getStringExpressionBindingList().size(); ii++) {
				if (firstItem)
					firstItem = false;
				else {
					cplCmd.append(", ");
				}
				String strBind = (String) pClass.getStringExpressionBindingList().get(ii);
				// the plain binding is left out when the unit is number
				if (pClass.getUnit() == null
						|| !pClass.getUnit().equalsIgnoreCase("number")) {
					cplCmd.append(CAT(strBind));
					cplCmd.append(" bindsTo ");
					cplCmd.append("\"");
					cplCmd.append(strBind);
					cplCmd.append("\"");
					cplCmd.append(" , ");
				}
					cplCmd.append(CAT(strBind));
					cplCmd.append(".caption bindsTo ");
					cplCmd.append("\"");
					cplCmd.append(strBind);
					cplCmd.append("\"");
			}
			cplCmd.append("} ");
			bWithOption = true;
		}
		// "with" is only written when one of these parts is present, but the flag is set
		// regardless, so a null unit later adds " unit string " with no preceding "with" on this
		// path.
		if (!bWithOption) {
			if (pClass.getUnit() != null || pClass.getInfo() != null || pClass.getProperties().size() > 0
							|| pClass.getPropertiesDynamic().size() > 0)
				cplCmd.append(" with ");
			bWithOption = true;
		}
		if (pClass.getUnit() != null) {
			cplCmd.append(" unit ");
			cplCmd.append(pClass.getUnit());
		}

		// if unit is blank, then by default it will set to string.
		if (pClass.getUnit() == null) {
			if (!bWithOption) {
				cplCmd.append(" with ");
				bWithOption = true;
			}
			cplCmd.append(" unit string ");
		}
		if (pClass.getInfo() != null) {
			cplCmd.append(" info ");
			cplCmd.append(STR(pClass.getInfo()));
		}
		cplCmd.append(cplDynamicProperty(pClass.getPropertiesDynamic()));
		cplCmd.append(cplStaticProperty(pClass.getProperties()));
		cplCmd.append(";");

		runCPLCommand(cplCmd.toString());
	}

	/**
	 * returns the braced schema part of the with schema clause - the {} are included 
	 * 
	 * @param pClass
	 * @return
	 */
	public String getSchemaString(cpldClass pClass) {
		StringBuilder cpl = new StringBuilder(1000);
		cpl.append("{");
		
		
		// When neither column bindings nor associations exist, the result is only "{" with no
		// closing brace; callers reach this method only when one of them is present.
		if (pClass.getColExpressionBindingList().size() > 0 || pClass.getAssociations().size() > 0) {
			
			boolean firstItem = true;
			for (int ii = 0; ii < pClass.getColExpressionBindingList().size(); ii++) {
						if (firstItem) {
							firstItem = false;
						}
						else if (!pClass.isTextMeasure())
							cpl.append(", ");

						CpldBinding bind = (CpldBinding) pClass.getColExpressionBindingList().get(ii);
						
						// a bind that has a name (aka varname) just references that name
						// instead of building a binding expression
						if (bind.getName() != null && bind.getName().length() > 0) {
							cpl.append(CAT(bind.getName()));
						} else {
							
							StringBuilder filter = new StringBuilder("");
							
							String bindFilter = bind.getFilter();
							
							//only append filter if non-null and non-empty
							if (bindFilter != null && bindFilter.length() > 0) {
								filter.append(" where ");
								filter.append(bindFilter);
							}
							
							StringBuilder context = new StringBuilder("");
							String bindContext = bind.getContext();
							
							//only append context expression syntax if non-null and non-empty
							if (bindContext != null && bindContext.length() > 0) {
								context.append(" for (");
								context.append(bind.getContext());
								context.append(")");
							}
							
							StringBuilder property = new StringBuilder("");
							String prp = bind.getProperty();
							
							//only append property if non-null and non-empty
							if (prp != null && prp.length() > 0) {
								property.append(".");
								property.append(bind.getProperty());
							}
							
							// Text-measure bindings are rewritten as a range-to-label expression
							// and also stored as class properties; caption bindings are skipped
							// entirely in this mode.
							if (pClass.isTextMeasure()) {
							
								if (!bind.isCaptionBinding()) {
									
										// Remove any existing text range properties
										ArrayList<cpldProperty> staticPrpList = pClass.getProperties();
										Iterator<cpldProperty> itr = staticPrpList.iterator();
										while(itr.hasNext()) {
											String prpName = itr.next().getName();
											if (prpName.equalsIgnoreCase("__fromPrp") ||
												prpName.equalsIgnoreCase("__toPrp") ||
												prpName.equalsIgnoreCase("__labelPrp") ||
												prpName.equalsIgnoreCase("__bindExprPrp")) {
												
												itr.remove();
												
											}
										}
										
										cpl.append(CAT(CpldUtil.handleSplChars(pClass.getName())));
										cpl.append(" bindsTo ");
										
										String bindExpr = bind.getExpression();
										StringBuilder closeQuotes = new StringBuilder(50);
										
										
										ArrayList<CpldTxtRangeItem> TxtRangeList = bind.getTxtRangeItems();
										String[] fromRange = new String[TxtRangeList.size()];
										String[] toRange = new String[TxtRangeList.size()];
										String[] labelRange = new String[TxtRangeList.size()];
										
										for (int m = 0; m <  TxtRangeList.size(); m++) {
											fromRange[m] =  TxtRangeList.get(m).getFromValue();
											toRange[m] = TxtRangeList.get(m).getToValue();
											labelRange[m] = TxtRangeList.get(m).getLabel();
										}
										
										// With no range items the old range properties are still
										// removed and none are added back.
										if (TxtRangeList.size() > 0) {
											
											
											cpldProperty fromPrp = new cpldProperty("__fromPrp");
											fromPrp.setType(CpldStatic.MetadataDataType.STRINGARRAY);
											fromPrp.setStringArray(fromRange);
											pClass.addProperty(fromPrp);
											
											cpldProperty toPrp = new cpldProperty("__toPrp");
											toPrp.setType(CpldStatic.MetadataDataType.STRINGARRAY);
											toPrp.setStringArray(toRange);
											pClass.addProperty(toPrp);
											
											cpldProperty labelPrp = new cpldProperty("__labelPrp");
											labelPrp.setType(CpldStatic.MetadataDataType.STRINGARRAY);
											labelPrp.setStringArray(labelRange);
											pClass.addProperty(labelPrp);
											
											cpldProperty bindExprPrp = new cpldProperty("__bindExprPrp");
											bindExprPrp.setType(CpldStatic.MetadataDataType.STRING);
											bindExprPrp.setValue(bindExpr);
											pClass.addProperty(bindExprPrp);
										}
										
										// nested conditional mapping each range to its label
										StringBuilder slCmd = new StringBuilder("");
										// Builds a nested conditional: with ranges below 10 "Low"
										// and 10 to 20 "Mid", it yields ( e <= 10 ) ? "Low" | (( e
										// >= 10 and e < 20 ) ? "Mid" | ("OutOfRange")) with one
										// closing parenthesis per range.
										for (int m = 0; m <  TxtRangeList.size(); m++) {
											String fromValue = TxtRangeList.get(m).getFromValue();
											String toValue = TxtRangeList.get(m).getToValue();
											String label = TxtRangeList.get(m).getLabel();
											// "below" in the from value means an open lower end
											// and "above" in the to value an open upper end;
											// middle ranges include the lower bound and exclude
											// the upper.
											if (fromValue.equalsIgnoreCase("below")) {
												slCmd.append("( ");
												slCmd.append(bindExpr);
												slCmd.append(" <= ");
												slCmd.append(toValue);
												slCmd.append(" ) ? \"");
												slCmd.append(label);
												slCmd.append("\" | (");
												
											}
											else if (toValue.equalsIgnoreCase("above")) {
												slCmd.append("( ");
												slCmd.append(bindExpr);
												slCmd.append(" > ");
												slCmd.append(fromValue);
												slCmd.append(" ) ? \"");
												slCmd.append(label);
												slCmd.append("\" | (");
												
											}
											else {
												slCmd.append("( ");
												slCmd.append(bindExpr);
												slCmd.append(" >= ");
												slCmd.append(fromValue);
												slCmd.append(" and ");
												slCmd.append(bindExpr);
												slCmd.append(" < ");
												slCmd.append(toValue);
												slCmd.append(" ) ? \"");
												slCmd.append(label);
												slCmd.append("\" | (");
												
											}
											closeQuotes.append(")");
										}
										slCmd.append("\"OutOfRange\"");
										slCmd.append(closeQuotes);
										
										cpl.append(slCmd);
								
								}
							}
							
							else {
								cpl.append(CAT(CpldUtil.handleSplChars(pClass.getName())));
								cpl.append(property);
								cpl.append(" bindsTo ");
								cpl.append(bind.getExpression());
								cpl.append(filter);
								cpl.append(context);
							}
					}
				}
				
					// Each ordering relationship is rendered as "[tag as ]id.object orderedBy expr
					// dir & expr dir".
					if (pClass.getOrderings() != null)
					{
						ArrayList<OrderingRelationship> orderings = pClass.getOrderings();
						
						Iterator<OrderingRelationship> iterator = orderings.iterator();
						
						while(iterator.hasNext())
						{
							if(firstItem)
							{
								firstItem = false;
							}
							else
								cpl.append(", ");
							OrderingRelationship orderingRelationship = iterator.next();
							
							Iterator<OrderingStructure> iter = orderingRelationship.getOrderings().iterator();
							
							StringBuilder strOrderings = null;
							
							while(iter.hasNext()){
								OrderingStructure orderingStructure = iter.next();
								
								String expression = orderingStructure.getExpression().getExpressionString();
								
								String orderingType = orderingStructure.getDirection() == ResultTypes.OrderingType.ASCENDING ? "asc" : "desc";
								
								StringBuilder strOrdering = new StringBuilder(expression);
								strOrdering.append(" ");
								strOrdering.append(orderingType);
								
								// A relationship with no ordering structures leaves this null, and
								// "null" is then appended as text.
								if(strOrderings == null){
									strOrderings = new StringBuilder(strOrdering);
								}else{
									strOrderings.append(" & ");
									strOrderings.append(strOrdering);
								}								
							}
							
							QueryableEntity anchor = orderingRelationship.getAnchor();
							
							StringBuilder tag = new StringBuilder(100);
							String anchorTag = anchor.getTag();
							
							// The anchor tag is quoted once; a tag that already starts and ends
							// with a single quote is used as is.
							if((anchorTag != null) &&  !(anchorTag.startsWith("'") && anchorTag.endsWith("'"))){
								tag.append("'");
								tag.append(anchorTag);
								tag.append("'");
							} else if (anchorTag != null) {
								tag.append(anchorTag);
							}
							
							String id = anchor.getId();
							
							// When there is a tag, the tag builder itself is reused and extended
							// with " as "; otherwise the rule starts empty.
							StringBuilder strRule = !"".equals(tag.toString()) ? tag.append(" as ") : new StringBuilder("");
							strRule.append(id);
							strRule.append(".object orderedBy ");
							strRule.append(strOrderings);
							
							cpl.append(strRule);							
						}
					}
				 
				// Associations go into the same schema braces as one "name associatedWith { ids }"
				// entry.
				if (pClass.getAssociations().size() > 0){
					if (firstItem)
						firstItem = false;
					else
						cpl.append(", ");
					
					cpl.append(CAT(CpldUtil.handleSplChars(pClass.getName())));
					cpl.append(" associatedWith { ");
					}
					for (int ii = 0; ii < pClass.getAssociations().size(); ii++) {

						if (ii > 0)
							// needed comma
							cpl.append(", ");					
						cpl.append(((ClassEntityReference) pClass.getAssociations().get(ii)).getId());
						cpl.append(".object ");
					}
					if (pClass.getAssociations().size() > 0)
						cpl.append("} ");
					
				// Closes the schema brace opened at the start of the method.
				cpl.append("} ");
			
			}
		
		return cpl.toString();
		
	}
	
	/**
	 * specific modify class implementation
	 * 
	 * @param pClass
	 * @throws CPException
	 */
	public void modifyClassSpecific(cpldClass pClass) throws CPException {
		StringBuilder cpl = new StringBuilder(200);

		cpl.append(FLDR(pClass.getFolder()));
		cpl.append("modify class ");
		cpl.append(CAT(CpldUtil.handleSplChars(pClass.getName())));

		// ADD HERE ANY NEW SPECIFIC OPERATION
		if (pClass.getUpdateSpecificOp() == CpldStatic.ModifyClassSpecificOp.UNIT) {
			// A UNIT operation with a null unit still sends "modify class name;" with no change
			// clause.
			if (pClass.getUnit() != null) {
				cpl.append(" with unit ");
				cpl.append(pClass.getUnit());
			}
		}
		else {
			// An unsupported operation is only printed; the bare modify command is still run.
			String s = "modify class operation:" + pClass.getUpdateSpecificOp() + " not implemented.";
			print(s);
		}
		cpl.append(";");
		//prevent future problems by preventing accidental re-usage of old value
		pClass.resetUpdateSpecificOp();
		runCPLCommand(cpl.toString());
	}

	//
	// DESTROY routines
	
	public void destroySmartList(String parentFolderName, String slName)
			throws CPException {
		destroyClassImpl(parentFolderName, slName, false /* redirect */);
	}

	public void destroySmartList(String _id) throws CPException {
		destroyClassImpl(_id, false /* redirect */);
	}

	public void destroyClass(String parentFolderName, String className)
	throws CPException {
		destroyClassImpl(parentFolderName, className, false /* redirect */);
	}

	public void destroyClass(String _id) throws CPException {
		destroyClassImpl(_id, false /* redirect */);
	}

	public void destroyClassWithRedirect(String parentFolderName, String className)
	throws CPException {
		destroyClassImpl(parentFolderName, className, true /* redirect */);
	}

	public void destroyClassWithRedirect(String _id) throws CPException {
		destroyClassImpl(_id, true /* redirect */);
	}

	// class or smartlist being destroyed may be referenced by another object.
	// If so, the server returns an objects.ObjectInUseException that lists the
	// object making the reference.  When that object is a class carrying a
	// sysDepRedirect property, this routine rewrites the message of the exception
	// in the cause chain so that it names the redirect hierarchy instead, and
	// returns the inbound exception.

	private CPException generateRedirectedXCP(CPException inXCP) throws CPException {

		// first, check for objects.ObjectInUseException and that we have a cp exception
		String objInUseStr = "objects.ObjectInUseException";
		int objInUseParams = 4;

		// Walks the whole cause chain, so an ObjectInUse exception wrapped at any depth is
		// rewritten in place; the same inXCP instance is always returned, never a new exception.
		Throwable currXCP = inXCP;
		do {
			String currMessage = currXCP.getMessage();
			if (objInUseStr.equals(currMessage) && currXCP instanceof CPException) {
				CPException currCPX = (CPException) currXCP;

				// parameters 2 and 3 are of note
				// params[2] will indicate the type of the using object
				// params[3] will give us the using object
				// if params[2] == class and it has a redirect, substitute the hierarchy
				Object[] oldParams = currCPX.getParameters();
				// Assumes an ObjectInUse exception carries at least four parameters with strings
				// at index 2 and 3; fewer parameters or other types throw a runtime exception
				// here, which the callers' CPException handler does not catch.
				String oldUsingType = (String) oldParams[2];
				String oldUsingObj = (String) oldParams[3];
				// The using object is turned into an id expression by appending ".id" before the
				// lookup by id.
				String oldUsingId = oldUsingObj + ".id";

				if (oldUsingType.equalsIgnoreCase("class")) {

					ClassEntity usingClass = getClassById(oldUsingId);
					String redirectObj = null;

					// gets the static properties of the classes referencing the object being deleted
					HashMap<String, com.brinera.cp.results.PropertyValue> staticProps = usingClass.getStaticProperties();

					PropertyValue sysDepRedirect = null;
					if (staticProps != null)
						sysDepRedirect = staticProps.get("sysDepRedirect");
					if (sysDepRedirect != null) {
						// extract the hierarchy id
						String redirectId = sysDepRedirect.getPropertyValueString();
						HierarchyEntity newHier = getHierarchyById(redirectId);
						if (newHier != null) {
							String folder = newHier.getFolder();
							// Only a folder of exactly "\\" is put in front of the path; for any
							// other folder the redirect text holds the bare path without its
							// folder.
							if (folder.equals("\\"))
								redirectObj = "hierarchy : " + folder + newHier.getPath();
							else
								redirectObj = "hierarchy : " + newHier.getPath();
						}
					}
					// else is a best effort - just go with what you were
					// passed through
					if (redirectObj != null) {
						// Parameters past index 3 are left null in the new array rather than
						// copied from the old one.
						Object[] newParams = new Object[oldParams.length];
						newParams[0] = oldParams[0];
						newParams[1] = oldParams[1];
						newParams[2] = "hierarchy";
						newParams[3] = redirectObj;
						// The message is rebuilt on the existing exception object, so later
						// readers of the cause chain see the redirected hierarchy.
						currCPX.refreshExceptionMessage(newParams);
					}
				}
				// else we need to do nothing except
				// throw it back
			}

			currXCP = currXCP.getCause();

		} while (currXCP != null);
		return inXCP;
	}

	private void destroyClassImpl(String parentFolderName, String className,
			boolean redirect) throws CPException {

		StringBuilder cplBldr = new StringBuilder();
		cplBldr.append(FLDR(parentFolderName));

		// Same guard as the id-based variant, here addressed by folder and class name; the name is
		// passed through CAT but, unlike in create and modify, not through handleSplChars.
		cplBldr.append("call 'essutil'::'ThrowExceptionIfModelDependencyForObject'( class:");
		cplBldr.append(CAT(className));
		cplBldr.append(".id); ");

		cplBldr.append("destroy class ");
		cplBldr.append(CAT(className));
		cplBldr.append(";");

		String cplCmd = cplBldr.toString();
		try {
			runCPLCommand(cplCmd);
		} catch (CPException e) {
			if (!redirect)
				throw e;

			CPException newException = null;
			try {
				// if this hits an error, the original exception
				// is thrown out of this method instead.
				newException = generateRedirectedXCP(e);
			} catch (CPException xcpException) {
				// If building the redirected message itself fails, the caller gets the original
				// destroy failure rather than the lookup failure.
				throw e;
			}
			throw newException;
		}
	}

	private void destroyClassImpl(String _id, boolean redirect)
			throws CPException {
		StringBuilder cplBldr = new StringBuilder();

		// The dependency check runs in the same command before the destroy, so a dependent model
		// stops the call before anything is removed.
		cplBldr.append("call 'essutil'::'ThrowExceptionIfModelDependencyForObject'(");
		cplBldr.append(_id);
		cplBldr.append("); ");

		cplBldr.append("call 'met'::'Destroy instrumented class' ( ");
		cplBldr.append(_id);
		cplBldr.append(".object );");

		String cplCmd = cplBldr.toString();
		try {
			runCPLCommand(cplCmd);
		} catch (CPException e) {

			if (!redirect)
				throw e;

			CPException newException = null;
			try {
				// if this hits an error, the original exception
				// is thrown out of this method instead.
				newException = generateRedirectedXCP(e);
			} catch (CPException xcpException) {
				throw e;
			}
			throw newException;
		}
	}

	public ClassEntity getClass(String parentClassName, String className)
			throws CPException {
		ClassEntity ce = null;
		try {
			ce = LanguageInterface.fetchClass(session, connection,
					parentClassName, className);
		} catch (CPException e) {
			// The exception is rethrown unchanged, so callers see the same exception fetchClass
			// raised.
			throw e;
		}
		return ce;
	}


}
