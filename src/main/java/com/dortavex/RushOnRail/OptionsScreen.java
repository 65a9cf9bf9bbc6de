package com.dortavex.RushOnRail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The five best scores, kept in one record of a record store: save adds a score, show loads them
 * into the menu canvas for its high scores screen.
 */
public final class OptionsScreen {

	/**
	 * Renaming the store leaves scores saved under the old name unread.
	 */
	private static final String storeName = "RushOnRailScores";

	private MainMenuCanvas canvas;

	public OptionsScreen(MainMenuCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Fills the canvas's own arrays in place, so each must hold at least five entries.
	 */
	public final void show() {
		load(canvas.highScores, canvas.highScoreNames, canvas.playerTags);
	}

	// the new score takes the place of the lowest saved one when it beats it
	public final void save(long score, String name, String tag) {
		// Empty slots hold score 0 and "***", so on a fresh store only a score above 0 is kept.
		long[] scores = new long[5];
		String[] names = { "***", "***", "***", "***", "***" };
		String[] tags = { "***", "***", "***", "***", "***" };
		load(scores, names, tags);
		int lowest = 0;
		// Ties keep the first lowest slot: with 300, 100, 0, 0, 0 a new 600 goes into slot 2.
		for (int count = 1; count < 5; count++) {
			if (scores[count] < scores[lowest]) {
				lowest = count;
			}
		}
		if (score <= scores[lowest]) {
			return;
		}
		scores[lowest] = score;
		names[lowest] = name;
		tags[lowest] = tag;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// Record layout per entry: long score, UTF name, UTF tag; load reads them back in this
			// exact order.
			for (int count = 0; count < 5; count++) {
				out.writeLong(scores[count]);
				out.writeUTF(names[count]);
				out.writeUTF(tags[count]);
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				// The table always lives in record 1, the id addRecord gives the first record of
				// an empty store.
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	// leaves the arrays as they are while nothing is saved
	private void load(long[] scores, String[] names, String[] tags) {
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(
						store.getRecord(1)));
				for (int count = 0; count < 5; count++) {
					scores[count] = in.readLong();
					names[count] = in.readUTF();
					tags[count] = in.readUTF();
				}
			}
			store.closeRecordStore();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
}
