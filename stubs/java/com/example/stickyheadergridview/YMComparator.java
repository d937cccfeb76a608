// Stands in for the sticky-grid sample's YMComparator (com.example.stickyheadergridview), which no registry serves.
package com.example.stickyheadergridview;

import java.util.Comparator;

/**
 * Orders grid items newest day first ("yyyy.MM.dd" strings compare like dates), and within a day
 * newest file first.
 */
public class YMComparator implements Comparator<GridItem> {

    @Override
    public int compare(GridItem o1, GridItem o2) {
        int byDay = o2.getTime().compareTo(o1.getTime());
        if (byDay != 0) {
            return byDay;
        }
        return Long.valueOf(o2.getDate()).compareTo(Long.valueOf(o1.getDate()));
    }
}
