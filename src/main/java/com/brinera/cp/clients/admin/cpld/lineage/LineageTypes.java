/*
 * Defines the set of lineage kinds that the centers report, each paired with an integer id. get
 * maps an id back to its kind.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

public class LineageTypes
{

    public static enum LineageKind
    {
        CLASS(1), HIERARCHY(2), DATASET(3),
        MODEL(4), DATASOURCE(5),
        DEPLOYEDCUBE(6),
        BPMA_HIERARCHY(7), BPMA_DATASOURCE(8),
        LOOSE_MEASURES(9);

        /**
         * The id is fixed per constant and exposed through getAuxId.
         */
        private LineageKind(int _auxId)
        {
            auxId = _auxId;
        }

        private int auxId;

        public int getAuxId()
        {
            return auxId;
        }

        /**
         * Mirrors the ids given to the constructors, so a new kind needs both a constant and a
         * case here. For example, get(6) returns DEPLOYEDCUBE.
         */
        public static LineageKind get(int _auxId)
        {
            switch (_auxId)
            {
                case 1:
                    return CLASS;
                case 2:
                    return HIERARCHY;
                case 3:
                    return DATASET;
                case 4:
                    return MODEL;
                case 5:
                    return DATASOURCE;
                case 6:
                    return DEPLOYEDCUBE;
                case 7:
                    return BPMA_HIERARCHY;
                case 8:
                    return BPMA_DATASOURCE;
                case 9:
                    return LOOSE_MEASURES;
                // Any id outside 1 to 9, such as 0, returns null, so callers must check for null.
                default:
                    return null;
            }
        }

    }

}
