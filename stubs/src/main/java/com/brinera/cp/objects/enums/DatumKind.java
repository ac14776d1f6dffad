/* Stand-in for the CP server's object model: the kinds of catalog objects, with the Java class
 * of each kind. Not the real host. */
package com.brinera.cp.objects.enums;

import com.brinera.cp.objects.Alias;
import com.brinera.cp.objects.AliasSet;
import com.brinera.cp.objects.BaseMember;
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
import com.brinera.cp.objects.Instance;
import com.brinera.cp.objects.LogicalElement;
import com.brinera.cp.objects.Reference;
import com.brinera.cp.objects.Schema;
import com.brinera.cp.objects.Set;
import com.brinera.cp.objects.Source;
import com.brinera.cp.objects.SourceComponent;
import com.brinera.cp.objects.Tuple;
import com.brinera.cp.objects.TwinSet;
import com.brinera.cp.objects.Unit;
import com.brinera.cp.objects.User;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.metadatum.KindMetadatum;
import com.brinera.cp.objects.metadatum.Metadatum;
import com.brinera.cp.objects.rules.Rule;
import com.brinera.cp.objects.security.Authority;
import com.brinera.cp.objects.security.Group;
import com.brinera.cp.objects.security.Permission;
import com.brinera.cp.objects.security.Role;
import com.brinera.cp.objects.security.privilege.Privilege;

public enum DatumKind implements DataTypes.StorageKind {
    NONE(null), ALIAS(Alias.class), ALIASSET(AliasSet.class), AUTHORITY(Authority.class),
    CATEGORY(Category.class), CLASS(Clazz.class), CONNECTION(Connection.class), DATASET(DataSet.class),
    DOMAIN(Domain.class), EXPRESSION(Expression.class), FACTSET(FactSet.class), FOLDER(Folder.class),
    FORM(Form.class), GROUP(Group.class), HIERARCHY(Hierarchy.class), INSTANCE(Instance.class),
    LOGICALELEMENT(LogicalElement.class), MACHINE(null), MEMBER(BaseMember.class), PACKAGE(null),
    PERMISSION(Permission.class), PRIVILEGE(Privilege.class), PROCEDURE(null), REFERENCE(Reference.class),
    REPORT(null), ROLE(Role.class), RULE(Rule.class), SCHEMA(Schema.class), SERVER(null), SERVICE(null),
    SET(Set.class), SOURCE(Source.class), SOURCECOMPONENT(SourceComponent.class), TUPLE(Tuple.class),
    TWINSET(TwinSet.class), UNIT(Unit.class), USER(User.class), VALUE(Value.class);

    private final Class<?> kindClass;
    private Metadatum metadatum;

    DatumKind(Class<?> kindClass) {
        this.kindClass = kindClass;
    }

    /** The kind's number (used when an id is written out). */
    public byte getId() {
        return (byte) ordinal();
    }

    public static DatumKind getKindByID(byte id) {
        DatumKind[] kinds = values();
        return id >= 0 && id < kinds.length ? kinds[id] : NONE;
    }

    /** The Java class of objects of this kind, or null for kinds this stand-in has no class for. */
    public Class getKindClass() {
        return kindClass;
    }

    /** The kind as CPL names it, e.g. "sourcecomponent". */
    public String getName() {
        return name().toLowerCase();
    }

    /** The metadatum "any object of this kind". */
    public synchronized Metadatum getMetadatum() {
        if (metadatum == null) {
            metadatum = new KindMetadatum(this);
        }
        return metadatum;
    }
}
