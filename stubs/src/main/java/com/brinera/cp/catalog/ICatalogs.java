/* Stand-in for the CP server's catalog: the classes of the objects the catalog stores. Not the
 * real host. */
package com.brinera.cp.catalog;

import com.brinera.cp.objects.AliasSet;
import com.brinera.cp.objects.Category;
import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.Connection;
import com.brinera.cp.objects.DataSet;
import com.brinera.cp.objects.Domain;
import com.brinera.cp.objects.Expression;
import com.brinera.cp.objects.FactSet;
import com.brinera.cp.objects.Folder;
import com.brinera.cp.objects.Form;
import com.brinera.cp.objects.Hierarchy;
import com.brinera.cp.objects.Reference;
import com.brinera.cp.objects.Schema;
import com.brinera.cp.objects.Set;
import com.brinera.cp.objects.Source;
import com.brinera.cp.objects.SourceComponent;
import com.brinera.cp.objects.TwinSet;
import com.brinera.cp.objects.Unit;
import com.brinera.cp.objects.User;
import com.brinera.cp.objects.rules.Rule;

public class ICatalogs {
    public static Class[] catalogs = { Folder.class, Unit.class, Clazz.class, Hierarchy.class, Category.class,
        AliasSet.class, TwinSet.class, FactSet.class, DataSet.class, Form.class, Domain.class, Schema.class,
        Rule.class, Expression.class, Connection.class, Source.class, SourceComponent.class, Reference.class,
        Set.class, User.class };
}
