/*
 * Streams records as JSON objects inside one named array. beginOutput buffers the opening
 * {"name":[, each writeRecord appends one object and flushes it at once, and endOutput appends ]}
 * and flushes. All three methods share the buffer, which is cleared after each flush, and the
 * separator, which puts a comma before every record except the first. In JSONP mode the array
 * wrapper is not written. Each value is written as a JSON string, an array of strings, or null.
 */
package SolnoRo;

import java.util.Vector;

 public class JsonResultWriter extends ResponseWriter {
   private boolean excludeNonRss = false;
   /**
    * Empty until the first record is written, then ",\n", so records come out as {...},\n{...}.
    */
   private String separator = "";
   private Vector columnNames;

   protected StringBuffer buffer = new StringBuffer();

    /**
     * A column is skipped when it has no ColumnInfo, when non-rss columns are excluded and its
     * namespace is not "rss", or when a non-empty filter contains neither its name nor "*". A
     * single value becomes "col":"a". Values a and b become "col":["a","b"]. An empty vector
     * reaches the array branch and becomes "col":[].
     */
    private void appendColumns(RecordSet resultSet) throws ProviderException {
      ColumnInfo ci;
      Vector values;
      String columnName;
      boolean first = true;

      if (useCustomColumns) {
        columnNames = getColumnNames();
      }
      else {
        columnNames = resultSet.getColumnNames((String)null, false);
      }

      for (int i = 0; i < columnNames.size(); i++) {
        columnName = (String)columnNames.elementAt(i);
        ci = DataUtils.findColumn(columnName);
        if (ci == null) {
          continue;
        }
        if (!"rss".equals(ci.namespace) && excludeNonRss) {
          continue;
        }

        if (columnFilter.size() > 0) {
          if (!columnFilter.containsKey(ci.name) && !columnFilter.containsKey("*")) {
            continue;
          }
        }

        // first tracks emitted pairs, not loop positions, so skipped columns never leave a stray
        // comma.
        if (!first) {
          buffer.append(",");
        }
        else {
          first = false;
        }

        String colName = resolveName(ci.name);
        // The key is the resolved ColumnInfo name qualified with the original column name, escaped
        // so that quotes cannot break the object.
        buffer.append( "\"" +  escapeJson(SettingsUtil.qualifyName(colName, columnName)) +"\":");

        values = resultSet.getValues(columnName, true);

        if (values == null) {
          buffer.append("null");
        }
        else if (values.size() == 1) {
          buffer.append( "\"" + escapeJson((String)values.elementAt(0)) + "\"");
        }
        else {
          buffer.append("[");
          for (int j = 0; j < values.size(); j++) {
            if (j != 0) {
              buffer.append(",");
            }
            buffer.append( "\"" +  escapeJson((String)values.elementAt(j)) + "\"");
          }
          buffer.append("]");
        }
      }
    }

    @Override
    public void writeRecord(HttpResponse res, RecordSet resultSet) throws ProviderException {
      buffer.append(separator +  "{");

      appendColumns(resultSet);

      buffer.append( "}");
      separator = ",\n";

      // Flushing per record keeps the buffer to one record, plus the array opening for the first
      // record.
      flushOutput(res);
    }

    protected void flushOutput(HttpResponse res) throws ProviderException {
      try {
        byte[] b = ByteCodec.encode(buffer.toString());

        if (res.outputStream != null) {
          res.outputStream.write(b);
          res.outputStream.flush();
        }

        // The buffer is cleared even when there is no output stream, so unwritten text is dropped
        // rather than carried into the next flush.
        buffer.setLength(0);
      }
      catch (Exception ex) {
        throw new ProviderException("rsb:json_repsonse", "Unable to write JSON to the response." +
                                    "The write failed because of the following error." + ExceptionFormatter.format(ex));
      }
    }

    /**
     * Null or empty text yields "". For example, "a</b" becomes "a<\/b", and a quote becomes \".
     */
    protected String escapeJson(String text) {
      if (text == null || text.length() <= 0)
        return "";

      StringBuffer buf = new StringBuffer();
      char c = 0;

      for (int i = 0; i < text.length(); i++) {
        // previous holds the character before c, so that "</" is written as "<\/".
        char previous = c;
        c = text.charAt(i);

        switch (c) {
          case '\\':
          case '"':
            buf.append('\\').append(c);
            break;
          case '/':
            if (previous == '<')
              buf.append('\\');
            buf.append(c);
            break;
          case '\b':
            buf.append("\\b");
            break;
          case '\t':
            buf.append("\\t");
            break;
          case '\n':
            buf.append("\\n");
            break;
          case '\f':
            buf.append("\\f");
            break;
          case '\r':
            buf.append("\\r");
            break;
          default:
            // control characters and the 0x80-0x9F and 0x2000-0x20FF ranges are written as \\uXXXX
            if (c < 0x20 || (c >= 0x80 && c < 0xA0) || (c >= 0x2000 && c < 0x2100)) {
              String hexstr = DataUtils.toHexString(ByteCodec.toHexDigits(c, 4));
              // Prefixing "000" and keeping the last four characters always gives four hex digits;
              // a hex string "a" becomes "000a".
              hexstr = ("000" + hexstr);
              buf.append("\\u" + hexstr.substring(hexstr.length() - 4));
            }
            else
              buf.append(c);
        }
      }

      return buf.toString();
    }

  @Override
  public void beginOutput(HttpResponse res) throws ProviderException {
    // In JSONP mode only the base beginOutput runs: no ex_non_rss flag, no download filename and
    // no array opening. endOutput matches this by omitting the closing ]}.
    if (SettingsUtil.parseBoolean(res.getSettings().getSetting("jsonp"), false)) {
      super.beginOutput(res);
    }
    else {
      super.beginOutput(res);

      if (DataUtils.hasFlag("ex_non_rss", res.formatOptions)) {
        excludeNonRss = true;
      }

      String fileName = "rssbus.json";
      // The title is used as the filename stem as given, so a title "Orders" yields "Orders.json".
      String title = res.getSettings().getSetting("rss:title");
      if (title != null) {
        fileName = title + ".json";
      }

      // The Content-Disposition header is set only when the response already carries an
      // _httpheaders header object.
      if (res.getHeader("_httpheaders") != null) {
        res.getHeader("_httpheaders").setHeader("Content-Disposition", "attachment; filename=" + fileName);
      }

      // Missing or empty settings fall back to "items", so the output opens as {"items":[. The
      // matching close is written by endOutput.
      String arrayName = res.getSettings().getSetting("odata:jsonarrayname");
      if (SettingsUtil.isNullOrEmpty(arrayName)) {
        arrayName = "items";
      }

      if (DataUtils.hasFlag("addparen", res.formatOptions)) {
        buffer.append( "{\"" + arrayName +"\":[");
      }
      else {
        buffer.append( "{\"" + arrayName +"\":[");
      }
    }
   }

  @Override
  public void endOutput(HttpResponse res) throws ProviderException {
    // The closing ]} pairs with the opening written in beginOutput. The flush runs in both modes,
    // so the tail of the output still reaches the stream.
    if (!SettingsUtil.parseBoolean(res.getSettings().getSetting("jsonp"), false)) {
      buffer.append("]}");
    }
    flushOutput(res);
  }
  }
