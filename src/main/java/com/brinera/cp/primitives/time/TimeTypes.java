/*
 * Enumerates time kinds from millennium (1) down to millisecond (11), each with a numeric auxId;
 * get maps an auxId back to its kind.
 */
package com.brinera.cp.primitives.time;

public class TimeTypes {
    
    public static enum TimeKind {

        MILLENIUM(1),
        CENTURY(2),
        YEAR(3),
        QUARTER(4),
        MONTH(5),
        WEEK(6),
        DAY(7),
        HOUR(8),
        MINUTE(9),
        SECOND(10),
        MILLISECOND(11);
        
        private int auxId;
        
        TimeKind(final int _auxId) {
            auxId = _auxId;
        }
        
        public int getAuxId() {
            return auxId;
        }
        
        /**
         * Reverses getAuxId case by case, so get(7) is DAY; any value outside 1 to 11, including 0
         * or a negative, returns null, which callers must check.
         */
        public static TimeKind get(final int _auxId) {
            switch(_auxId) {
            case 1:return MILLENIUM;
            case 2:return CENTURY;
            case 3:return YEAR;
            case 4:return QUARTER;
            case 5:return MONTH;
            case 6:return WEEK;
            case 7:return DAY;
            case 8:return HOUR;
            case 9:return MINUTE;
            case 10:return SECOND;
            case 11:return MILLISECOND;
            default:return null;
            }
        }
        
    }

}
