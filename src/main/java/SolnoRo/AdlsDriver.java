/*
 * Provides a JDBC Driver that registers one instance with DriverManager when the class loads and
 * turns ADLS connection URLs into ADLSConnection objects. connect accepts the URL through
 * acceptsURL and strips its prefix and any config: or novalidation: marker. It then normalizes and
 * validates property names from both the Properties argument and the URL text, merges them with
 * registry definitions into a settings table, and hands that table to SessionFactory and a
 * ConnectionInitializer. getPropertyInfo describes the connection properties either from a
 * product's registry definitions or from a fixed hand-written list, where URL values win over
 * Properties values and built-in defaults.
 */
package SolnoRo;

import cdata.jdbc.adls.ADLSConnection;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC interface for ADLS.
 */
public class AdlsDriver extends ProviderBase implements Driver  {

  // DriverManager loads the class through META-INF/services; loading registers the driver.
  static {
    // Both registerDriver and this class's constructor declare SQLException, so the registration
    // must sit in a try. It runs once per class load, and because static initializers run in
    // textual order it runs before the static fields declared further down are assigned.
    try {
      DriverManager.registerDriver(new AdlsDriver());
    } catch (SQLException e) {
      // Rethrowing as ExceptionInInitializerError makes loading the class itself fail, so no
      // instance of a driver whose registration failed can be used; later uses of the class then
      // get NoClassDefFoundError.
      throw new ExceptionInInitializerError(e);
    }
  }
  
  /**
   * Does nothing beyond the ProviderBase constructor. Its throws clause is why the static block
   * above needs its catch, and the instance built there is the one DriverManager calls acceptsURL
   * and connect on.
   */
  public AdlsDriver() throws SQLException {
    super();
  }
  
  /**
   * Accepts a URL when, after lowercasing, it starts with "jdbc:cdata:adls:", or with "jdbc:adls:"
   * unless the useCDataPrefixOnly setting is true, or with either of those behind a product name
   * and a colon. Null and empty URLs give false rather than an exception. Example:
   * "JDBC:ADLS:Account=a" is accepted by default. With the setting true it is rejected, yet
   * "p:jdbc:adls:Account=a" is still accepted if "p" is in productNames at index 1 or later.
   */
  @Override
  public boolean acceptsURL(String url) throws SQLException {
    // The setting is read on every call with "false" as the default, and Boolean.parseBoolean
    // yields true only for "true" in any letter case, so values such as "yes" or "1" leave the
    // short prefix enabled.
    boolean useCDataPrefixOnly = Boolean.parseBoolean(SettingsUtil.getSetting("cdata.jdbc.useCDataPrefixOnly", "false"));
    if (url == null || url.isEmpty())
      return false;
    
    // Lowercasing the whole URL makes the tests case-insensitive against the lowercase prefix
    // literals, but product names are concatenated as stored, so an entry in productNames can only
    // match if it is itself lowercase.
    String lwrurl = url.toLowerCase();
    if (lwrurl.startsWith("jdbc:cdata:adls:") || (!useCDataPrefixOnly && lwrurl.startsWith("jdbc:adls:")))
      return true;

    // The loop starts at index 1, so productNames[0] is never tried as a prefix here, in connect
    // or in getPropertyInfo. For a product entry "p" the accepted starts are "p:jdbc:cdata:adls:"
    // and "p:jdbc:adls:", and the short form is allowed here whatever useCDataPrefixOnly says.
    for (int i = 1; i < productNames.length; ++i) {
      if (lwrurl.startsWith(productNames[i] + ":" + "jdbc:cdata:adls:") || lwrurl.startsWith(productNames[i] + ":" + "jdbc:adls:"))
        return true;
    }
    return false;
  }
  
  /**
   * Holds the same array object as ProductRegistry.productNames, since assigning an array copies
   * only the reference. It is assigned after the registration block above has run; the constructor
   * only calls super and this field is private, so registration does not depend on it.
   */
  private static final String[] productNames = ProductRegistry.productNames;
  /**
   * Public, static and never assigned in this class, so other code in the JVM may set it, and the
   * value then applies to every later connect call. connect copies it into the "rtk" entry only
   * when that entry is missing or empty after the Properties and URL values are merged, so a
   * non-empty RTK given in either place wins.
   */
  public static String runtimeKey;
  
