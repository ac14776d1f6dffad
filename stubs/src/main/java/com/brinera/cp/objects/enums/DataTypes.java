/* Stand-in for the CP server's object model: the small enums of the catalog. Constants that the
 * plug-ins never name (FolderType, AccessLevel, AttributeHierKind, PermissionLevel) are this
 * stand-in's own choice. Not the real host. */
package com.brinera.cp.objects.enums;

public class DataTypes {

    /** What a signature component holds: a datum kind, a primitive type or an object kind. */
    public interface StorageKind {
    }

    public enum ObjectKind implements StorageKind {
        METADATUM, PROCEDURE_SIGNATURE, UNIT_SIGNATURE
    }

    public enum SignatureModifier {
        NONE, LIST
    }

    public enum AccessLevel {
        NONE, READ, WRITE, FULL
    }

    /** The level of a permission (the real type's name is not known). */
    public enum PermissionLevel {
        NONE, READ, WRITE, FULL
    }

    public enum AttributeHierKind {
        FLAT, RIGID_TREE
    }

    public enum FolderType {
        REGULAR, SYSTEM
    }

    public enum CardinalityType {
        FULL, GENERIC, LEFT, RIGHT
    }

    public enum ModalityType {
        FULL, GENERIC, LEFT, RIGHT, TRIVIAL
    }

    public enum OrderingDirection {
        ASCENDING, DESCENDING
    }

    public enum PrivilegeKind {
        OBJECT_ACCESS
    }

    public enum RelationshipKind {
        CONTAINER, DEPENDENT
    }

    public enum RuleKind {
        ASSOCIATION, ATTRIBUTE, BINDING, CONVERSION, DERIVED, EQUIVALENCE, JOIN, MAPPING, ORDERING,
        REFERENCE_MAPPING, RESTRICTION, RULESET
    }
}
