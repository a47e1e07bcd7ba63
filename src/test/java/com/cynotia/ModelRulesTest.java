/*
 * Checks Version comparison and StringUtil masking with plain JUnit and no Android runtime. Each
 * case builds a Version through offered and asserts one result, so a changed rule points at the
 * exact input pair that broke.
 */
package com.cynotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynotia.model.Version;
import com.cynotia.util.StringUtil;

import org.junit.Test;

/** The rules the jobs rest on that need no screen: version comparison and masking. */
public class ModelRulesTest {

	/**
	 * Only the version and minimum version are set; every other field of the Version keeps its
	 * default.
	 */
	private static Version offered(String version, String min) {
		Version v = new Version();
		v.setVersion(version);
		v.setMinVersion(min);
		return v;
	}

	@Test
	public void versionsCompareByTheirPartsInOrder() {
		assertTrue(Version.lessThan(offered("1.0.1", "1.0.0")));
		assertTrue(Version.lessThan(offered("1.1", "1.0.0")));
		assertTrue(Version.lessThan(offered("2", "1.0.0")));
		assertFalse(Version.lessThan(offered("1.0.0", "1.0.0")));
		assertFalse(Version.lessThan(offered("0.9.99", "0.1")));
		assertFalse(Version.lessThanMin(offered("1.2.0", "1.0.0")));
		assertTrue(Version.lessThanMin(offered("1.2.0", "1.0.1")));
		// A part of 100 or more carries into the next place.
		assertFalse(Version.lessThan(offered("0.100.0", "0")));
	}

	@Test(expected = NumberFormatException.class)
	public void aVersionThatIsNotNumericThrows() {
		// A part such as "x" fails the numeric parse instead of counting as zero, so a malformed
		// version surfaces as an exception rather than a false answer.
		Version.lessThan(offered("1.x", "1.0.0"));
	}

	@Test
	public void namesAndIdNumbersAreMasked() {
		assertEquals("*三", StringUtil.nameHide("张三"));
		assertEquals("*bc", StringUtil.nameHide("abc"));
		assertEquals("张", StringUtil.nameHide("张"));
		assertNull(StringUtil.nameHide(null));
		// An 18-character number keeps its first six and last four characters with eight stars
		// between; a 13-character number comes back unchanged.
		assertEquals("110101********1234", StringUtil.idnoHide("110101199001011234"));
		assertEquals("1234567890123", StringUtil.idnoHide("1234567890123"));
		assertNull(StringUtil.idnoHide(null));
	}
}
