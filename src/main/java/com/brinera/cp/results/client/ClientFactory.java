/*
 * Builds client-side objects out of TableResult data. read walks a result. For a TableableSet it
 * generates one element per row and fills it from that row; otherwise it fills the object from the
 * current row, recursing into NESTED columns. createObject instantiates a class reflectively and
 * fills it. createTuple and createTupleSet build CompositeTuple rows keyed by column tag, using
 * getClass to pick the class for each typed column. All readers share the iterator's cursor and
 * advance it by column and row as they consume data.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;
import java.util.HashMap;

public class ClientFactory {
	// fill an object (or every row of a set) from the result.
	static void read(final TableableObject item, final TableResult result) {
		// A null result or NULL_RESULT leaves the item exactly as it was.
		if (result == null || result.equals(TableResult.NULL_RESULT)) {
			return;
		}
		final TableResultIterator iter = result.getIterator();
		if (item instanceof TableableSet) {
			final TableableSet<?> it = (TableableSet<?>) item;
			while (iter.hasMoreRows()) {
				// Each row gets a fresh element from the set's generate(null); read fills it from
				// the current row, and only then does nextRow move the cursor.
				final TableableObject obj = it.generate(null);
				read(obj, iter);
				iter.nextRow();
			}
		} else {
			read(item, iter);
		}
	}

	// read a single object out of the current row of a table result.
	static void read(final TableableObject item, final TableResultIterator iter) {
		// Headers are matched to columns by position, not by tag: each header consumes the current
		// column and nextColumn then advances, so the header order must equal the column order of
		// the result.
		final ArrayList<Header> headers = item.getHeaders();
		for (final Header header : headers) {
			final String tag = header.getTag();
			final ResultTypes.ContentType colType = header.getType();
			if (!colType.equals(ResultTypes.ContentType.NESTED)) {
				item.putField(tag, iter.getObject());
			} else {
				// A null nested cell stores null under the tag and never calls generate.
				if (iter.isAtNull())
					item.putField(tag, null);
				else {
					final TableResult result = iter.getTableResult();
					// generate(tag) supplies the empty container for this tag, for example a
					// TableableSet, which the recursive read fills from the nested result.
					final TableableObject obj = item.generate(tag);
					read(obj, result);
					item.putField(tag, obj);
				}
			}
			// Advances on every header, including null cells, so the cursor stays aligned with the
			// header list.
			iter.nextColumn();
		}
	}

	public static <T extends TableableObject> T createObject(
			final TableResult result,final Class<?> T) {
		if (result.equals(TableResult.NULL_RESULT)) {
			return null;
		}
		T obj;
		try {
			// Needs an accessible no-argument constructor; any exception from instantiating or
			// reading makes the method return null rather than a partly filled object.
			obj = (T) T.newInstance();
			read(obj, result);
		} catch (final Exception e) {
			return null;
		}
		return obj;
	}

	static CompositeTuple createTuple(final TableResult result) {
		final TableResultIterator iter = result.getIterator();
		final int n = iter.getColumnCount();
		final HashMap<String, ResultTypes.ObjectType> types = new HashMap<String, ResultTypes.ObjectType>(
				n);
		final HashMap<String, Class<?>> Ts = new HashMap<String,Class<?>>(n);
		for (int i = 0; i < n; i++) {
			final Header header = iter.getColumnHeader(i);
			final String tag = header.getTag();
			final ResultTypes.ObjectType type = header.getObjectType();
			// Every column's type is recorded; Ts only gets a class for types other than NONE and
			// TUPLE, and getClass may put null there for unmapped types.
			types.put(tag, type);
			if (type != ResultTypes.ObjectType.NONE && type != ResultTypes.ObjectType.TUPLE) {
				final Class<?> T = getClass(type);
				Ts.put(tag, T);
			}
		}
		return createTupleComponents(iter, types, Ts);
	}

	static TupleSet createTupleSet(final TableResult result) {
		final TableResultIterator iter = result.getIterator();
		final int n = iter.getColumnCount();
		final HashMap<String, ResultTypes.ObjectType> types = new HashMap<String, ResultTypes.ObjectType>(
				n);
		final HashMap<String, Class<?>> Ts = new HashMap<String,Class<?>>(n);
		// Same header scan as createTuple, so every row produced below shares one types map and
		// one Ts map.
		for (int i = 0; i < n; i++) {
			final Header header = iter.getColumnHeader(i);
			final String tag = header.getTag();
			final ResultTypes.ObjectType type = header.getObjectType();
			types.put(tag, type);
			if (type != ResultTypes.ObjectType.NONE && type != ResultTypes.ObjectType.TUPLE) {
				final Class<?> T = getClass(type);
				Ts.put(tag, T);
			}
		}
		final ArrayList<CompositeTuple> rows = new ArrayList<CompositeTuple>();
		while (iter.hasMoreRows()) {
			rows.add(createTupleComponents(iter, types, Ts));
			iter.nextRow();
		}
		return new TupleSet(types, rows);
	}

	static CompositeTuple createTupleComponents(
			final TableResultIterator iter,
			final HashMap<String, ResultTypes.ObjectType> types,
			final HashMap<String, Class<?>> Ts) {
		final int n = iter.getColumnCount();
		// n only presizes the map; null cells are skipped below, so data can end up smaller than
		// types.
		final HashMap<String, Object> data = new HashMap<String, Object>(n);
		while (iter.hasMoreColumns()) {
			if (!iter.isAtNull()) {
				final Header header = iter.getColumnHeader();
				final String tag = header.getTag();
				// The type comes from the precomputed map by tag, not from the header at hand.
				final ResultTypes.ObjectType type = types.get(tag);
				Object obj = null;
				TableResult result;
				switch (type) {
				case TUPLE:
					result = iter.getTableResult();
					obj = createTuple(result);
					break;
				case SET:
					// SET is not handled; with assertions off this stores null under the tag.
					obj = null;
					assert (false) : "not supported";
					break;
				case NONE:
					obj = iter.getObject();
					break;
				default:
					// Any other type is read as a nested result into the class recorded in Ts;
					// createObject yields null if that fails.
					final Class<?> T = Ts.get(tag);
					result = iter.getTableResult();
					obj = ClientFactory.createObject(result, T);
				}

				data.put(tag, obj);
			}
			iter.nextColumn();
		}
		return new CompositeTuple(types, data);
	}

	// maps an object type to the client class that represents it
	static protected Class<?> getClass(final ResultTypes.ObjectType type) {
		// Object types without a case here, such as NONE or SET, return null.
		switch (type) {
		case TUPLE:
			return CompositeTuple.class;
		case UNIT:
			return UnitEntity.class;
		case CLASS:
			return ClassEntity.class;
		case INSTANCE:
			return ClassInstanceBase.class;
		case RULE:
			return RelationshipBase.class;
		case SCHEMA:
			return SchemaEntity.class;
		case FACTSET:
			return FactSetEntity.class;
		case TWINSET:
			return TwinSetEntity.class;
		case MEMBERSET:
			return MemberNode.class;
		case HIERARCHY:
			return HierarchyEntity.class;
		case CATEGORY:
			return CategoryEntity.class;
		case ALIASSET:
			return AliasSetEntity.class;
		case DOMAIN:
			return DomainEntity.class;
		case DATASET:
			return DataSetEntity.class;
		case USER:
			return UserEntity.class;
		case GROUP:
			return GroupEntity.class;
		case PRIVILEGE:
			return SecurityPrivilege.class;
		case ROLE:
			return SecurityRole.class;
		case PERMISSION:
			return SecurityPermission.class;
		case AUTHORITY:
			return SecurityAuthority.class;
		case CONNECTION:
			return ConnectionEntity.class;
		case EXPRESSION:
			return ExpressionStructure.class;
		case FORM:
			return FormEntity.class;
		case SOURCE:
			return SourceEntity.class;
		case FOLDER:
			return FolderEntity.class;
		case REFERENCE:
			return ReferenceEntity.class;
		case SOURCECOMPONENT:
			return SourceElementEntity.class;
		default:
			return null;
		}
	}
}
