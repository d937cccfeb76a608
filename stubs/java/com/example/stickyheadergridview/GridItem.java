// Stands in for the sticky-grid sample's GridItem (com.example.stickyheadergridview), which no registry serves.
package com.example.stickyheadergridview;

import java.io.Serializable;

/**
 * One picture or recording of the sticky grid: its path, its day (the header text) and the
 * section number that groups it under that day's header.
 */
public class GridItem implements Serializable {
    private String path;
    private String time;
    /** When the file was added, in seconds, as text. */
    private String date;
    private int section;

    public GridItem(String path, String time, String date) {
        this.path = path;
        this.time = time;
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }
}
