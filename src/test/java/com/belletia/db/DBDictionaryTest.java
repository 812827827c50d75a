/*
 * Checks the reply-form dictionary queries against the built dictionary.db3. The database is
 * copied into a new temp directory, and that directory is passed to DBDictionary as its path. The
 * ids that come back are compared as sorted sets, so row order does not matter.
 */
package com.belletia.db;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply form's rules (job 14): which categories, parts and reasons each PIA type and a speed-test order are offered. */
@RunWith(RobolectricTestRunner.class)
public class DBDictionaryTest {

	@Test
	public void piaTypeAndSpeedTestDecideWhatTheReplyFormOffers() throws Exception {
		File dir = Files.createTempDirectory("dictionary").toFile();
		Files.copy(new File("target/generated-res/raw/dictionary.db3").toPath(), new File(dir, "dictionary.db3").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		String d = dir.getPath();
		// Only the last argument differs between the second and third calls, and it alone turns
		// [1, 2] into [22].
		assertEquals("[1, 2, 4]", ids(DBDictionary.queryLeibie(d, -1, 1, 0)));
		assertEquals("[1, 2]", ids(DBDictionary.queryLeibie(d, -1, 3, 0)));
		assertEquals("[22]", ids(DBDictionary.queryLeibie(d, -1, 3, 1)));
		assertEquals("[201]", ids(DBDictionary.queryLeibie(d, 2, 1, 0)));
		assertEquals("[401]", ids(DBDictionary.queryLeibie(d, 4, 4, 0)));
		assertEquals("[402]", ids(DBDictionary.queryLeibie(d, 11, 3, 0)));
		assertEquals("[1, 20, 21]", ids(DBDictionary.queryReason(d, 101, 1)));
		assertEquals("[20, 21, 76]", ids(DBDictionary.queryReason(d, 101, 3)));
	}

	/**
	 * Parses each "id" as an Integer, so the set sorts numerically (20, 21, 76), not as text, and
	 * merges duplicates; a non-numeric id throws NumberFormatException.
	 */
	private static String ids(List<Map<String, String>> items) {
		TreeSet<Integer> ids = new TreeSet<Integer>();
		for (Map<String, String> item : items) ids.add(Integer.valueOf(item.get("id")));
		return ids.toString();
	}
}
