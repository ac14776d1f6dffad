/*
 * The base identity for named result entities: an id, a path, the name and folder split from that
 * path, and an xName. setPath keeps name and folder in step with the path, and both the public
 * constructor and putField("name") rely on it. Equality and hash code depend only on id, so id
 * must be non-null before either is used. Three table columns are exposed through getField and
 * putField: id, name and xname.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.io.Serializable;
import java.util.ArrayList;

public class EntityBase
        extends TableableObject
        implements NamedObject, Serializable
{
  private static final long serialVersionUID = 5972009703969142215L;
  String id;
  String name;
  String xName;
  String folder;
  String path;

  public EntityBase(String path, String id, String xName) {
    this.id = id;
    setPath(path, false);
    this.xName = xName;
  }
  /**
   * isFolder is passed to QualifiedName, which decides how the path splits into name and folder.
   */
  protected void setPath(String newPath, boolean isFolder) {
    this.path = newPath;
    QualifiedName qName = new QualifiedName(this.path, isFolder);
    this.name = qName.name;
    this.folder = qName.folder;
  }

  /**
   * Keeps an explicit name when one is given and derives it from the path only when name is null.
   * A null path leaves folder null.
   */
  EntityBase(String path, String id, String name, String xName) {
    this.id = id;
    this.path = path;
    this.name = name;
    this.xName = xName;
    if (path != null) {
      QualifiedName qName = new QualifiedName(path, false);
      if (name == null)
        this.name = qName.name;
      this.folder = qName.folder;
    } else {
      this.folder = null;
    }
  }
  @Override
  public String getId() {
    return this.id; }
  @Override
  public String getName() {
    return this.name; }
  @Override
  public String getXName() { return this.xName; }
  @Override
  public String getFolder() {
    return this.folder; }
  @Override
  public String getPath() {
    return this.path; }

  @Override
  public boolean equals(Object o) {
    if (o instanceof EntityBase) {
      EntityBase entity = (EntityBase) o;
      return id.equals(entity.id);
    }
    return false;
  }
  @Override
  public int hashCode() { return id.hashCode(); }

  static ArrayList<Header> HEADERS = new ArrayList<Header>();
  static {
    HEADERS.add(new Header(ResultTypes.ObjectType.NONE,ResultTypes.ContentType.STRING,"id", "id"));
    HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "name", "string"));
    HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "xname", "string"));
  }
  @Override
  public ArrayList<Header> getHeaders() {
    return HEADERS; }
  @Override
  public Object getField(String tag) {
    if (Util.isTrivial(tag)) return null;
    if (tag.equals("id")) return id;
    // The "name" column carries the full path. putField("name") feeds it back through setPath, so
    // a read-then-write round trip also restores name and folder.
    if (tag.equals("name")) return path;
    if (tag.equals("xname")) return xName;
    return null;
  }
  @Override
  public boolean putField(String tag, Object value) {
    if (super.putField(tag, value)) return true;
    if (tag.equals("id")) {
      this.id = (String)value;
      return true;
    }
    if (tag.equals("name")) {
      setPath((String)value, false);
      return true;
    }
    if (tag.equals("xname")) {
      this.xName = (String)value;
      return true;
    }
    return false;
  }
  public EntityBase() { }
}
