/*
 * Unit Terms: millennium down to day each set one of the first seven arguments of the
 * eight-argument Term, while millisecond, second, minute and hour all use the last, long argument,
 * as in HOUR_TERM's 3600000 = 60 x 60 x 1000.
 */
package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.Term;

public interface TimeConstants {
    
    Term MILLISECOND_TERM = new Term(0,0,0,0,0,0,0,1L);
    Term SECOND_TERM = new Term(0,0,0,0,0,0,0,1000L);
    Term MINUTE_TERM = new Term(0,0,0,0,0,0,0,60000L);
    Term HOUR_TERM = new Term(0,0,0,0,0,0,0,3600000L);
    Term DAY_TERM = new Term(0,0,0,0,0,0,1,0L);
    Term WEEK_TERM = new Term(0,0,0,0,0,1,0,0L);
    Term MONTH_TERM = new Term(0,0,0,0,1,0,0,0L);
    Term QUARTER_TERM = new Term(0,0,0,1,0,0,0,0L);
    Term YEAR_TERM = new Term(0,0,1,0,0,0,0,0L);
    Term CENTURY_TERM = new Term(0,1,0,0,0,0,0,0L);
    Term MILLENNIUM_TERM = new Term(1,0,0,0,0,0,0,0L);

}
