/*
 * Stand-in for the conversion log of the PDFreactor library (a commercial renderer no registry serves).
 */
package com.realobjects.pdfreactor;

public class Log {

    private final Record[] records;
    private final Record[] recordsCss;
    private final Record[] recordsJavaScript;

    Log(Record[] records, Record[] recordsCss, Record[] recordsJavaScript) {
        this.records = records;
        this.recordsCss = recordsCss;
        this.recordsJavaScript = recordsJavaScript;
    }

    public Record[] getRecords() {
        return records;
    }

    public Record[] getRecordsCss() {
        return recordsCss;
    }

    public Record[] getRecordsJavaScript() {
        return recordsJavaScript;
    }
}
