/*
 * Serializable pair of start and end dates; toString shows both as month/day/year in brackets,
 * joined by two dots, with a new formatter built on each call.
 */
package com.brinera.cp.util.date;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Period implements Serializable {

  public Period(Date start, Date end) {
    this.start = start;
    this.end = end;
  }
  
  public String toString() {
    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
    return "["+format.format(start)+".."+format.format(end)+"]";
  }
  

  public Date getStartDate() {
    return start;
  }

  public Date getEndDate() {
    return end;
  }
  
  
  Date start;
  Date end;

static final long serialVersionUID = 126786352440710943L;

}
