/*
 * Enumerations shared by result objects. ObjectType gives each server object kind a fixed integer
 * id and resolves ids back to constants, while ContentType, ExpressionType, OrderingType and
 * AxisRole are plain sets of names. PropertyValue.getHeaders pairs ObjectType.NONE with a
 * ContentType chosen from the held value's class. Only ObjectType carries explicit numbers; the
 * others rely on declaration order, so reordering them changes their ordinal() values.
 */
package com.brinera.cp.results;

/**
 * server object, content, expression, ordering and axis types
 */
public interface ResultTypes
{
    // server object types
    /**
     * server object types with their numeric ids
     */
    public enum ObjectType
    {
        /** placeholder value - invalid */
        NONE(0),

        UNIT(1),
        VALUE( 2 ),

        CLASS( 3 ),
        INSTANCE( 4 ),
        RULE( 5 ),
        SCHEMA( 6 ),

        FACT( 7 ),
        FACTSET( 8 ),
        TWIN( 9 ),
        TWINSET( 10 ),
        MEMBERSET( 11 ),

        HIERARCHY( 12 ),

        CATEGORY( 13 ),
        ALIAS( 14 ),
        ALIASSET( 15 ),
        TUPLE( 16 ),
        DOMAIN( 17 ),
        SET( 18 ),
        DATAPOINT( 19 ),
        DATASET( 20 ),

        PROCEDURE( 21 ),
        PACKAGE( 22 ),

        USER( 23 ),
        GROUP( 24 ),
        PRIVILEGE( 25 ),
        ROLE( 26 ),
        PERMISSION( 27 ),
        AUTHORITY( 28 ),
        LOGININFO( 29 ),

        CONNECTION( 30 ),
        BINDING( 31 ),
        SERVICE( 32 ),
        SERVER( 33 ),
        MACHINE( 34 ),
        WORKSPACE( 35 ),
        ORDERING( 36 ),
        EXPRESSION( 37 ),


        INTERFACE( 38 ),

        ALGORITHM( 39 ),

        MODEL(40),

        TRANSFORMATION(41),

        CURSOR(42),

        LIBRARY(43),

        FORM(44),

        REPORT(45),

        TRIGGER(46),

        SOURCE(47),

        /**
         * Id 48 is not assigned, so the numbering jumps from SOURCE(47) to FOLDER(49), and
         * getTypeByID returns NONE for 48.
         */
        FOLDER(49),

        REFERENCE(50),

        SOURCECOMPONENT(51),

        LOGICALELEMENT(52);

        /**
         * Set from the constructor argument and independent of declaration order; ids run from 0
         * to 52 with 48 unused, and no two constants share one.
         */
        private int id;

        ObjectType(int _id){
            this.id = _id;
        }

        /**
         * Package-private, so code outside com.brinera.cp.results cannot read the id directly.
         */
        int getId(){
            return this.id;
        }

        /**
         * The reverse of getId, kept in step by hand: a new constant needs both a constructor id
         * and a matching case here, or its id resolves to NONE. For example, getTypeByID(49)
         * returns FOLDER, whose getId is 49, while getTypeByID(48) or getTypeByID(-1) matches no
         * case.
         */
        public static ObjectType getTypeByID(int id){
            switch(id){
                case 0:
                    return NONE;
                case 1:
                    return UNIT;
                case 2:
                    return VALUE;
                case 3:
                    return CLASS;
                case 4:
                    return INSTANCE;
                case 5:
                    return RULE;
                case 6:
                    return SCHEMA;
                case 7:
                    return FACT;
                case 8:
                    return FACTSET;
                case 9:
                    return TWIN;
                case 10:
                    return TWINSET;
                case 11:
                    return MEMBERSET;
                case 12:
                    return HIERARCHY;
                case 13:
                    return CATEGORY;
                case 14:
                    return ALIAS;
                case 15:
                    return ALIASSET;
                case 16:
                    return TUPLE;
                case 17:
                    return DOMAIN;
                case 18:
                    return SET;
                case 19:
                    return DATAPOINT;
                case 20:
                    return DATASET;
                case 21:
                    return PROCEDURE;
                case 22:
                    return PACKAGE;
                case 23:
                    return USER;
                case 24:
                    return GROUP;
                case 25:
                    return PRIVILEGE;
                case 26:
                    return ROLE;
                case 27:
                    return PERMISSION;
                case 28:
                    return AUTHORITY;
                case 29:
                    return LOGININFO;
                case 30:
                    return CONNECTION;
                case 31:
                    return BINDING;
                case 32:
                    return SERVICE;
                case 33:
                    return SERVER;
                case 34:
                    return MACHINE;
                case 35:
                    return WORKSPACE;
                case 36:
                    return ORDERING;
                case 37:
                    return EXPRESSION;
                case 38:
                    return INTERFACE;
                case 39:
                    return ALGORITHM;
                case 40:
                    return MODEL;
                case 41:
                    return TRANSFORMATION;
                case 42:
                    return CURSOR;
                case 43:
                    return LIBRARY;
                case 44:
                    return FORM;
                case 45:
                    return REPORT;
                case 46:
                    return TRIGGER;
                case 47:
                    return SOURCE;
                case 49:
                    return FOLDER;
                case 50:
                    return REFERENCE;
                case 51:
                    return SOURCECOMPONENT;
                case 52:
                    return LOGICALELEMENT;

            }
            // Unknown ids fall through to NONE, the same constant id 0 gives, so a caller cannot
            // tell an unmapped id from an explicit NONE.
            return NONE;
        }
    }

    /**
     * PropertyValue.getHeaders picks the value header's type from the held object: HashMap gives
     * COMPOSITE, PropertyValue[] ARRAY, Double NUMBER, Long LONG, Integer INTEGER, Boolean
     * BOOLEAN, Binary BINARY, GregorianCalendar DATE, Period PERIOD, and String, null or any other
     * object STRING.
     */
    enum ContentType
    {
        INTEGER,            // 32 bit
        LONG,               // 64 bit
        NUMBER,             // double
        BOOLEAN,            // true and false only
        STRING,
        BINARY,
        DATE,
        PERIOD,
        COMPOSITE,
        ARRAY,
        /**
         * PropertyValue.getHeaders never picks EXPRESSION or NESTED, because no value class maps
         * to them there.
         */
        EXPRESSION,
        NESTED,
    }

    public enum ExpressionType
    {
        /** invalid placeholder value */
        NONE,
        CONSTANT,
        SIMPLE,
        SIMPLE_BOOLEAN_EQ,
        SIMPLE_BOOLEAN
    }

    public enum OrderingType
    {
        ASCENDING,
        DESCENDING
    }

    public enum AxisRole
    {
        NONE, 
        SLICER,
        COLUMNS
    }

}
