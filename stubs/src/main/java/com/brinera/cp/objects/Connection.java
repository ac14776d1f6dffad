/* Stand-in for the CP server's object model: a connection to a data source: its URI, protocol, login and sources.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.ListReadIterator;
import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.objects.interfaces.PropertyHolder;

public class Connection extends VirtualConnection implements PropertyHolder {
    protected final java.util.List<Source> items = new java.util.ArrayList<Source>();
    protected LoginInfo loginInfo;
    protected Schema schema;
    protected String protocol;
    protected String sourceInfo;
    protected String staticString;
    protected String uri;
    protected String[] levels;

    public ReadIterator<Source> iterator() {
        return new ListReadIterator<Source>(items);
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public Schema getSchema() {
        return schema;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public String getStaticString() {
        return staticString;
    }

    public String getUri() {
        return uri;
    }

    public String[] getLevels() {
        return levels;
    }
}
