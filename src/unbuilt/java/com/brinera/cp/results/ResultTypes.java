/*
 * Groups the enums that label result content: axis roles, ordering direction, expression kinds,
 * the ContentType that PropertyValue.getHeaders picks from a value's runtime class, and
 * ObjectType, whose constants carry an integer id. ObjectType converts between constants and ids
 * through getId and getTypeByID, and its equals overload compares those ids.
 */
package com.brinera.cp.results;

public interface ResultTypes {

    public enum AxisRole{
        NONE,
        SLICER,
        COLUMNS
    }
    // todo remove
    public enum OrderingType{
        ASCENDING,
        DESCENDING
    }
    public enum ExpressionType{
        NONE,
        CONSTANT,
        SIMPLE, //one property
        SIMPLE_BOOLEAN_EQ, //constant equals one property
        SIMPLE_BOOLEAN //one property returning true false
    }
    /**
     * PropertyValue.getHeaders uses COMPOSITE for HashMap values, ARRAY for PropertyValue[] and
     * the scalar members for matching Java classes; it never picks EXPRESSION or NESTED.
     */
    public enum ContentType {
        INTEGER,
        LONG,
        NUMBER,
        BOOLEAN,
        STRING,
        BINARY,
        DATE,
        PERIOD,
        COMPOSITE,
        ARRAY,
        EXPRESSION,
        NESTED
    }

    /**
     * Ids run from 0 to 52 with 48 unused; getTypeByID must be kept in step with these ids when a
     * constant is added.
     */
    public enum ObjectType {
        NONE(0),
        UNIT(1),
        VALUE(2),
        CLASS(3),
        INSTANCE(4),
        RULE(5),
        SCHEMA(6),
        FACT(7),
        FACTSET(8),
        TWIN(9),
        TWINSET(10),
        MEMBERSET(11),
        HIERARCHY(12),
        CATEGORY(13),
        ALIAS(14),
        ALIASSET(15),
        TUPLE(16),
        DOMAIN(17),
        SET(18),
        DATAPOINT(19),
        DATASET(20),
        PROCEDURE(21),
        PACKAGE(22),
        USER(23),
        GROUP(24),
        PRIVILEGE(25),
        ROLE(26),
        PERMISSION(27),
        AUTHORITY(28),
        LOGININFO(29),
        CONNECTION(30),
        BINDING(31),
        SERVICE(32),
        SERVER(33),
        MACHINE(34),
        WORKSPACE(35),
        ORDERING(36),
        EXPRESSION(37),
        INTERFACE(38),
        ALGORITHM(39),
        MODEL(40),
        TRANSFORMATION(41),
        CURSOR(42),
        LIBRARY(43),
        FORM(44),
        REPORT(45),
        TRIGGER(46),
        SOURCE(47),
        FOLDER(49),
        REFERENCE(50),
        SOURCECOMPONENT(51),
        LOGICALELEMENT(52);

        private int id;

        ObjectType(int _id) {
            id=_id;
        }

        /**
         * Package-private, so code outside this package cannot read the id.
         */
        int getId() {
            return id;
        }

        /**
         * Because each id is distinct this gives the same answer as ==; it overloads rather than
         * overrides Object.equals, which collections keep using, and a null argument throws
         * NullPointerException.
         */
        public boolean equals(ObjectType type) {
            return id == type.getId();
        }

        public static ObjectType getTypeByID(int id) {
            // Unknown ids, including 48 and negatives, map to NONE rather than failing, so a bad
            // id cannot be told apart from id 0.
            switch ( id ) {
                case 0:  return NONE;
                case 1:  return UNIT;
                case 2:  return VALUE;
                case 3:  return CLASS;
                case 4:  return INSTANCE;
                case 5:  return RULE;
                case 6:  return SCHEMA;
                case 7:  return FACT;
                case 8:  return FACTSET;
                case 9:  return TWIN;
                case 10: return TWINSET;
                case 11: return MEMBERSET;
                case 12: return HIERARCHY;
                case 13: return CATEGORY;
                case 14: return ALIAS;
                case 15: return ALIASSET;
                case 16: return TUPLE;
                case 17: return DOMAIN;
                case 18: return SET;
                case 19: return DATAPOINT;
                case 20: return DATASET;
                case 21: return PROCEDURE;
                case 22: return PACKAGE;
                case 23: return USER;
                case 24: return GROUP;
                case 25: return PRIVILEGE;
                case 26: return ROLE;
                case 27: return PERMISSION;
                case 28: return AUTHORITY;
                case 29: return LOGININFO;
                case 30: return CONNECTION;
                case 31: return BINDING;
                case 32: return SERVICE;
                case 33: return SERVER;
                case 34: return MACHINE;
                case 35: return WORKSPACE;
                case 36: return ORDERING;
                case 37: return EXPRESSION;
                case 38: return INTERFACE;
                case 39: return ALGORITHM;
                case 40: return MODEL;
                case 41: return TRANSFORMATION;
                case 42: return CURSOR;
                case 43: return LIBRARY;
                case 44: return FORM;
                case 45: return REPORT;
                case 46: return TRIGGER;
                case 47: return SOURCE;
                case 49: return FOLDER;
                case 50: return REFERENCE;
                case 51: return SOURCECOMPONENT;
                case 52: return LOGICALELEMENT;
                default: return NONE;
            }
        }
    }
}
