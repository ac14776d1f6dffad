package com.brinera.cp.cplutil.scripts.export_import.importer;

/**
 * The CPL text that the import of one property produced.
 */
public abstract class ImportedProperty {

    /** CPL text of the property; null when the property gave none. */
    protected String result;

    /**
     * May be null; callers such as ImportingUtil.wrapRuleModality pass it on unchanged.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
