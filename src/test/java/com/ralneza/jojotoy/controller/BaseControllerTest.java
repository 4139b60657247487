package com.ralneza.jojotoy.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.ralneza.jojotoy.wad.model.NetworkItem;

public class BaseControllerTest {
	@Test
	public void toyStatusReadsOnlyExposedFields() {
		NetworkItem item = new BaseController().gson.fromJson(
				"{\"hardware\":\"JOJO-1\",\"uuid\":\"u-1\",\"nickName\":\"not read\"}", NetworkItem.class);
		assertEquals("JOJO-1", item.gethardware());
		assertEquals("u-1", item.getuuid());
		assertNull(item.getNickName());
	}
}