  /**
   * Builds a fresh list of 139 property names on each call. All names are already in the
   * normalized form connect produces: lowercase, with no spaces or underscores. connect uses the
   * list twice. It first widens the set of names that pass validation, then copies any of these
   * names found in the Properties argument into the settings table with no default value. Because
   * a new list is returned each time, changing it affects no other caller.
   */
  private static ArrayList<String> knownPropertyNames() {
    ArrayList<String> propertyNames = new ArrayList<String>();
    propertyNames.add("allownormalizebitasbool");
    propertyNames.add("allowreadonlycolumnsinupdate");
    propertyNames.add("appendzerosuffixtodecimal");
    propertyNames.add("booleanasbit");
    propertyNames.add("booleancolumnsize");
    propertyNames.add("cachecommandtimeout");
    propertyNames.add("cachedbhaspoolingenabled");
    propertyNames.add("cacheoptions");
    propertyNames.add("cacheschema");
    propertyNames.add("cachestatusconnection");
    propertyNames.add("cachestatusprovider");
    propertyNames.add("cachetransactionsize");
    propertyNames.add("charset");
    propertyNames.add("checkpromptmode");
    propertyNames.add("class");
    propertyNames.add("clientculture");
    propertyNames.add("connecttimeout");
    propertyNames.add("contentbidiformatstr");
    propertyNames.add("convertdatetimetogmt");
    propertyNames.add("culture");
    propertyNames.add("customizeddefaultcatalogname");
    propertyNames.add("customizeddefaultschemaname");
    propertyNames.add("customizedlog");
    propertyNames.add("database");
    propertyNames.add("datestringformat");
    propertyNames.add("datetimestringformat");
    propertyNames.add("dbtable");
    propertyNames.add("decimalroundingmode");
    propertyNames.add("defaultbinarysize");
    propertyNames.add("defaultcolumnsize");
    propertyNames.add("defaultdecimalprecision");
    propertyNames.add("defaultdecimalscale");
    propertyNames.add("defaultlongvarcharcolumnsize");
    propertyNames.add("defaulttimestampscale");
    propertyNames.add("disabletelemetry");
    propertyNames.add("driver");
    propertyNames.add("driverconfigonly");
    propertyNames.add("emptydatevalue");
    propertyNames.add("enabledscripttypes");
    propertyNames.add("enableexecspschemaonlyquery");
    propertyNames.add("enableloosecriteriaevaluation");
    propertyNames.add("enablemultipesyncs");
    propertyNames.add("enablepowerbicriteriamodifier");
    propertyNames.add("encalgo");
    propertyNames.add("enciv");
    propertyNames.add("enckey");
    propertyNames.add("enckeylen");
    propertyNames.add("excludeembeddedschemas");
    propertyNames.add("executestoredprocforschema");
    propertyNames.add("fetchsize");
    propertyNames.add("hideconnectionstringinlog");
    propertyNames.add("hidecustomerdatainexceptions");
    propertyNames.add("hideproperties");
    propertyNames.add("httpversion");
    propertyNames.add("identifierquotestring");
    propertyNames.add("ignoretypeerrors");
    propertyNames.add("ignoretypes");
    propertyNames.add("includespresultcolumns");
    propertyNames.add("includesynonyms");
    propertyNames.add("invariantdecimalstring");
    propertyNames.add("jar");
    propertyNames.add("javatruststorepassword");
    propertyNames.add("javatruststorepath");
    propertyNames.add("javatruststoreprovider");
    propertyNames.add("javatruststoretype");
    propertyNames.add("jdbcdriverclassname");
    propertyNames.add("jdbcurl");
    propertyNames.add("logprefix");
    propertyNames.add("maxbinarysize");
    propertyNames.add("maxkeycolumnsize");
    propertyNames.add("maxprecision");
    propertyNames.add("metadatabidiformatstr");
    propertyNames.add("metadatasources");
    propertyNames.add("minimumdatetime");
    propertyNames.add("oauthencryptkey");
    propertyNames.add("oauthgranttype");
    propertyNames.add("oauthrefreshcontext");
    propertyNames.add("odadriverclass");
    propertyNames.add("odajndiname");
    propertyNames.add("odapassword");
    propertyNames.add("odapropertyconfigid");
    propertyNames.add("odaurl");
    propertyNames.add("odauser");
    propertyNames.add("oemkey");
    propertyNames.add("password");
    propertyNames.add("platformsslvalidatormode");
    propertyNames.add("pli");
    propertyNames.add("preferreddateformats");
    propertyNames.add("preferredtimeformats");
    propertyNames.add("preloaddatalocation");
    propertyNames.add("prompt");
    propertyNames.add("providerpermissions");
    propertyNames.add("pwd");
    propertyNames.add("query");
    propertyNames.add("querycache");
    propertyNames.add("queryenginemode");
    propertyNames.add("readonly");
    propertyNames.add("refreshmetadataonschemadiscovery");
    propertyNames.add("remarksreporting");
    propertyNames.add("replaceinvaliddateswithnull");
    propertyNames.add("replaceinvalidvalueswithnull");
    propertyNames.add("replicateignoredeletederrors");
    propertyNames.add("replicateinterval");
    propertyNames.add("replicatestartdate");
    propertyNames.add("reportmetadataexceptions");
    propertyNames.add("returncatalog");
    propertyNames.add("returnschema");
    propertyNames.add("returnviewsastables");
    propertyNames.add("rowsetbuffer");
    propertyNames.add("schemacacheduration");
    propertyNames.add("scope");
    propertyNames.add("selectmethod");
    // The dot survives because normalization removes only spaces and underscores. So a key written
    // "Serialization.Format" becomes exactly this entry, while "serialization_format" becomes
    // "serializationformat" and does not match it.
    propertyNames.add("serialization.format");
    propertyNames.add("setbigstringtryclob");
    propertyNames.add("sqldbmsname");
    propertyNames.add("sslcert");
    propertyNames.add("supportaccesslinkedmode");
    propertyNames.add("supportenhancedsql");
    propertyNames.add("supportnativedatatype");
    propertyNames.add("supportscatalogsintabledefinitions");
    propertyNames.add("supportsschemasintabledefinitions");
    propertyNames.add("testpooledconnection");
    propertyNames.add("throwskeynotfound");
    propertyNames.add("timestringformat");
    propertyNames.add("tokenstorecontext");
    propertyNames.add("transactionasbatch");
    propertyNames.add("uid");
    propertyNames.add("url");
    propertyNames.add("usecacheinaccesslinkedmode");
    propertyNames.add("usecolumnlabelascolumnname");
    propertyNames.add("useinternalsecurityapi");
    propertyNames.add("useplatformsslvalidator");
    propertyNames.add("user");
    propertyNames.add("useragent");
    propertyNames.add("userid");
    propertyNames.add("username");
    propertyNames.add("userviewsschemaname");
    propertyNames.add("validatestoredprocedureparameters");
    propertyNames.add("webservertimeout");
    return propertyNames;
  }

