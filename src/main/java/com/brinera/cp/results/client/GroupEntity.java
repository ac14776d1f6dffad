/*
 * Security group with an id, a name, a list of member users and one SecurityRole. The role's
 * fields are flattened into the group's columns: each SecurityRole header is copied with "role"
 * put in front of its tag. getField and putField strip that prefix and delegate to the role, so
 * "roleX" reads or writes the role's field "X".
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class GroupEntity extends TableableObject {
	public GroupEntity(String name, String id, ArrayList<UserEntity> users, SecurityRole role) {
		this.name = name;
		this.id = id;
		this.users = users;
		this.role = role;
	}
	public String getName() {
		return name;
	}
	public String getId() {
		return id;
	}
	public SecurityRole getRole() {
		return role;
	}
	@Override
	public ResultTypes.ObjectType getObjectType() {
		return ResultTypes.ObjectType.GROUP;
	}
	String id;
	String name;
	ArrayList<UserEntity> users;
	SecurityRole role;
	public GroupEntity() {
		// The no-arg constructor always starts with an empty role so that role-prefixed tags have
		// a target; the four-argument constructor keeps whatever role it is given, including null.
		role = new SecurityRole();
	}
	static ArrayList<Header> HEADERS = new ArrayList<Header>();
	static {
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "id", "id"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "name", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "users", ""));
		// Object type, content type and unit come from each role header unchanged; only the tag
		// gets the prefix.
		for (Header header : SecurityRole.HEADERS)
			HEADERS.add(new Header(header.getObjectType(), header.getType(), "role" + header.getTag(), header.getUnit()));			
	}
	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}
	public Object getField(String tag) {
		if (Util.isTrivial(tag))
			return null;
		// This prefix test runs before the exact tags, so any tag starting with "role" goes to the
		// role even if the role does not know it.
		if (tag.startsWith("role")) {
			tag = tag.substring("role".length());
			return role.getField(tag);
		}
		if (tag.equals("id"))
			return id;
		else if (tag.equals("name"))
			return name;
		else if (tag.equals("users"))
			return new TableableSet<UserEntity>(users, UserEntity.class);
		else
			return null;
	}
	@SuppressWarnings("unchecked")
	public boolean putField(String tag, Object value) {
		// Unlike getField, putField asks TableableObject first.
		if (super.putField(tag, value))
			return true;
		if (tag.startsWith("role")) {
			// A null role is created on demand here, while getField does not do this.
			if (role == null)
				role = new SecurityRole();
			tag = tag.substring("role".length());
			return role.putField(tag, value);
		}
		else if (tag.equals("id"))
			id = (String) value;
		else if (tag.equals("name"))
			name = (String) value;
		else if (tag.equals("users"))
			users = ((TableableSet<UserEntity>) value).getList();
		else 
			return false;
		return true;
	}
}
