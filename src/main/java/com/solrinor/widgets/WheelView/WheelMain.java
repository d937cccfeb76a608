/*
 * Drives four NumberPickers; each picker's value is an index into the matching list of strings.
 * initDateTimePicker splits the record string into entries, fills the wheels from the lists set
 * earlier and then attaches the change listeners. Changing the year rebuilds the months from the
 * entries, which rebuilds the days, which rebuilds the hours, each time selecting the first value.
 * getTime reads the selected strings back through the same indexes, so each wheel and its list
 * must stay in step.
 */
package com.solrinor.widgets.WheelView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.vordon.cam.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Year / month / day / hour wheels over a record list "yyyyMMdd,HH,HH,...;yyyyMMdd,HH,...".
 * Picking a year offers only that year's months, a month only its days, a day only its hours.
 * getTime gives the choice as "yyyyMMdd-HH" ("yyyyMMdd" without the hour wheel).
 */
public class WheelMain {

    /**
     * Screen height in pixels; when it is set above 0 before initDateTimePicker, the wheel area
     * gets a quarter of it.
     */
    public int screenheight;

    private View view;
    private boolean hasSelectTime;
    private NumberPicker wvYear;
    private NumberPicker wvMonth;
    private NumberPicker wvDay;
    private NumberPicker wvHour;
    private List<String> yearList = new ArrayList<String>();
    private List<String> monthList = new ArrayList<String>();
    private List<String> dayList = new ArrayList<String>();
    private List<String> hourList = new ArrayList<String>();
    /**
     * One element per record: a date followed by its hours. The update methods search these.
     */
    private String[] entries = new String[0];

    public WheelMain(View view, boolean hasSelectTime) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
        wvYear = (NumberPicker) view.findViewById(R.id.wheel_year);
        wvMonth = (NumberPicker) view.findViewById(R.id.wheel_month);
        wvDay = (NumberPicker) view.findViewById(R.id.wheel_day);
        wvHour = (NumberPicker) view.findViewById(R.id.wheel_hour);
        wvHour.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
    }

    public void setYearList(List<String> yearList) {
        this.yearList = yearList;
    }

    public void setMonthList(List<String> monthList) {
        this.monthList = monthList;
    }

    public void setDayList(List<String> dayList) {
        this.dayList = dayList;
    }

    public void setHourList(List<String> hourList) {
        this.hourList = hourList;
    }

    /**
     * Shows the lists set before; a non-zero year, month, day or hour that is in its list is
     * preselected, otherwise the year of the first record and the first month, day and hour.
     * There is no minute wheel, so m is not used.
     */
    public void initDateTimePicker(String strBackViewList, int year, int month, int day, int h, int m) {
        entries = strBackViewList.split(";");
        if (screenheight > 0) {
            View wheels = view.findViewById(R.id.wheel_layout);
            ViewGroup.LayoutParams params = wheels.getLayoutParams();
            params.height = screenheight / 4;
            wheels.setLayoutParams(params);
        }
        // The first four characters of the first entry are taken as its year, which is used when
        // year is 0.
        String firstYear = entries[0].substring(0, 4);
        fill(wvYear, yearList, year != 0 ? String.valueOf(year) : firstYear);
        // Months, days and hours are matched as two-digit strings, so 5 is looked up as "05"; 0
        // becomes "00", which is normally absent, so the first value is selected.
        fill(wvMonth, monthList, pad(month));
        fill(wvDay, dayList, pad(day));
        fill(wvHour, hourList, pad(h));

        // The listeners are attached after the first fill, so the wheels first show the caller's
        // lists, and only a change on a wheel recomputes the wheels below it.
        wvYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonths();
            }
        });
        wvMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        });
        wvDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateHours();
            }
        });
    }

    public String getTime() {
        StringBuilder sb = new StringBuilder();
        sb.append(selected(wvYear, yearList)).append(selected(wvMonth, monthList))
                .append(selected(wvDay, dayList));
        if (hasSelectTime) {
            sb.append("-").append(selected(wvHour, hourList));
        }
        return sb.toString();
    }

    private void updateMonths() {
        String year = selected(wvYear, yearList);
        List<String> months = new ArrayList<String>();
        for (String entry : entries) {
            String date = entry.split(",")[0];
            // The month is characters 4 and 5 of the date part, and it is added once even when
            // several days of that month are recorded.
            if (date.startsWith(year) && !months.contains(date.substring(4, 6))) {
                months.add(date.substring(4, 6));
            }
        }
        // Two-digit strings sort the way numbers do, so "02" comes before "10".
        Collections.sort(months);
        monthList = months;
        // Null selects the first month, and updateDays then rebuilds the days and hours for it.
        fill(wvMonth, monthList, null);
        updateDays();
    }

    private void updateDays() {
        String yearMonth = selected(wvYear, yearList) + selected(wvMonth, monthList);
        List<String> days = new ArrayList<String>();
        for (String entry : entries) {
            String date = entry.split(",")[0];
            if (date.startsWith(yearMonth) && !days.contains(date.substring(6, 8))) {
                // The day is characters 6 and 7 of the date part.
                days.add(date.substring(6, 8));
            }
        }
        Collections.sort(days);
        dayList = days;
        fill(wvDay, dayList, null);
        updateHours();
    }

    private void updateHours() {
        String date = selected(wvYear, yearList) + selected(wvMonth, monthList) + selected(wvDay, dayList);
        List<String> hours = new ArrayList<String>();
        for (String entry : entries) {
            String[] fields = entry.split(",");
            // Hours come only from entries whose date equals the selected one exactly. The fields
            // after the date are the hours, merged without duplicates when a date appears in more
            // than one entry.
            if (fields[0].equals(date)) {
                for (int j = 1; j < fields.length; j++) {
                    if (!hours.contains(fields[j])) {
                        hours.add(fields[j]);
                    }
                }
            }
        }
        Collections.sort(hours);
        hourList = hours;
        fill(wvHour, hourList, null);
    }

    private static String pad(int value) {
        // 5 becomes "05" and 12 stays "12".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    private static String selected(NumberPicker picker, List<String> values) {
        // An empty list gives an empty string, so that part is missing from getTime and from the
        // date prefixes built from it.
        return values.isEmpty() ? "" : values.get(picker.getValue());
    }

    // Puts the values on the wheel and selects the given one, or the first when it is absent.
    private static void fill(NumberPicker picker, List<String> values, String select) {
        // The labels are cleared before the range changes, so the old, possibly shorter, label
        // array is never checked against the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // An empty list still leaves a 0..0 range with no labels, and selected then returns an
        // empty string.
        picker.setMaxValue(Math.max(values.size() - 1, 0));
        if (!values.isEmpty()) {
            picker.setDisplayedValues(values.toArray(new String[values.size()]));
        }
        int index = select == null ? -1 : values.indexOf(select);
        picker.setValue(index < 0 ? 0 : index);
        // Wrapping is set after the range, since setting the range can change it.
        picker.setWrapSelectorWheel(false);
    }
}
