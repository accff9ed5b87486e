/*
 * Checks that each RMP message type writes a text document with GetDoc that a fresh object reads
 * back through SetDoc with the same values. This covers stroke data, shared styles, optional
 * per-stroke data and ink nested inside messages. The static RMP helpers are covered too: Ensc and
 * Ensc0 scrambling against Desc, stopping at a bad checksum, and hex encoding.
 */
package com.evernote.ink.RMP;

import static com.evernote.ink.InkRendererTest.pts;
import static org.junit.Assert.*;

import org.junit.Test;

public class RMPTest {

	/**
	 * Round-trips through the text form, so the checks see what GetDoc wrote rather than the
	 * object that was filled.
	 */
	static RMPInk reread(RMPInk ink) {
		RMPInk read = new RMPInk();
		read.SetDoc(ink.GetDoc());
		return read;
	}

	@Test
	public void strokesWithStylesReadBackExactly() {
		RMPInk ink = new RMPInk();
		int[] a = pts(10, 20, 12, 25, 300, -40, 290, 100);	// small and big steps, a negative value
		int[] b = pts(1, 1, 2, 2, 3, 3, 4, 4);
		assertTrue(ink.AddStrokeWithStyle(a, 0, a.length, "first", "Pen", "4", "255", "10", "2"));
		// The two ints after the points are a start index and an end index that is not included.
		// Here 1 and 3 keep b[1] and b[2], as the read-back shows.
		assertTrue(ink.AddStrokeWithStyle(b, 1, 3, "second", "Pencil", "6", "-65536", "0", "1"));
		RMPInk read = reread(ink);
		assertEquals(2, read.GetNumStrokes());
		assertArrayEquals(a, read.GetStrokeXYdata(0));
		assertArrayEquals(new int[] {b[1], b[2]}, read.GetStrokeXYdata(1));
		assertEquals("second", read.GetStrokeId(1));
		// Looking up by id gives the stroke's index.
		assertEquals(1, read.GetStrokeNumById("second"));
		String[] style = {read.GetStrokeTool(1), read.GetStrokeWidth(1), read.GetStrokeColor(1),
				read.GetStrokeTrnsp(1), read.GetStrokeType(1)};
		assertArrayEquals(new String[] {"Pencil", "6", "-65536", "0", "1"}, style);
		assertEquals("Pen", read.GetStrokeTool(0));
		assertEquals("10", read.GetStrokeTrnsp(0));
	}

	@Test
	public void identicalStylesAreWrittenOnceAndShared() {
		RMPInk ink = new RMPInk();
		int[] a = pts(1, 1, 5, 5);
		ink.AddStrokeWithStyle(a, 0, 2, "a", "Pen", "4", "255", "0", "2");
		ink.AddStrokeWithStyle(a, 0, 2, "b", "Pencil", "4", "255", "0", "2");
		ink.AddStrokeWithStyle(a, 0, 2, "c", "Pen", "4", "255", "0", "2");
		RMPInk read = reread(ink);
		// Strokes a and c have the same Pen style, so only two style entries are written, yet c
		// still reads back as Pen.
		assertEquals(2, read.GetNumStyles());
		assertEquals("Pen", read.GetStrokeTool(2));
		assertEquals("Pencil", read.GetStrokeTool(1));
	}

	@Test
	public void strokesAddedAfterSetDocGoIntoTheNewText() {
		RMPInk ink = new RMPInk();
		ink.AddStrokeWithStyle(pts(1, 1), 0, 1, "old", "Pen", "4", "255", "0", "2");
		RMPInk other = new RMPInk();
		other.AddXYStroke(pts(5, 6), "new");
		// SetDoc replaces the old stroke, so "new" becomes stroke 0 and the next added stroke goes
		// to index 1.
		assertTrue(ink.SetDoc(other.GetDoc()));
		assertTrue(ink.AddStrokeWithStyle(pts(7, 8), 0, 1, "added", "Pen", "4", "255", "0", "2"));
		assertEquals("new", ink.GetStrokeId(0));
		assertEquals("added", ink.GetStrokeId(1));
		assertEquals("Pen", ink.GetStrokeTool(1));
	}

