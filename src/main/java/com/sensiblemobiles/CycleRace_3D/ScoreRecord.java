/*
 * Stores each score as one record holding a long followed by two UTF strings, and reads the
 * records back sorted on that long, highest first, through its own compare. Every call opens the
 * store, creating it if absent, and closes it again. Failures are printed and swallowed, so save
 * may drop a score, and load returns whatever lines it read before a failure, possibly none.
 */
package com.sensiblemobiles.CycleRace_3D;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The saved scores for the main menu's Scores, one record each in a RecordStore: the score, the
 * player's name and the label shown beside the score.
 */
public final class ScoreRecord implements RecordComparator {

	private static final String STORE_NAME = "CycleRaceScores";

	public ScoreRecord(MainCanvas menu) {
	}

	public void save(long score, String name, String label) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeLong(score);
			out.writeUTF(name);
			out.writeUTF(label);
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			store.addRecord(bytes.toByteArray(), 0, bytes.size());
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The saved scores as "label score" lines, best first.
	 */
	public String[] load() {
		Vector lines = new Vector();
		try {
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			// No filter, this class as the comparator, and no live tracking, so the enumeration is
			// a sorted snapshot of the store.
			RecordEnumeration records = store.enumerateRecords(null, this, false);
			while (records.hasNextElement()) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
				long score = in.readLong();
				// The name is read past and dropped, leaving only the label and the score for
				// display.
				in.readUTF();
				lines.addElement(in.readUTF() + "  " + score);
			}
			records.destroy();
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public int compare(byte[] first, byte[] second) {
		long a = scoreOf(first), b = scoreOf(second);
		// The larger score gets PRECEDES and goes first: scores 1234 and 0 list as 1234, then 0.
		return a > b ? PRECEDES : a < b ? FOLLOWS : EQUIVALENT;
	}

	private static long scoreOf(byte[] record) {
		try {
			return new DataInputStream(new ByteArrayInputStream(record)).readLong();
		} catch (IOException e) {
			// A record too short to hold a long sorts as a score of 0.
			return 0;
		}
	}
}
