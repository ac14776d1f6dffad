/*
 * Describes one report column as a column name, a tag and an aggregation kind.
 * createFromPropertyValue reads the three values as optional properties from a PropertiesHolder
 * and maps the aggregation text through makeAggregationType. Properties that are absent leave the
 * defaults: a null column and tag, and NONE for the aggregation.
 */
package com.brinera.cp.clients.admin.dtclient;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.client.PropertiesHolder;

public class dtColumn {

    public enum AggregationType {
      NONE, MIN, MAX, SUM, AVG, COUNT, FIRST, LAST;
    }

    public static AggregationType makeAggregationType(String string ) {
      if (string == null) {// if the aggregation is not specified in the propertyHolder
        return AggregationType.NONE;
     }
      // Matching ignores case, so "Sum" and "SUM" both give SUM.
      String aggrString = string.toLowerCase();
      if(aggrString.equals("none"))
        return AggregationType.NONE ;
      else if (aggrString.equals("min"))
        return AggregationType.MIN ;
      else if(aggrString.equals("max"))
        return AggregationType.MAX ;
      else if(aggrString.equals("sum"))
        return AggregationType.SUM ;
      else if(aggrString.equals("avg"))
        return AggregationType.AVG ;
      else if(aggrString.equals("count"))
        return AggregationType.COUNT ;
      else if(aggrString.equals("first"))
        return AggregationType.FIRST ;
      else if(aggrString.equals("last"))
          return AggregationType.LAST ;

      else {
        // An unknown name fails the assertion when assertions are enabled; otherwise null is
        // returned and passed on to the caller.
        assert (false);
        return null;
      }
    }

//  DrillColumn arg
 protected final static String COLUMN_TAG = "column";
  /**
   * These keys name the holder properties read by createFromPropertyValue.
   */
  protected final static String AGGREGATION_TAG = "aggregation";
  protected final static String TAG_TAG = "tag";

  private String column;
  private String tag;
  /**
   * The no-argument and one-argument constructors start this at NONE, while the three-argument
   * constructor stores whatever it is given, null included.
   */
  private AggregationType aggregation;

  // constructors

  public dtColumn() {
    aggregation = AggregationType.NONE;
  }

  public dtColumn(String column) {
    this.column = column;
    aggregation = AggregationType.NONE;
  }

  public dtColumn(String column, String tag,
                                  AggregationType aggregation) {
    this.column = column;
    this.tag = tag;
    this.aggregation = aggregation;
  }

  // getter-setters

  public void setColumn(String column) {
    this.column = column;
  }

  public String getColumn() {
    return column;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public String getTag() {
    return tag;
  }

  public void setAggregation(AggregationType aggregation) {
    this.aggregation = aggregation;
  }

  public AggregationType getAggregation() {
    return aggregation;
  }

  public static dtColumn createFromPropertyValue(PropertiesHolder holder)
      throws CPException {
    // Each property value is cast to String, so a holder value of another type throws
    // ClassCastException.
    dtColumn newCol = new dtColumn();

    // column name
    String _col = (String) holder.getPropertyValue(dtColumn.COLUMN_TAG);
    if (_col != null) {
      newCol.setColumn(_col);
    }

    // aggregation type
    String _agg = (String) holder.getPropertyValue(dtColumn.AGGREGATION_TAG);
    if (_agg != null) {
      newCol.setAggregation(makeAggregationType(_agg));
    }

    // tag used in the destination prop values
    String _tag = (String) holder.getPropertyValue(dtColumn.TAG_TAG);
    if (_tag != null) {
      newCol.setTag(_tag);
    }
    return newCol;
  }
  //end drill column arg
}
