package com.nornetia.gameplus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nornetia.gameplus.model.CountryCodeModel;
import com.nornetia.gameplus.model.LoginInfoModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the GamePlus calls rest on: the cipher, the JSON binding and the input checks. */
@RunWith(RobolectricTestRunner.class)
public class GamePlusRulesTest {

	@Test
	public void des3RoundTripAndBadInputThrows() throws Exception {
		String key = RandomUtil.getRandomKey();
		// The key is 24 characters long, and the same key string must be passed to decrypt.
		assertEquals(24, key.length());
		String secret = DESUtil.des3encrypt("phone=+86-138&password=密码", key);
		assertEquals("phone=+86-138&password=密码", DESUtil.des3decrypt(secret, key));
		try {
			DESUtil.des3decrypt(secret, RandomUtil.getRandomKey());
			throw new AssertionError("decrypted with another key");
		} catch (AssertionError e) {
			throw e;
		} catch (Exception expected) {
		}
	}

	@Test
	public void jsonBindingIgnoresUnknownKeysAndEmptyText() {
		LoginInfoModel m = JsonUtils.bindData("{\"result\":\"0\",\"userid\":\"u1\",\"unknown\":1}", LoginInfoModel.class);
		assertEquals("0", m.getResult());
		assertEquals("u1", m.getUserid());
		assertNull(JsonUtils.bindData("", LoginInfoModel.class));
		assertNull(JsonUtils.bindData("not json", LoginInfoModel.class));
		ArrayList<CountryCodeModel> codes = JsonUtils.bindDataList("[{\"code\":\"+86\",\"country\":\"中国\"}]",
				CountryCodeModel.class);
		assertEquals("+86", codes.get(0).getCode());
		// A numeric JSON value comes back as its text, and a missing key gives null.
		assertEquals("1", JsonUtils.getValue("{\"activation\":1}", "activation"));
		assertNull(JsonUtils.getValue("{\"activation\":1}", "ticket"));
	}

	@Test
	public void inputChecks() {
		assertTrue(StringUtils.isNumber("13800000000"));
		assertFalse(StringUtils.isNumber("138-0000"));
		assertFalse(StringUtils.isNumber(""));
		assertTrue(StringUtils.isBlank("  "));
		// Whitespace counts as content for isNull, while isBlank treats it as empty.
		assertFalse(StringUtils.isNull(" "));
		// The varargs form joins its parts with no separator before signing.
		assertEquals(SignUtil.sign("a=1b"), SignUtil.sign("a=1", "b"));
	}
}