  /**
   * Returns null for URLs acceptsURL rejects, as the Driver contract asks, so DriverManager can
   * try other drivers. Otherwise it first picks the inner URL and markers from the prefix. When no
   * session matches the inner URL, it fills the tables from the Properties argument plus registry
   * definitions. It then overlays values parsed from the resolved URL, builds settings and the
   * connection, and runs the initializer. The order matters: later puts into the same table
   * replace earlier ones, which is how URL values override Properties values and defaults.
   */
  @Override
  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }
    
    // Names accepted by validatePropertyName: 69 listed here plus the 139 from knownPropertyNames,
    // merged into one HashSet so any duplicates collapse. Every entry must be in normalized form,
    // because the keys compared against it have spaces and underscores removed and are lowercased;
    // a name added with capitals or an underscore would never equal such a key.
    HashSet<String> basePropertyNames = new HashSet<String>();
    basePropertyNames.add("accesskey");
    basePropertyNames.add("account");
    basePropertyNames.add("authscheme");
    basePropertyNames.add("autocache");
    basePropertyNames.add("azureenvironment");
    basePropertyNames.add("azuretenant");
    basePropertyNames.add("browsableschemas");
    basePropertyNames.add("cacheconnection");
    basePropertyNames.add("cachedriver");
    basePropertyNames.add("cachelocation");
    basePropertyNames.add("cachemetadata");
    basePropertyNames.add("cachetolerance");
    basePropertyNames.add("callbackurl");
    basePropertyNames.add("chunksize");
    basePropertyNames.add("connectionlifetime");
    basePropertyNames.add("connectonopen");
    basePropertyNames.add("directory");
    basePropertyNames.add("filesystem");
    basePropertyNames.add("firewallautodetect");
    basePropertyNames.add("firewallpassword");
    basePropertyNames.add("firewallport");
    basePropertyNames.add("firewallserver");
    basePropertyNames.add("firewalltype");
    basePropertyNames.add("firewalluser");
    basePropertyNames.add("includesubdirectories");
    basePropertyNames.add("initiateoauth");
    basePropertyNames.add("location");
    basePropertyNames.add("logfile");
    basePropertyNames.add("logmodules");
    basePropertyNames.add("maxlogfilecount");
    basePropertyNames.add("maxlogfilesize");
    basePropertyNames.add("maxrows");
    basePropertyNames.add("maxthreads");
    basePropertyNames.add("oauthaccesstoken");
    basePropertyNames.add("oauthclientid");
    basePropertyNames.add("oauthclientsecret");
    basePropertyNames.add("oauthexpiresin");
    basePropertyNames.add("oauthjwtcert");
    basePropertyNames.add("oauthjwtcertpassword");
    basePropertyNames.add("oauthjwtcertsubject");
    basePropertyNames.add("oauthjwtcerttype");
    basePropertyNames.add("oauthrefreshtoken");
    basePropertyNames.add("oauthsettingslocation");
    basePropertyNames.add("oauthtokentimestamp");
    basePropertyNames.add("oauthverifier");
    basePropertyNames.add("offline");
    basePropertyNames.add("other");
    basePropertyNames.add("poolidletimeout");
    basePropertyNames.add("poolmaxsize");
    basePropertyNames.add("poolminsize");
    basePropertyNames.add("poolwaittime");
    basePropertyNames.add("proxyauthscheme");
    basePropertyNames.add("proxyautodetect");
    basePropertyNames.add("proxyexceptions");
    basePropertyNames.add("proxypassword");
    basePropertyNames.add("proxyport");
    basePropertyNames.add("proxyserver");
    basePropertyNames.add("proxyssltype");
    basePropertyNames.add("proxyuser");
    basePropertyNames.add("pseudocolumns");
    basePropertyNames.add("rtk");
    basePropertyNames.add("sharedaccesssignature");
    basePropertyNames.add("sslservercert");
    basePropertyNames.add("tables");
    basePropertyNames.add("timeout");
    basePropertyNames.add("useconnectionpooling");
    basePropertyNames.add("userdefinedviews");
    basePropertyNames.add("verbosity");
    basePropertyNames.add("views");
    

    // The same list object is reused by the copy loop further down, so it is built once per
    // connect call.
    ArrayList<String> knownPropertyNames = knownPropertyNames();
    for (String propertyName : knownPropertyNames) {
      basePropertyNames.add(propertyName);
    }
    
    // queryProductDefs stays null unless the URL starts with a product name. That one choice
    // decides both whether Properties values go straight into the probe table and which
    // definitions supply defaults later. innerUrl starts empty, so a URL that matches no branch
    // below, such as exactly "jdbc:cdata:adls:", goes on with an empty connection string.
    PropertyDefinitions queryProductDefs = null;
    boolean configOnly = false;
    String innerUrl = "";
    // The "config:" form marks the connection for driverconfigonly further down. Example:
    // "jdbc:cdata:adls:config:Account=a" gives innerUrl "Account=a" and configOnly true. The
    // prefix test is case-insensitive, and substring by length works because lowercasing keeps the
    // length.
    if (url.toLowerCase().startsWith("jdbc:cdata:adls:config:")) {
      configOnly = true;
      innerUrl = url.substring("jdbc:cdata:adls:config:".length());
    }
    else if (url.toLowerCase().startsWith("jdbc:cdata:adls:") && url.length() > "jdbc:cdata:adls:".length()) {
      innerUrl = url.substring("jdbc:cdata:adls:".length());
    } else {
      // True for anything that is not a short-prefix URL with text after the prefix, so
      // product-prefixed URLs and bare prefixes enter the loop, while "jdbc:adls:Account=a" takes
      // the else and gets innerUrl "Account=a". useCDataPrefixOnly is not read here; acceptsURL
      // has already applied it before any of this parsing runs.
      if (!(url.toLowerCase().startsWith("jdbc:adls:")) || url.length() <= "jdbc:adls:".length()) {
        String lwrurl = url.toLowerCase();
        // Tries each product from index 1 and stops at the first match, testing the short form
        // before the long one for each product. A match strips the whole product prefix and loads
        // that product's definitions. For example, "p:jdbc:adls:Account=a" gives innerUrl
        // "Account=a" and queryProductDefs from ProductRegistry.getDefinitions("p").
        for (int i = 1; i < productNames.length; ++i) {
          String product = productNames[i];
          String productJDBCName = product + ":" + "jdbc:adls:";
          String productCDataName = product + ":" + "jdbc:cdata:adls:";
          if (lwrurl.startsWith(productJDBCName)) {
            innerUrl = url.substring(productJDBCName.length());
            queryProductDefs = ProductRegistry.getDefinitions(product);
            break;
          }
          if (lwrurl.startsWith(productCDataName)) {
            innerUrl = url.substring(productCDataName.length());
            queryProductDefs = ProductRegistry.getDefinitions(product);
            break;
          }
        }
      }
      else {
        innerUrl = url.substring("jdbc:adls:".length());
      }
    }
    // The marker is matched case-sensitively on the inner URL, after any config: marker has been
    // removed. So "jdbc:cdata:adls:config:novalidation:Account=a" sets both flags and leaves
    // "Account=a". With validate false, names from either source are passed on without calling
    // validatePropertyName; keys beginning with _persist_ skip validation even when it is on.
    boolean validate = true;
    if (innerUrl.startsWith("novalidation:")) {
      validate = false;
      innerUrl = innerUrl.substring("novalidation:".length());
    }

    // Three tables collect values. resolvedProps keeps the normalized Properties entries with
    // their original objects and is what the initializer receives. probePropertyValues is the
    // working settings table, holding strings except for InputStreams and the CustomizedLog entry;
    // registry defaults fill its gaps, and URL values, the runtime key and the config flag are
    // laid over it. rawPropertyValues records only what the caller supplied, from Properties and
    // URL, with no defaults.
    Properties resolvedProps = new Properties();
    Hashtable<String, Object> probePropertyValues = new Hashtable<String, Object>();
    Hashtable<String, Object> rawPropertyValues = new Hashtable<String, Object>();
    // Properties processing runs only when SessionFactory finds nothing for this inner URL. When
    // it does find something, all three tables stay empty here, so neither the Properties argument
    // nor registry defaults reach the settings and the initializer gets an empty resolvedProps;
    // URL values are still applied below.
    if (SessionFactory.getInstance().lookup(innerUrl) == null) {
      // Every key of info must be a String or the cast throws ClassCastException. This loop lies
      // outside the try below, so that exception, and anything validatePropertyName throws here,
      // reaches the caller without going through toSQLException.
      for (Object keyO : info.keySet()) {
        String key = (String) keyO;
        // Keys are normalized by removing spaces and lowercasing, and then, unless the result
        // starts with "_persist_", by removing underscores too. Examples: "Auth Scheme" and
        // "AUTH_SCHEME" both become "authscheme", while "_Persist_Token" becomes "_persist_token",
        // keeps its underscores and is not validated. Two input keys that normalize alike collide,
        // and the one iterated later replaces the other; Hashtable key order is not defined.
        String lwrKey = key.replace(" ", "").toLowerCase();
        if (!lwrKey.startsWith("_persist_")) {
          lwrKey = lwrKey.replace("_", "");
          if (validate)
            validatePropertyName(basePropertyNames, lwrKey);
        }
        // Values are stored under the normalized key with their original object type, so an
        // InputStream or other non-string value put into the Properties survives into
        // resolvedProps and the raw table.
        resolvedProps.put(lwrKey, info.get(key));
        rawPropertyValues.put(lwrKey, info.get(key));
        // Only product-prefixed URLs copy every Properties value straight into the probe table,
        // stringified unless it is an InputStream. For plain URLs the probe table gets Properties
        // values only through the definition rows and known-name list below, so a name that passes
        // validation but is in neither is left out of the settings, though it stays in
        // rawPropertyValues.
        if (queryProductDefs != null)
          putValue(probePropertyValues, lwrKey, resolvedProps.get(lwrKey));
      }

      // fallback records whether product definitions came from the URL. When they did not, the
      // generic "jdbc" definitions are loaded and fallback becomes false. So true means every
      // definition row is copied and false means inapplicable rows are skipped.
      boolean fallback = true;
      if (queryProductDefs == null) {
        queryProductDefs = ProductRegistry.getDefinitions("jdbc");
        fallback = false;
      }
      // Throws before the URL is parsed when no "jdbc" definitions exist. If a product's
      // definitions came back null, this code also moves to the generic ones, since the test above
      // only checks for null. This throw sits outside the try, so it reaches the caller as is.
      if (queryProductDefs == null)
        throw new SQLException("No property definitions found for product: jdbc");
      // Each row names a property in column 0 and carries its default in column 3. copyProperty
      // takes the value from resolvedProps under the lowercased row name and otherwise uses that
      // default, so a copied row yields an entry unless its default is null and the caller gave no
      // value. Example: a row named "Timeout" with default "60" and no caller value puts
      // timeout=60 into the probe table.
      while (queryProductDefs.next()) {
        // with the generic jdbc definitions only applicable entries are copied
        if (!fallback & !queryProductDefs.isApplicable()) {
          continue;
        }
        copyProperty(probePropertyValues, queryProductDefs.getString(0), resolvedProps, queryProductDefs.getString(0).toLowerCase(), queryProductDefs.getString(3));
      }

      // Known names are copied with no default, so only the ones the caller actually set appear;
      // for names already covered by a definition row, the same value is written again.
      // resolvedProps already uses normalized keys, so toLowerCase changes nothing for these
      // all-lowercase names.
      for (String propertyName : knownPropertyNames) {
        copyProperty(probePropertyValues, propertyName, resolvedProps, propertyName.toLowerCase(), null);
      }
    }
    
    try {
      // The inner URL goes through ProviderUtils.resolveConnectionString before parsing, and the
      // resolved string, not the inner URL, is what createSettings receives. Every exception from
      // here on, checked or unchecked, is converted by the catch at the end.
      String resolvedUrl = ProviderUtils.resolveConnectionString(innerUrl);
      
      Hashtable<String,String> urlParams = PropertyParser.parse(resolvedUrl);
      Enumeration<String> urlParamsKeys = urlParams.keys();
      // Hashtable enumeration order is not defined, so if two URL keys normalize to the same table
      // key, which value survives is not fixed.
      while(urlParamsKeys.hasMoreElements()) {
        String key = urlParamsKeys.nextElement();
        // Values are trimmed. Keys get the same normalization as the Properties pass, so both
        // sources land on the same table keys. Example: a parsed pair with key "Time Out" and
        // value " 90 " is stored as timeout with "90".
        String value = urlParams.get(key).trim();
        String lwrKey = key.replace(" ", "").toLowerCase();
        if (!lwrKey.startsWith("_persist_")) {
          lwrKey = lwrKey.replace("_", "");
          if (validate)
            validatePropertyName(basePropertyNames, lwrKey);
        }
        // These puts come after the Properties pass, so a URL value replaces a Properties value or
        // registry default under the same key in both tables. Example: Properties Timeout=30 and
        // URL Timeout=90 leave timeout as "90" in the settings, while resolvedProps, which this
        // loop never touches, still holds 30 for the initializer.
        probePropertyValues.put(lwrKey, value);
        rawPropertyValues.put(lwrKey, value);
      }
      
      // The static runtime key fills in only when the probe table has no rtk entry or that entry's
      // string form is empty. It is checked after the URL pass, so an RTK given in the URL also
      // takes priority over it.
      if (runtimeKey != null) {
        if (probePropertyValues.get("rtk") == null || probePropertyValues.get("rtk").toString().isEmpty()) {
          probePropertyValues.put("rtk", runtimeKey);
        }
      }
      
      // When the URL used the config: form, this replaces any driverconfigonly value from
      // Properties or URL; otherwise a caller-supplied driverconfigonly is left as given.
      if (configOnly) {
        probePropertyValues.put("driverconfigonly", "true");
      }
      // Every connection opened by this driver passes the same literal cache key to
      // createSettings, together with the resolved URL, the merged probe table and the caller-only
      // raw table.
      String cacheKey = "JDBC Driver";
      ConnectionSettings connSettings = SessionFactory.getInstance().createSettings(cacheKey, resolvedUrl, probePropertyValues, rawPropertyValues);
      // The connection object exists before initialization; if getInitializer, initialize or
      // setUrl fails, the catch below converts the exception and the connection is not returned.
      ADLSConnection conn = new ADLSConnection(connSettings);
      ConnectionInitializer initializer = ProviderUtils.getInitializer(conn);
      // The initializer receives this driver and resolvedProps, which holds only the normalized
      // Properties entries; URL values reach the connection through the settings instead. setUrl
      // then gets the full original URL, prefixes and markers included, not the inner or resolved
      // string.
      initializer.initialize(this, resolvedProps);
      initializer.setUrl(url);
      return conn;
    } catch (Exception e) {
      // Failures in resolving, parsing, validating URL names, building settings or initializing
      // are all rethrown as the SQLException returned by ProviderUtils.toSQLException, so this
      // stage gives callers one exception type.
      throw ProviderUtils.toSQLException(e);
    }
  }

  /**
   * Together with getMinorVersion this reports driver version 26.0 to JDBC callers; both numbers
   * are constants in code.
   */
  @Override
  public int getMajorVersion()
  {
    return 26;
  }

  @Override
  public int getMinorVersion()
  {
    return 0;
  }

  /**
   * Describes the connection properties for a URL by merging three sources: URL text first, then
   * lowercase keys in info, then built-in defaults. Product-prefixed URLs return straight from the
   * product's registry definitions, ignoring both info and any values in the URL. Unlike connect,
   * this method does not call acceptsURL or strip config: or novalidation: markers, so those stay
   * in the string passed to resolveConnectionString.
   */
  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
    // A null info becomes an empty Properties so each getProperty call below returns its default
    // instead of throwing.
    if (info == null)
      info = new Properties();

    // resolvedUrl stays empty unless the URL has one of the two plain prefixes followed by text.
    // Example: "jdbc:adls:Account=a" gives "Account=a"; a bare "jdbc:adls:" leaves it empty, and
    // the empty string is still resolved and parsed below because the prefix test there has no
    // length check.
    String resolvedUrl = "";
    if (url.toLowerCase().startsWith("jdbc:cdata:adls:") && url.length() > "jdbc:cdata:adls:".length())
      resolvedUrl = url.substring("jdbc:cdata:adls:".length());
    else if (url.toLowerCase().startsWith("jdbc:adls:") && url.length() > "jdbc:adls:".length())
      resolvedUrl = url.substring("jdbc:adls:".length());
    else {
      String lwrurl = url.toLowerCase();
      // Product matching mirrors connect, starting from index 1. A URL with an unknown product or
      // a foreign prefix falls out of the loop, has no connection properties parsed, and gets the
      // hand-written list built from info and defaults only.
      for (int i = 1; i < productNames.length; ++i) {
        String product = productNames[i];
        if (lwrurl.startsWith(product + ":" + "jdbc:adls:") || lwrurl.startsWith(product + ":" + "jdbc:cdata:adls:"))
          return buildPropertyInfos(ProductRegistry.getDefinitions(product));
      }
    }
    
    // Starts empty so URLs that match neither plain prefix still produce the list below; a
    // resolution or parse failure is rethrown as an SQLException and produces no list at all.
    Hashtable<String,String> connectionProperties = new Hashtable<String,String>();
    if (url != null && (url.toLowerCase().startsWith("jdbc:adls:") || url.toLowerCase().startsWith("jdbc:cdata:adls:"))) {
      try {
        connectionProperties = PropertyParser.parse(ProviderUtils.resolveConnectionString(resolvedUrl));
      } catch (Exception e) {
        throw ProviderUtils.toSQLException(e);
      }
    }
    // Maps each URL key, with spaces removed, to a PropertyDef carrying the URL value. The blocks
    // below look names up here and reuse that object, so a URL value beats any info value or
    // default. Entries whose names match none of the blocks are never read and do not appear in
    // the result.
    Hashtable<String,PropertyDef> setProperties = new Hashtable<String,PropertyDef>();
    Enumeration<String> keys = connectionProperties.keys();
    while(keys.hasMoreElements()) {
      String key = keys.nextElement();
      // Only values are trimmed, so a URL value made only of spaces is reported as an empty
      // string.
      String value = connectionProperties.get(key).trim();
      // PropertyParser.parse gives lowercase keys and only spaces are removed here, so each URL
      // entry matches the lowercase name that the lookups below use.
      setProperties.put(key.replace(" ", ""), new PropertyDef(key, value, false, null, null));
    }

    // Each block below follows one pattern. It sets the display name, a value from info or a
    // literal default, the description, choices and required flag. It then either updates the
    // URL's PropertyDef with those fields, keeping the URL value, or adds a new PropertyDef with
    // the info or default value. Block order is the order of the returned array, and a new
    // property needs a complete block of its own.
    List<PropertyDef> propertyDefs = new ArrayList<PropertyDef>();
    List<DriverPropertyInfo> dpis = new ArrayList<DriverPropertyInfo>();
    String Name = "";
    String Value = "";
      String description = "";
      String[] choices = null;
      boolean required = false;
      String key = "";
      
      Name = "AuthScheme";
      // info.getProperty is case-sensitive, so only the lowercase key "authscheme" is read; an
      // entry "AuthScheme" in info is ignored and "AzureAD" is reported unless the URL sets the
      // property. getProperty also returns only String values, so a non-string value falls back to
      // the default too. The same holds for every block below.
      Value = info.getProperty("authscheme", "AzureAD").toString();
      description = "Specifies the authentication scheme the provider uses when connecting to Azure Data Lake Storage.";
      // Splitting on commas gives the six scheme names as choices; the choices are only reported,
      // and this method does not check the value against them.
      choices = "AzureAD,AzureServicePrincipal,AzureServicePrincipalCert,AzureMSI,AccessKey,SAS".split(",");
      required = false;
      key = Name.toLowerCase();
      // When the URL set AuthScheme, its PropertyDef keeps the URL value and only gains the
      // display name, description, required flag and choices here. So the reported name is
      // "AuthScheme" even if the URL wrote "auth scheme".
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        // A choices array of length one becomes null. "".split(",") returns one empty string, so
        // properties without a list report no choices, and a list holding a single name would be
        // dropped the same way. Example: AuthScheme keeps its 6 names, while Account gets null.
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "Account";
      Value = info.getProperty("account", "").toString();
      description = "This property specifies the name of the Azure Data Lake Storage account.";
      choices = "".split(",");
      // Account is one of four entries flagged required here, the others being FileSystem,
      // AzureTenant and OAuthAccessToken; the flag is reported as given whatever authentication
      // scheme is chosen.
      required = true;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "AccessKey";
      Value = info.getProperty("accesskey", "").toString();
      description = "Your Azure Data Lake Storage account access key.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "FileSystem";
      Value = info.getProperty("filesystem", "").toString();
      description = "Specifies the name of the file system in your Azure Data Lake Storage account.";
      choices = "".split(",");
      required = true;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "SharedAccessSignature";
      Value = info.getProperty("sharedaccesssignature", "").toString();
      description = "A shared access key signature that may be used for authentication.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "Directory";
      Value = info.getProperty("directory", "").toString();
      description = "Specifies the root directory path in Azure Data Lake Storage where the provider begins listing files and folders.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "IncludeSubDirectories";
      Value = info.getProperty("includesubdirectories", "false").toString();
      description = "Specifies whether the provider includes subdirectory paths in the Resources view.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "AzureTenant";
      Value = info.getProperty("azuretenant", "").toString();
      description = "Identifies the Azure Data Lake Storage tenant being used to access data. Accepts either the tenant's domain name (for example, contoso.onmicrosoft.com ) or its directory (tenant) ID.";
      choices = "".split(",");
      required = true;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "AzureEnvironment";
      Value = info.getProperty("azureenvironment", "GLOBAL").toString();
      description = "Specifies the Azure network environment to which you will connect. Must be the same network to which your Azure account was added.";
      choices = "GLOBAL,CHINA,USGOVT,USGOVTDOD".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "InitiateOAuth";
      // The three InitiateOAuth modes are reported as choices with OFF as the default; of the
      // OAuth blocks that follow, only OAuthAccessToken is marked required.
      Value = info.getProperty("initiateoauth", "OFF").toString();
      description = "Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.";
      choices = "OFF,REFRESH,GETANDREFRESH".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "OAuthClientId";
      Value = info.getProperty("oauthclientid", "").toString();
      description = "Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "OAuthClientSecret";
      Value = info.getProperty("oauthclientsecret", "").toString();
      description = "Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "OAuthAccessToken";
      Value = info.getProperty("oauthaccesstoken", "").toString();
      description = "Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange.";
      choices = "".split(",");
      required = true;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "OAuthSettingsLocation";
      Value = info.getProperty("oauthsettingslocation", "%APPDATA%\\ExampleVendor\\ADLS Data Provider\\OAuthSettings.txt").toString();
      description = "Specifies the location of the settings file where OAuth values are saved.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "CallbackURL";
      Value = info.getProperty("callbackurl", "").toString();
      description = "Identifies the URL users return to after authenticating to Azure Data Lake Storage via OAuth (Custom OAuth applications only).";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "OAuthVerifier";
      Value = info.getProperty("oauthverifier", "").toString();
      description = "Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "OAuthRefreshToken";
      Value = info.getProperty("oauthrefreshtoken", "").toString();
      description = "Specifies the OAuth refresh token used to request a new access token after the original has expired.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "OAuthExpiresIn";
      Value = info.getProperty("oauthexpiresin", "").toString();
      description = "Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "OAuthTokenTimestamp";
      Value = info.getProperty("oauthtokentimestamp", "").toString();
      description = "Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "OAuthJWTCert";
      Value = info.getProperty("oauthjwtcert", "").toString();
      description = "Supplies the name of the client certificate's JWT Certificate store.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "OAuthJWTCertType";
      Value = info.getProperty("oauthjwtcerttype", "USER").toString();
      description = "Identifies the type of key store containing the JWT Certificate.";
      // The 18 key store types are split on commas only, so names containing underscores, such as
      // PEMKEY_FILE, stay whole.
      choices = "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB,BCFKSFILE,BCFKSBLOB".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "OAuthJWTCertPassword";
      Value = info.getProperty("oauthjwtcertpassword", "").toString();
      description = "Provides the password for the OAuth JWT certificate used to access a password-protected certificate store. If the certificate store does not require a password, leave this property blank.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "OAuthJWTCertSubject";
      Value = info.getProperty("oauthjwtcertsubject", "*").toString();
      description = "Identifies the subject of the OAuth JWT certificate used to locate a matching certificate in the store. Supports partial matches and the wildcard '*' to select the first certificate.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "SSLServerCert";
      Value = info.getProperty("sslservercert", "").toString();
      description = "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "FirewallAutoDetect";
      Value = info.getProperty("firewallautodetect", "False").toString();
      description = "TBD.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "FirewallType";
      Value = info.getProperty("firewalltype", "NONE").toString();
      description = "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.";
      choices = "NONE,TUNNEL,SOCKS4,SOCKS5".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "FirewallServer";
      Value = info.getProperty("firewallserver", "").toString();
      description = "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "FirewallPort";
      // Every value in these blocks is a String, so numeric defaults such as "0" here, "80" for
      // ProxyPort or "-1" for MaxLogFileCount are reported as text and never parsed.
      Value = info.getProperty("firewallport", "0").toString();
      description = "Specifies the TCP port to be used for a proxy-based firewall.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "FirewallUser";
      Value = info.getProperty("firewalluser", "").toString();
      description = "Identifies the user ID of the account authenticating to a proxy-based firewall.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "FirewallPassword";
      Value = info.getProperty("firewallpassword", "").toString();
      description = "Specifies the password of the user account authenticating to a proxy-based firewall.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "ProxyAutoDetect";
      Value = info.getProperty("proxyautodetect", "False").toString();
      description = "Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "ProxyServer";
      Value = info.getProperty("proxyserver", "").toString();
      description = "Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "ProxyPort";
      Value = info.getProperty("proxyport", "80").toString();
      description = "Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "ProxyAuthScheme";
      Value = info.getProperty("proxyauthscheme", "BASIC").toString();
      description = "Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.";
      choices = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "ProxyUser";
      Value = info.getProperty("proxyuser", "").toString();
      description = "Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "ProxyPassword";
      Value = info.getProperty("proxypassword", "").toString();
      description = "Specifies the password of the user specified in the ProxyUser connection property.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "ProxySSLType";
      Value = info.getProperty("proxyssltype", "AUTO").toString();
      description = "Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.";
      choices = "AUTO,ALWAYS,NEVER,TUNNEL".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "ProxyExceptions";
      Value = info.getProperty("proxyexceptions", "").toString();
      description = "Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "Logfile";
      Value = info.getProperty("logfile", "").toString();
      description = "Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "Verbosity";
      Value = info.getProperty("verbosity", "1").toString();
      description = "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "LogModules";
      Value = info.getProperty("logmodules", "").toString();
      description = "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "MaxLogFileSize";
      Value = info.getProperty("maxlogfilesize", "100MB").toString();
      description = "Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "MaxLogFileCount";
      Value = info.getProperty("maxlogfilecount", "-1").toString();
      description = "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "Location";
      Value = info.getProperty("location", "%APPDATA%\\ExampleVendor\\ADLS Data Provider\\Schema").toString();
      description = "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "BrowsableSchemas";
      Value = info.getProperty("browsableschemas", "").toString();
      description = "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "Tables";
      Value = info.getProperty("tables", "").toString();
      description = "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "Views";
      Value = info.getProperty("views", "").toString();
      description = "Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "AutoCache";
      Value = info.getProperty("autocache", "False").toString();
      description = "Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "CacheDriver";
      Value = info.getProperty("cachedriver", "").toString();
      description = "The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "CacheConnection";
      Value = info.getProperty("cacheconnection", "").toString();
      description = "Specifies the connection string for the specified cache database.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "CacheLocation";
      Value = info.getProperty("cachelocation", "%APPDATA%\\ExampleVendor\\ADLS Data Provider").toString();
      description = "Specifies the path to the cache when caching to a file.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "CacheTolerance";
      Value = info.getProperty("cachetolerance", "600").toString();
      description = "Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "Offline";
      Value = info.getProperty("offline", "False").toString();
      description = "Gets the data from the specified cache database instead of live Azure Data Lake Storage data.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "CacheMetadata";
      Value = info.getProperty("cachemetadata", "False").toString();
      description = "Determines whether the provider caches table metadata to a file-based cache database.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "ChunkSize";
      Value = info.getProperty("chunksize", "16").toString();
      description = "The size of chunks (in MB) to use when uploading large files.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "ConnectionLifeTime";
      Value = info.getProperty("connectionlifetime", "0").toString();
      description = "Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "ConnectOnOpen";
      Value = info.getProperty("connectonopen", "False").toString();
      description = "Specifies whether the provider establishes a connection to Azure Data Lake Storage immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "MaxRows";
      Value = info.getProperty("maxrows", "-1").toString();
      description = "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "MaxThreads";
      Value = info.getProperty("maxthreads", "2").toString();
      description = "Specifies the number of concurrent requests.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "Other";
      Value = info.getProperty("other", "").toString();
      description = "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "PoolIdleTimeout";
      Value = info.getProperty("poolidletimeout", "60").toString();
      description = "Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "PoolMaxSize";
      Value = info.getProperty("poolmaxsize", "100").toString();
      description = "Specifies the maximum number of connections allowed in the connection pool.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "PoolMinSize";
      Value = info.getProperty("poolminsize", "1").toString();
      description = "Specifies the minimum number of connections to be maintained in the connection pool at all times.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "PoolWaitTime";
      Value = info.getProperty("poolwaittime", "60").toString();
      description = "Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "PseudoColumns";
      Value = info.getProperty("pseudocolumns", "").toString();
      description = "Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "RTK";
      // The RTK value reported here comes from the URL or info only; the static runtimeKey that
      // connect may apply is not consulted.
      Value = info.getProperty("rtk", "").toString();
      description = "Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "Timeout";
      Value = info.getProperty("timeout", "60").toString();
      description = "Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "UseConnectionPooling";
      Value = info.getProperty("useconnectionpooling", "False").toString();
      description = "Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }
      Name = "UserDefinedViews";
      Value = info.getProperty("userdefinedviews", "").toString();
      description = "Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.";
      choices = "".split(",");
      required = false;
      key = Name.toLowerCase();
      if (setProperties.containsKey(key)) {
        PropertyDef def = (PropertyDef)setProperties.get(key);
        def.description = description;
        def.name = Name;
        def.required = required;
        def.choices = (choices.length == 1 ? null : choices);
        propertyDefs.add(def);
      }
      else {
        propertyDefs.add(new PropertyDef(Name, Value, required, description, (choices.length == 1 ? null : choices)));
      }

    
    
    // Converts each PropertyDef into a DriverPropertyInfo in block order. The name checks ignore
    // case, so a definition called User or PASSWORD would also get the suffix, while value, flag,
    // description and choices pass through unchanged.
    for(int i = 0; i < propertyDefs.size(); i++) {
      PropertyDef pd = propertyDefs.get(i);
      String name = pd.name;
      // user and password names are reported with a trailing space
      if (name.equalsIgnoreCase("user")) {
        name = name + " ";
      } else if (name.equalsIgnoreCase("password")) {
        name = name + " ";
      }
      dpis.add(createPropertyInfo(name, pd.value, pd.required, pd.description, pd.choices));
    }
    
    // A zero-length argument lets toArray allocate an array of the right size; the result has one
    // entry per block above, 69 in all.
    return dpis.toArray(new DriverPropertyInfo[0]);
  }

  /**
   * Builds the product list straight from registry rows, walking them with next() until it returns
   * false. Column 0 gives the name, 3 the value, 4 the comma-separated choices, 5 the description
   * and 6 the required flag, which is true only for the text "true" in any case. No info or URL
   * values are merged, so every value is the row's own.
   */
  private DriverPropertyInfo[] buildPropertyInfos(PropertyDefinitions productProps) {
    List<DriverPropertyInfo> props = new ArrayList<DriverPropertyInfo>();
    while (productProps.next()) {
      String choices = productProps.getString(4);
      // Choices are split only when the text holds a comma: "A,B" gives two choices, while "A" or
      // an empty string gives null, matching the one-item rule used for the hand-written list.
      props.add(createPropertyInfo(productProps.getString(0), productProps.getString(3), productProps.getString(6).equalsIgnoreCase("true"), productProps.getString(5), choices.indexOf(",") > -1 ? choices.split(",") : null));
    }
    return props.toArray(new DriverPropertyInfo[props.size()]);
  }
  
  /**
   * Copies one property from the normalized Properties into the settings table under lcPropName,
   * choosing the stored form case by case. The CustomizedLog entry is copied as its raw object,
   * and only when present. Otherwise an InputStream value is kept as the stream, any other present
   * value is stored via toString, and an absent key gets def if def is not null, else nothing.
   */
  private static void copyProperty(Hashtable<String, Object> hashtable, String propName, Properties info, String lcPropName, String def)
  {
    // In connect, info is resolvedProps, whose keys have no spaces or underscores. Definition
    // names are only lowercased by the caller, so a name still containing either would not be
    // found and would fall to its default.
    Object value = info.get(lcPropName);
    // Because this test comes first, a CustomizedLog value is never stringified and never receives
    // the default, even when def is not null.
    if (SettingsUtil.equalsIgnoreCase("CustomizedLog", lcPropName)) {
      if (info.containsKey(lcPropName))
        hashtable.put(lcPropName, value);
    }
    else if ((value instanceof InputStream))
      hashtable.put(lcPropName, value);
    else if (info.containsKey(lcPropName))
      hashtable.put(lcPropName, value.toString());
    else if (def != null)
      hashtable.put(lcPropName, def);
  }
  
  /**
   * Stores InputStreams as objects and everything else as its string form. value must not be null
   * since toString would throw; connect only passes values it has just put into resolvedProps,
   * which as a Hashtable rejects nulls.
   */
  private static void putValue(Hashtable<String, Object> hashtable, String key, Object value) {
    if ((value instanceof InputStream))
      hashtable.put(key, value);
    else
      hashtable.put(key, value.toString());
  }

  /**
   * Wraps the fields in a java.sql.DriverPropertyInfo, whose constructor takes only name and
   * value, so value is passed as null and then set along with the public required, description and
   * choices fields.
   */
  private DriverPropertyInfo createPropertyInfo(String name, String val, boolean required, String description, String[] choices)
  {
    DriverPropertyInfo info = new DriverPropertyInfo(name, null);
    info.value = val;
    info.required = required;
    info.description = description;
    info.choices = choices;
    return info;
  }

  /**
   * Returns false, telling JDBC callers this driver does not claim full JDBC compliance.
   */
  @Override
  public boolean jdbcCompliant() {
    return false;
  }

  /**
   * Every call throws, so no java.util.logging parent logger is available from this driver.
   */
  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * Mutable holder for one reported property. It is an inner class rather than a static one, so
   * each instance keeps a reference to the enclosing driver. getPropertyInfo relies on the public
   * fields being writable to relabel definitions that came from the URL.
   */
  class PropertyDef {
    public String name;
    public String value;
    public boolean required;
    public String description;
    public String[] choices;

    
    /**
     * Stores each argument as given; the choices array is kept by reference, not copied, so later
     * changes to that array show in the definition.
     */
    public PropertyDef(String name, String value, boolean required, String description, String[] choices) {
      this.name = name;
      this.value = value;
      this.required = required;
      this.description = description;
      this.choices = choices;
    }
  }
}
