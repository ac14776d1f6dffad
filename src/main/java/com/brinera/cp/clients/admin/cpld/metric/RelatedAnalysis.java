/*
 * Holds one related-analysis description and renders it, alone or as a list, as CPL literal text.
 */
package com.brinera.cp.clients.admin.cpld.metric;

import java.util.ArrayList;

public class RelatedAnalysis {
    
    String desc;
    
    public RelatedAnalysis() {
    }

    public void setDesc(String _v) {
        desc = _v;
    }
    public String getDesc() {
        return desc;
    }

    public void print() {
        System.out.println("RelatedAnalysis->\tdesc:"+getDesc());
    }
    
    public String toCplString() {
        // A missing description yields Java null, which the list form below skips.
        if (desc == null) return null;
        return "\\'system'\\'bal'\\'relatedAnalysis': <<'desc' = \""+desc+"\">>";
    }
    
    /**
     * Returns the text "null" rather than Java null for a null or empty list, or when every entry
     * is null or has no description. For entries "a" and "b" the builder holds the two item
     * literals each followed by a comma; the last comma becomes } and the array prefix with its
     * opening { is put in front.
     */
    public static String toCplString(ArrayList<RelatedAnalysis> analysis) {
        if (analysis == null || analysis.isEmpty()) return "null";
        StringBuilder builder = new StringBuilder();
        String pre = "\\'system'\\'bal'\\'relatedAnalysis[]':{";
        for (RelatedAnalysis an : analysis) {
            if (an != null) {
                String temp = an.toCplString();
                if (temp != null) {
                    builder.append(temp);
                    builder.append(',');
                }
            }
        }
        int n = builder.length();
        if (n > 0) {
            // replace the trailing comma with the closing brace
            builder.setCharAt(n-1, '}');
            return pre+builder.toString();
        }
        return "null";
    }
    
}
