/*
 * Sets up log4j file logging on external storage, and formats the current local time as an
 * underscore-separated string.
 */
package com.solrinor.log;

import android.os.Environment;
import android.text.format.Time;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;

public class ConfigureLog4J {

	private static String datetime;


	/**
	 * Logs to myControl/solrinor_control.log under the external storage directory, rolling over at
	 * 5 MB with up to 10 backups; any exception is only printed, leaving log4j unconfigured.
	 */
	public static void configure() {
		try {
			final LogConfigurator logConfigurator = new LogConfigurator();
			logConfigurator.setFileName(Environment.getExternalStorageDirectory()+File.separator+"myControl"+File.separator+"solrinor_control.log");
			logConfigurator.setRootLevel(Level.ERROR);
			logConfigurator.setLevel("org.apache", Level.ERROR);
			logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
			logConfigurator.setMaxBackupSize(10);
			logConfigurator.setMaxFileSize(1024 * 1024 * 5);
			logConfigurator.setImmediateFlush(true);
			logConfigurator.configure();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds year_month_day hour_minute_second. Time.month is zero-based, hence the +1, and only
	 * hour, minute and second are zero-padded, so 9:05:03 on day 7 of month index 2 ends in _3_7
	 * 09_05_03.
	 */
	public static String getData() {
		Time t = new Time();
		t.setToNow();
		String month;
		String year;
		String time_day;
		String mHour;
		String mMinute;
		String seconds;
		year = t.year + "_";
		month = (t.month + 1) + "_";
		time_day = t.monthDay + " ";
		mHour = (t.hour < 10 ? "0" + t.hour : t.hour + "") + "_";
		mMinute = (t.minute < 10 ? "0" + t.minute : t.minute + "") + "_";
		seconds = t.second < 10 ? "0" + t.second : t.second + "";
		return year + month + time_day + mHour + mMinute + seconds;
	}
}
