package SolnoRo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JsonResultWriterTest {
	private static RecordSet record(String... namesAndValues) {
		RecordSet r = new RecordSet();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			String v = namesAndValues[i + 1];
			r.put(namesAndValues[i], v == null ? null : new Vector<>(Arrays.asList(v.split("\\|"))));
		}
		return r;
	}

	/** Writes the records through one whole output and returns the text. */
	private static String write(JsonResultWriter w, HttpResponse res, RecordSet... records) throws Exception {
		w.beginOutput(res);
		for (RecordSet r : records) {
			w.writeRecord(res, r);
		}
		w.endOutput(res);
		return ((ByteArrayOutputStream) res.outputStream).toString(StandardCharsets.UTF_8);
	}

	private static HttpResponse response(String... settings) {
		HttpResponse res = new HttpResponse(new ByteArrayOutputStream());
		for (int i = 0; i < settings.length; i += 2) {
			res.getSettings().put(settings[i], settings[i + 1]);
		}
		res.addHeader("_httpheaders", new HttpResponse.Headers());
		return res;
	}

	@Test
	public void writesOneJsonDocumentWithFileNameAndArrayName() throws Exception {
		HttpResponse res = response();
		String out = write(new JsonResultWriter(), res,
				record("rss:title", "a", "tags", "x|y", "note", null),
				record("rss:title", "b", "tags", "z|w", "note", null));
		JSONObject doc = new JSONObject(out);
		JSONArray items = doc.getJSONArray("items");
		assertEquals(2, items.length());
		assertEquals("a", items.getJSONObject(0).getString("rss:title"));
		assertEquals(Arrays.asList("x", "y"), items.getJSONObject(0).getJSONArray("tags").toList());
		assertTrue(items.getJSONObject(1).isNull("note"));
		assertEquals("attachment; filename=rssbus.json", res.getHeader("_httpheaders").get("Content-Disposition"));

		res = response("rss:title", "Feed", "odata:jsonarrayname", "value");
		doc = new JSONObject(write(new JsonResultWriter(), res, record("id", "1")));
		assertEquals("1", doc.getJSONArray("value").getJSONObject(0).getString("id"));
		assertEquals("attachment; filename=Feed.json", res.getHeader("_httpheaders").get("Content-Disposition"));
	}

	@Test
	public void writesOnlyAllowedColumnsWithoutStrayCommas() throws Exception {
		RecordSet r = record("rss:title", "t", "id", "1", "rss:link", "l", "note", "n");

		JsonResultWriter w = new JsonResultWriter();
		w.setColumnFilter("title", "note");
		assertEquals("{\"items\":[{\"rss:title\":\"t\",\"note\":\"n\"}]}", write(w, response(), r));

		HttpResponse res = response();
		res.formatOptions = "ex_non_rss";
		assertEquals("{\"items\":[{\"rss:title\":\"t\",\"rss:link\":\"l\"}]}", write(new JsonResultWriter(), res, r));

		w = new JsonResultWriter();
		w.setCustomColumns("note", "rss:link", "other");
		assertEquals("{\"items\":[{\"note\":\"n\",\"rss:link\":\"l\",\"other\":null}]}", write(w, response(), r));
	}

	@Test
	public void escapesSpecialCharacters() throws Exception {
		String text = "q\" b\\ </a> t\t c\u0001 l\u2028";
		String out = write(new JsonResultWriter(), response(), record("v", text));
		assertTrue(out, out.contains("q\\\" b\\\\ <\\/a> t\\t c\\u0001 l\\u2028"));
		assertEquals(text, new JSONObject(out).getJSONArray("items").getJSONObject(0).getString("v"));
	}

	@Test
	public void failedWriteGivesProviderException() throws Exception {
		HttpResponse res = new HttpResponse(new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				throw new IOException("disk gone");
			}
		});
		JsonResultWriter w = new JsonResultWriter();
		w.beginOutput(res);
		try {
			w.writeRecord(res, record("id", "1"));
			fail();
		} catch (ProviderException e) {
			assertEquals("rsb:json_repsonse", e.getCode());
			assertTrue(e.getMessage(), e.getMessage().contains("disk gone"));
		}
	}
}
