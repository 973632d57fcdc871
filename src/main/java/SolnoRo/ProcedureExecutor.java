/*
 * Dispatches a stored-procedure call by its operationName, compared case-insensitively. The OAuth
 * operations hand params to a token, URL or resource procedure and return without setting a result
 * here. Every other operation first requires that no FileSystem is still needed. It is then gated
 * by provider feature flags and, when it succeeds, ends with success set to "true" and the context
 * completed. prepare(pc) runs before any flag or parameter is read.
 */
package SolnoRo;

public class ProcedureExecutor extends StoredProcedure implements ProcedureHandler{
  @Override
  public void execute(ProcedureContext pc) throws ProviderException {
    prepare(pc);
    // writeable gates CopyFile, UploadFile, CreateFile and CreateFolder; renameable gates
    // RenameObject; deleteable gates DeleteObject.
    boolean writeable = provider.isFeatureEnabled(2);
    boolean renameable = provider.isFeatureEnabled(4);
    boolean deleteable = provider.isFeatureEnabled(16);
    String operationName = pc.getParameter("operationName");

    // This branch must stay ahead of the plain token branches. Under this one auth scheme, both
    // the get and refresh operations go to ListResourcesProcedure, with Resource set to the
    // normalized service URL.
    if ((SettingsUtil.equalsIgnoreCase(operationName, "GetOAuthAccessToken")
            || SettingsUtil.equalsIgnoreCase(operationName, "RefreshOAuthAccessToken"))
            && SettingsUtil.equalsIgnoreCase(params.getProperty("authscheme"), "AzureMSI")) {
      params.setProperty("Resource", PathUtils.normalize(serviceUrl));
      pc.run(new ListResourcesProcedure(), params);
    }
    else if (SettingsUtil.equalsIgnoreCase(operationName, "GetOAuthAccessToken")) {
      pc.run(new OAuthTokenProcedure(), params);
    }
    else if (SettingsUtil.equalsIgnoreCase(operationName, "RefreshOAuthAccessToken")) {
      params.setProperty("oauthgranttype", "REFRESH");
      // A refresh uses the given OAuthRefreshToken, else the persisted one, with grant type REFRESH and WEB mode.
      String refreshToken = params.getProperty("oauthrefreshtoken");
      params.setProperty("refresh_token", SettingsUtil.isNullOrEmpty(refreshToken) ? java.util.Objects.toString(provider.getProperty("_persist_oauthrefreshtoken"), "") : refreshToken);
      params.setProperty("AuthMode", "WEB");
      pc.run(new OAuthTokenProcedure(), params);
    }
    else if (SettingsUtil.equalsIgnoreCase(operationName, "GetOAuthAuthorizationURL")) {
      pc.run(new OAuthUrlProcedure(), params);
    }
    else {
      // This check runs before any name matching, so even an unknown operation raises the
      // FileSystem error when fileSystemRequired is set.
      if (this.fileSystemRequired) {
        throw ExceptionFactory.create(MessageBuilder.format("The connection property '{0}' must be specified when executing the '{1}' stored procedure.", "FileSystem", operationName)
                .withErrorCode(327683)
                .build());
      }
      if (SettingsUtil.equalsIgnoreCase(operationName, "DownloadFile")) {
        pc.run(new DownloadFileProcedure(), params);
      }
      else if (SettingsUtil.equalsIgnoreCase(operationName, "LeaseBlob")) {
        pc.run(new LeaseBlobProcedure(), params);
      }
      else if (SettingsUtil.equalsIgnoreCase(operationName, "DeleteObject") && deleteable) {
        pc.run(new DeleteObjectProcedure(), params);
      }
      else if (SettingsUtil.equalsIgnoreCase(operationName, "CopyFile") && writeable) {
        pc.run(new CopyFileProcedure(), params);
      }
      else if (SettingsUtil.equalsIgnoreCase(operationName, "RenameObject") && renameable) {
        pc.run(new RenameObjectProcedure(), params);
      }
      else if (SettingsUtil.equalsIgnoreCase(operationName, "UploadFile") && writeable) {
        pc.run(new UploadFileProcedure(), params);
      }
      else if (SettingsUtil.equalsIgnoreCase(operationName, "CreateFile") && writeable) {
        // CreateFile and CreateFolder share one procedure and differ only in the "resource"
        // property: "file" or "directory".
        params.setProperty("resource", "file");
        pc.run(new CreateFileProcedure(), params);
      }
      else if (SettingsUtil.equalsIgnoreCase(operationName, "CreateFolder") && writeable) {
        params.setProperty("resource", "directory");
        pc.run(new CreateFileProcedure(), params);
      } else {
        throw ExceptionFactory.create(MessageBuilder.format("No operation with the name '{0}' exists in the provider.", operationName).build());
      }
      // Reached only when a file procedure returns without throwing.
      pc.setResult("success", "true");
      pc.complete();
    }
  }

  @Override
  public String getDescription() {
    // No description is supplied; callers receive null.
    return null;
  }
}