	@Test
	public void styleLessStrokeAndOptionalData() {
		RMPInk ink = new RMPInk();
		int[] a = pts(7, 8, 9, 10, 500, 12);
		assertTrue(ink.AddXYStroke(a, "plain"));
		// Values of both signs and beyond 16 bits, so an exact read-back shows they are not packed
		// like points.
		int[] pressure = {-5, 8, 1000, -990, 40000, 39964};
		assertTrue(ink.AddStrokeOptData(pressure, "plain", "P"));
		// No stroke has this id, so nothing is added.
		assertFalse(ink.AddStrokeOptData(pressure, "missing", "P"));
		// a styled stroke after it, with data under another tag
		ink.AddStrokeWithStyle(a, 0, 1, "styled", "Pen", "4", "255", "0", "2");
		assertTrue(ink.AddStrokeOptData(pressure, "styled", "Q"));
		RMPInk read = reread(ink);
		assertArrayEquals(a, read.GetStrokeXYdata(0));
		// The plain stroke was added without a style, so its tool reads back as null.
		assertNull(read.GetStrokeTool(0));
		assertArrayEquals(pressure, read.GetStrokeOptData(0, "P"));
		// Optional data is kept per stroke and tag; Q went to the styled stroke, so stroke 0 has
		// none under Q.
		assertNull(read.GetStrokeOptData(0, "Q"));
	}

	@Test
	public void requestWithMessageReadsBackAfterNesting() {
		RMPRMRqMsg msg = new RMPRMRqMsg();
		assertTrue(msg.SetFrom("from@x"));
		assertTrue(msg.SetTo("to@x"));
		assertTrue(msg.SetCC("cc@x"));
		assertTrue(msg.SetBCC("bcc@x"));
		assertTrue(msg.SetSubj("Grüße ∑"));
		msg.SetPaperWidth("1280");
		msg.SetPaperHeight("900");
		msg.SetPaperCol("123");
		msg.SetGridCol("456");
		msg.SetGridHor("64");
		msg.SetGridVer("32");
		RMPInk ink = new RMPInk();
		ink.AddXYStroke(pts(1, 2, 3, 4), "s");
		assertTrue(msg.SetInk(ink));

		RMPRMRq rq = new RMPRMRq();
		assertTrue(rq.SetUserID("u1"));
		assertTrue(rq.SetUserFN("Jörg"));
		assertTrue(rq.SetUserLN("Øster"));
		assertTrue(rq.SetRMMsg(msg));
		assertTrue(rq.SetSenderID("client"));
		assertTrue(rq.SetVerID("2.0"));
		String doc = rq.GetDoc();
		// In the request even Latin-1 letters such as ö are written hex-encoded, unlike the result
		// message of RMPRMRsp below. The getters decode them again.
		assertFalse(doc.contains("Jörg") || doc.contains("Grüße"));
		assertTrue(doc.contains(RMP.encodeToHex("Jörg")));

		RMPRMRq back = new RMPRMRq();
		back.SetDoc(doc);
		assertEquals("u1", back.GetUserID());
		assertEquals("Jörg", back.GetUserFN());
		assertEquals("Øster", back.GetUserLN());
		assertEquals("client", back.GetSenderID());
		assertEquals("2.0", back.GetVerID());
		RMPRMRqMsg m = back.GetRMMsg();
		String[] fields = {m.GetFrom(), m.GetTo(), m.GetCC(), m.GetBCC(), m.GetSubj(), m.GetPaperWidth(),
				m.GetPaperHeight(), m.GetPaperCol(), m.GetGridCol(), m.GetGridHor(), m.GetGridVer()};
		assertArrayEquals(new String[] {"from@x", "to@x", "cc@x", "bcc@x", "Grüße ∑", "1280", "900", "123",
				"456", "64", "32"}, fields);
		assertArrayEquals(pts(1, 2, 3, 4), m.GetInk().GetStrokeXYdata(0));
	}

	@Test
	public void helloRequestAndResponse() {
		RMPHloRq rq = new RMPHloRq();
		rq.SetUserID("me");
		rq.SetUserPass("secret");
		RMPHloRq rqBack = new RMPHloRq();
		rqBack.SetDoc(rq.GetDoc());
		assertEquals("me", rqBack.GetUserID());
		assertEquals("secret", rqBack.GetUserPass());

		RMPHloRsp rsp = new RMPHloRsp();
		// A new hello response has an empty result code.
		assertEquals("", rsp.GetResultCode());
		// The Receipt_Ok constant reads back as the text Ok.
		rsp.SetResultCode(RMP.Receipt_Ok);
		rsp.SetResultMsg("welcome");
		rsp.SetSessionID("42");
		RMPHloRsp rspBack = new RMPHloRsp();
		rspBack.SetDoc(rsp.GetDoc());
		assertEquals("Ok", rspBack.GetResultCode());
		assertEquals("welcome", rspBack.GetResultMsg());
		assertEquals("42", rspBack.GetSessionID());
	}

