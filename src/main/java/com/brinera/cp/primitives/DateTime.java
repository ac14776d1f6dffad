/*
 * Extends Date so that the inherited calendar holds a full instant down to milliseconds rather
 * than midnight of a day. Time fields are added onto a midnight calendar, and adding a term first
 * moves the day through Date.addTerm and then adds the term's milliseconds. Comparison, equality
 * and hashing all use that full calendar.
 */
package com.brinera.cp.primitives;

public final class DateTime extends Date {
    private static final long serialVersionUID = -1926033468451399888L;

    public DateTime(Date date, Time time) {
        // The superclass builds midnight of the given day, dropping any time the argument carries;
        // Calendar.add then carries overflow into larger fields.
        super(date.getYear(), date.getMonth(), date.getDay());
        this.date.add(java.util.Calendar.HOUR_OF_DAY, time.getHour());
        this.date.add(java.util.Calendar.MINUTE, time.getMinute());
        this.date.add(java.util.Calendar.SECOND, time.getSecond());
        this.date.add(java.util.Calendar.MILLISECOND, time.getMillisecond());
    }

    public DateTime(java.util.Date date) {
        // The implicit superclass call already made a calendar for now; setTime replaces its
        // instant.
        this.date.setTime(date);
    }

    public DateTime(long dateValue) {
        super(dateValue);
    }
    
    private DateTime() {}

    /**
     * Add the term, including its time part, to a date and return new date
     * value.
     * 
     * @param term
     *            add this to current date.
     * @return new date with a under the term distance
     */
    public DateTime addTerm(Term term) {
        DateTime newDate = new DateTime();
        // Date.addTerm rebuilds from year, month and day, so this value's own time of day is not
        // kept; only the term's milliseconds are added back.
        newDate.date = super.addTerm(term).date;
        Time time = new Time(term.milliseconds);
        newDate.date.add(java.util.Calendar.HOUR_OF_DAY, time.getHour());
        newDate.date.add(java.util.Calendar.MINUTE, time.getMinute());
        newDate.date.add(java.util.Calendar.SECOND, time.getSecond());
        newDate.date.add(java.util.Calendar.MILLISECOND, time.getMillisecond());
        return newDate;
    }

    public int compare(DateTime datetime) {
        return date.compareTo(datetime.date);
    }

    public int compare(Date date) {
        return this.date.compareTo(date.date);
    }
    
    public String toString() {
        return (new java.text.SimpleDateFormat("MM/dd/yyyy 'at' hh:mm:ss a z")).format(date.getTime());
    }
    
    public long getMilliseconds() {
        return date.getTimeInMillis();
    }
    
    /**
     * Only another DateTime can be equal; a plain Date with the same calendar is not.
     */
    public boolean equals(Object obj) {
        if (date == null)
            return false;
        if (obj == this) {
            return true;
        } else if (obj instanceof DateTime) {
            DateTime other = (DateTime) obj;
            return date.equals(other.date);
        } else {
            return false;
        }
    }
    
    @Override
    public Date clone() {
        Time time = new Time(this.date.getTimeInMillis());
        Date date = super.clone();
        return new DateTime(date, time);
    }
    
    public int hashCode() {
        return date.hashCode();
    }
}
