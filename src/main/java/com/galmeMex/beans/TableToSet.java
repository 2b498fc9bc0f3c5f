/*
 * Mutable holder that pairs a table id with a text value. CreateController receives a JSON list of
 * these and copies them into maps keyed by table id.
 */
package com.galmeMex.beans;

import org.springframework.stereotype.Component;

@Component
public class TableToSet {
    private String tableId;
    private String mainText;

    /**
     * The no-argument constructor plus the setters let JSON body binding and component scanning
     * build instances before the fields are filled.
     */
    public TableToSet() {}

    public TableToSet(String tableId, String mainText) {
        this.tableId = tableId;
        this.mainText = mainText;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getMainText() {
        return mainText;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }

    @Override
    public String toString() {
        return "TableToSet{" +
                "tableId='" + tableId + '\'' +
                ", mainText='" + mainText + '\'' +
                '}';
    }
}