	@Test
	public void responseMessageIsHexEncodedOnlyBeyondLatin1() {
		RMPRMRsp rsp = new RMPRMRsp();
		rsp.SetResultCode(RMPRMRsp.RMRsp_RMRes_Attrv_Reg);
		rsp.SetResultMsg("café");
		// é fits Latin-1 and is written as is. ∑ does not, so the hex marker appears, and the
		// getter still returns the original text.
		assertTrue(rsp.GetDoc().contains(">café<"));
		assertEquals("café", rsp.GetResultMsg());
		rsp.SetResultMsg("sum ∑");
		assertTrue(rsp.GetDoc().contains(RMP.HEX_ENCODED));
		assertEquals("sum ∑", rsp.GetResultMsg());
		assertEquals("Reg", rsp.GetResultCode());
	}

	@Test
	public void shareRequest() {
		RMPRShRq rq = new RMPRShRq();
		rq.SetSessionID("s9");
		// The status constant reads back as Mid.
		rq.SetStatus(RMPRShRq.RShRq_Status_vMid);
		RMPInk ink = new RMPInk();
		ink.AddXYStroke(pts(5, 6, 7, 8), "x");
		rq.SetInk(ink);
		RMPRShRq back = new RMPRShRq();
		back.SetDoc(rq.GetDoc());
		assertEquals("s9", back.GetSessionID());
		assertEquals("Mid", back.GetStatus());
		assertArrayEquals(pts(5, 6, 7, 8), back.GetInk().GetStrokeXYdata(0));
	}

	@Test
	public void shareResponseFindsItsResults() {
		RMPRShRsp rsp = new RMPRShRsp();
		// A new share response starts at Err, unlike the empty code of the hello response.
		assertEquals("Err", rsp.GetReceiptCode());
		rsp.SetReceiptCode("Ok");
		rsp.SetReceiptMsg("done");
		rsp.SetSessionID("s9");
		String[] ids = {"a", "b", "c"};
		for (String id : ids) {
			RMPRShRspRes res = new RMPRShRspRes();
			res.SetResID(id);
			res.SetAliases("alias-" + id);
			RMPInk ink = new RMPInk();
			// x is the id's character code, so each result carries different ink.
			ink.AddXYStroke(pts(id.charAt(0), 1, 2, 3), id);
			res.SetInk(ink);
			assertTrue(rsp.AddNewResult(res));
		}
		RMPRShRsp back = new RMPRShRsp();
		back.SetDoc(rsp.GetDoc());
		assertEquals("Ok", back.GetReceiptCode());
		assertEquals("done", back.GetReceiptMsg());
		assertEquals("s9", back.GetSessionID());
		assertEquals(3, back.GetNumResults());
		assertEquals("b", back.GetResultByNum(1).GetResID());
		assertEquals("alias-c", back.GetResultById("c").GetAliases());
		assertArrayEquals(pts('c', 1, 2, 3), back.GetResultById("c").GetInk().GetStrokeXYdata(0));
		// An index past the last result or an unknown id gives null.
		assertNull(back.GetResultByNum(3));
		assertNull(back.GetResultById("z"));
	}

	@Test
	public void scramblingRoundTrips() {
		String doc = new RMPRMRq().GetDoc();
		// Desc may return more after the document, hence startsWith rather than equals.
		assertTrue(RMP.Desc(RMP.Ensc(doc)).startsWith(doc));
		assertTrue(RMP.Desc(RMP.Ensc0(doc)).startsWith(doc));
		String block = doc.substring(0, 32);
		String scrambled = RMP.Ensc0(block);
		// For a 32-character input, Ensc0's output is also 32 characters long and begins with the
		// 4-character prefix.
		assertEquals(32, scrambled.length());
		assertTrue(scrambled.startsWith("ix#0"));
		assertEquals(block, RMP.Desc(scrambled));
	}

	@Test
	public void unscramblingStopsAtABlockWithAWrongChecksum() {
		String doc = new RMPRMRq().GetDoc();
		String scrambled = RMP.Ensc(doc);
		int i = 4 + 33 + 5;	// prefix, first block with its checksum, then inside the second block
		// Picks a replacement character that surely differs from the current one.
		char c = scrambled.charAt(i) == 'a' ? 'b' : 'a';
		String changed = scrambled.substring(0, i) + c + scrambled.substring(i + 1);
		// Only the first block, whose checksum still matches, comes back; decoding stops at the
		// altered block.
		assertEquals(doc.substring(0, 32), RMP.Desc(changed));
	}

	@Test
	public void hexEncoding() {
		// Each character becomes four hex digits of its UTF-16 code after the hexEncoded prefix: A
		// is 0041, ü is 00fc and ∑ is 2211.
		assertEquals("hexEncoded004100fc2211", RMP.encodeToHex("Aü∑"));
		assertEquals("Aü∑", RMP.decodeFromHex("hexEncoded004100fc2211"));
		// Text without the prefix is returned unchanged.
		assertEquals("plain", RMP.decodeFromHex("plain"));
	}
}
