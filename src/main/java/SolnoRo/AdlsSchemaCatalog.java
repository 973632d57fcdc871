/*
 * Holds a fixed, in-memory set of script definitions for one catalog, keyed "ADLS", along with
 * rows of view metadata, and hands them out through catalog instances. A static initializer fills
 * two static tables once, when the class is first initialized. One table maps a catalog key to a
 * table of script XML, keyed by uppercase file-style names such as "COPYFILE.RSB". The other maps
 * a catalog key to a list of view metadata arrays. Callers get an instance from getDefault or
 * getCatalog, which attaches the tables for the requested key to a fresh object; its instance
 * methods then look up scripts case-insensitively, list their names or return the metadata.
 */
package SolnoRo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Instances are thin views over the static tables: each one only holds references to the script
 * table and metadata list chosen by getCatalog.
 */
public class AdlsSchemaCatalog {
    /**
     * Maps an uppercase catalog key to that catalog's script table; only "ADLS" is put here, by
     * the static block. It is declared before the static block, so it is already assigned when the
     * block runs, because Java runs static initializers in textual order.
     */
    private static Hashtable<String, Hashtable<String, String>> catalogScripts = new Hashtable<String, Hashtable<String, String>>();
    /**
     * Maps an uppercase catalog key to its list of view metadata rows and is filled by
     * initViewMetadata. This declaration order guarantees it is initialized before the static
     * block calls initViewMetadata.
     */
    private static Hashtable<String, List<String[]>> viewMetadata = new Hashtable<String, List<String[]>>();
    /**
     * Starts empty so that an instance made for an unknown catalog key answers every lookup with
     * null and lists no names; getCatalog replaces it with the static table for a known key.
     */
    private Hashtable<String, String> scripts = new Hashtable<String, String>();
    /**
     * Empty by default for the same reason; for a known key it is replaced by the list held in
     * viewMetadata, so every catalog object for that key returns the same list.
     */
    private List<String[]> metadata = new ArrayList<String[]>();

    static {

        // Runs first so the metadata list for "ADLS" exists before any script is registered; the
        // two tables are filled independently, and nothing here checks one against the other.
        initViewMetadata();

        // The table is put into catalogScripts before it is filled; because the map holds the
        // reference, the entries added below are visible through catalogScripts.get("ADLS").
        Hashtable<String, String> ADLSscripts = new Hashtable<String, String>();
        catalogScripts.put("ADLS", ADLSscripts);

        // tmp is reused for every script text; each put stores the current string, so reassigning
        // tmp afterwards leaves earlier entries unchanged.
        String tmp = null;

        // Keys ending in .RSD describe table-like resources: the info element lists columns as
        // attr elements with type, key and filter hints, and a GET script pushes rows from a
        // select operation. This one exposes Name as the key, filterable with = and LIKE.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"FileSystems\" description=\"Returns a list of available filesystems in the connected Azure Data Lake Storage account, useful for browsing and managing storage containers.\"><attr name=\"ETag\" xs:type=\"string\" readonly=\"true\" description=\"A unique identifier for the filesystem, used for concurrency control and version tracking.\" /><attr name=\"Name\" xs:type=\"string\" readonly=\"true\" description=\"The name of the filesystem in Azure Data Lake Storage.\" other:supportedoperators=\"=,LIKE\" other:filterable=\"true\" key=\"true\" /><attr name=\"LastModified\" xs:type=\"timestamp\" readonly=\"true\" description=\"The date and time when the filesystem was last modified.\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"adlsgen2adoSelect\" /></rsb:script></rsb:script>";

        // Keys are stored in uppercase because getScript uppercases the requested name before
        // lookup; a lowercase key here would never be found.
        ADLSscripts.put("FILESYSTEMS.RSD", tmp);

        // Stored under RESOURCESINTERNAL.RSD while its title is Resources and it is marked
        // internal, so lookups must use the key, not the title. Directory supports only =, and the
        // Recursive input defaults to false.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Resources\" other:isinternal=\"true\" description=\"Displays the contents of a specified path within a filesystem, enabling you to explore folders and files stored in Azure Data Lake.\"><attr name=\"Name\" xs:type=\"string\" readonly=\"true\" key=\"true\" description=\"The full path of the Azure Data Lake Storage file or folder.\" /><attr name=\"Directory\" xs:type=\"string\" readonly=\"true\" description=\"The directory path where the file or folder is located.\" other:filterable=\"true\" other:supportedoperators=\"=\" /><attr name=\"IsDirectory\" xs:type=\"string\" readonly=\"true\" description=\"Indicates whether the resource is a folder (true) or a file (false).\" /><attr name=\"ContentLength\" xs:type=\"long\" readonly=\"true\" description=\"The size of the file in bytes. For folders, this value is not applicable.\" /><attr name=\"LastModified\" xs:type=\"timestamp\" readonly=\"true\" description=\"The date and time when the file or folder was last modified.\" /><attr name=\"Owner\" xs:type=\"string\" readonly=\"true\" description=\"The user or account that owns the file or folder.\" /><attr name=\"Permissions\" xs:type=\"string\" readonly=\"true\" description=\"The access permissions applied to the file or folder.\" /><attr name=\"ETag\" xs:type=\"string\" readonly=\"true\" description=\"A unique identifier for the file or folder, useful for concurrency control and version tracking.\" /><input name=\"Recursive\" xs:type=\"boolean\" readonly=\"true\" description=\"When set to true, retrieves all nested subfolders and files within the specified directory.\" other:filterable=\"true\" required=\"false\" default=\"false\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"adlsgen2adoSelect\" /></rsb:script></rsb:script>";

        ADLSscripts.put("RESOURCESINTERNAL.RSD", tmp);

        // Unlike the select scripts, this one has no GET method wrapper and pushes the connection
        // test operation directly.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\" /><rsb:push op=\"adlsgen2adoTestConnection\" /></rsb:script>";

        ADLSscripts.put("SYS_CONNECT.RSD", tmp);

        // Passes its whole input to the select operation under the name _input; the wildcard input
        // accepts any table-specific parameters along with Table.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_data\" description=\"This is a system table that provides data from. Normally you do not use this table directly.\"><input name=\"*\" desc=\"Input varies depending on the table.\" /><input name=\"Table\" desc=\"The name of the table.\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"adlsgen2adoSelect\" input=\"_input\" /></rsb:script></rsb:script>";

        ADLSscripts.put("SYS_DATA.RSD", tmp);

        // Pushes the generic index listing operation, with TableName as its only declared input.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\"><attr name=\"IndexName\" desc=\"The name of the index.\" /><attr name=\"ColumnName\" desc=\"The name of the column.\" /><attr name=\"CatalogName\" desc=\"The name of the catalog.\" /><attr name=\"SchemaName\" desc=\"The name of the schema.\" /><attr name=\"TableName\" desc=\"The name of the table.\" /><attr name=\"IsUnique\" xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\" /><attr name=\"IsPrimary\" xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\" /><attr name=\"Type\" desc=\"The type of the column.\" /><attr name=\"SortOrder\" desc=\"The order used in the collation of the index.\" /><input name=\"TableName\" desc=\"The name of the table to list indexes for.\" /></rsb:info><rsb:push op=\"coreListIndexes\" /></rsb:script>";

        ADLSscripts.put("SYS_INDEXES.RSD", tmp);

        // The rsb:call wraps an empty rsb:push, so every row the call produces is pushed as
        // output.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_tablecolumns\" description=\"This scripts lists the table columns.\"><attr name=\"SchemaName\" desc=\"The schema name for which to list columns.\" /><attr name=\"CatalogName\" desc=\"The catalog name for which to list columns.\" /><attr name=\"TableName\" desc=\"The table name for which to list columns.\" /><attr name=\"ColumnName\" desc=\"The name of the column.\" /><attr name=\"IsKey\" desc=\"Whether or not the column is a key.\" /><attr name=\"SystemDataType\" desc=\"The data type of the column.\" /><attr name=\"IsReadOnly\" desc=\"Whether or not the column is read-only.\" /><attr name=\"Description\" desc=\"The description of the column.\" /></rsb:info><rsb:call op=\"adlsgen2adoSysTableColumns\"><rsb:push /></rsb:call></rsb:script>";

        ADLSscripts.put("SYS_TABLECOLUMNS.RSD", tmp);

        // Lists tables through the adlsgen2adoSysViews operation and pushes each row the call
        // yields.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_tables\" description=\"This is a system table that provides a list of tables.\"><attr name=\"Id\" desc=\"The id of the table.\" /><attr name=\"SchemaName\" desc=\"The name of the Schema.\" /><attr name=\"CatalogName\" desc=\"The name of the Catalogue.\" /><attr name=\"TableName\" desc=\"The name of the table.\" /><attr name=\"TableType#\" desc=\"The types of the table.\" /></rsb:info><rsb:call op=\"adlsgen2adoSysViews\"><rsb:push /></rsb:call></rsb:script>";

        ADLSscripts.put("SYS_TABLES.RSD", tmp);

        // Keys ending in .RSB describe procedures. Each declares inputs and outputs, then sets
        // operationName, which tells the called operation which action to run, then calls it and
        // pushes the result item toout. Both paths are required here.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"CopyFile\" description=\"Copies a file from one location to another within Azure Data Lake Storage, preserving the original file while creating a duplicate at the target path.\"><input name=\"SourcePath\" xs:type=\"string\" required=\"true\" description=\"Mandatory. The full path to the Azure Data Lake Storage file being copied.\" /><input name=\"DestinationPath\" xs:type=\"string\" required=\"true\" description=\"Mandatory. The full path where the Azure Data Lake Storage copied file is created.\" /><output name=\"Success\" xs:type=\"string\" description=\"Indicates whether the file copy operation completes successfully.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"CopyFile\" /><rsb:call op=\"adlsgen2adoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";

        ADLSscripts.put("COPYFILE.RSB", tmp);

        // Has the same shape as CopyFile; only operationName and the single required Path input
        // differ. A new file action therefore needs a new script with its own operationName rather
        // than a new Java method.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"CreateFile\" description=\"Creates a new file in a specified filesystem and path, enabling you to upload or initialize content directly in Azure Data Lake Storage.\"><input name=\"Path\" xs:type=\"string\" required=\"true\" description=\"Mandatory. The full path where the new Azure Data Lake Storage file is created.\" /><output name=\"Success\" xs:type=\"string\" description=\"Indicates whether the file creation operation completed successfully.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"CreateFile\" /><rsb:call op=\"adlsgen2adoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";

        ADLSscripts.put("CREATEFILE.RSB", tmp);

        // Filesystem-level actions go to adlsgen2adoFileSystemOperations instead of
        // adlsgen2adoExecuteOperation, and operationName still selects the action within it. The
        // outputs include the new ETag.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"CreateFileSystem\" description=\"Creates a new filesystem (container) in Azure Data Lake Storage by specifying its name, providing a dedicated namespace for organizing files and folders.\"><input name=\"FileSystem\" xs:type=\"string\" required=\"true\" description=\"Mandatory. The name of the new filesystem created in Azure Data Lake Storage.\" /><input name=\"Properties\" xs:type=\"string\" description=\"Key-value properties applied to the filesystem for metadata or configuration.\" /><input name=\"DefaultEncryptionScope\" xs:type=\"string\" description=\"The default encryption scope assigned to the filesystem for data protection.\" /><output name=\"Success\" xs:type=\"string\" description=\"Indicates whether the filesystem creation operation completes successfully.\" /><output name=\"ETag\" xs:type=\"string\" description=\"A unique identifier for the filesystem, useful for concurrency checks and version control.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"CreateFileSystem\" /><rsb:call op=\"adlsgen2adoFileSystemOperations\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";

        ADLSscripts.put("CREATEFILESYSTEM.RSB", tmp);

        // Routed like CreateFile, with operationName set to CreateFolder.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"CreateFolder\" description=\"Creates a folder within a filesystem at the specified path, allowing you to structure and organize files into logical directories.\"><input name=\"Path\" xs:type=\"string\" required=\"true\" description=\"Mandatory. The full path where the new Azure Data Lake Storage folder is created.\" /><output name=\"Success\" xs:type=\"string\" description=\"Indicates whether the folder creation operation completed successfully.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"CreateFolder\" /><rsb:call op=\"adlsgen2adoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";

        ADLSscripts.put("CREATEFOLDER.RSB", tmp);

        // ModifiedSince and UnmodifiedSince are optional datetime conditions; Success is declared
        // boolean here, while several other procedures declare it as string.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"DeleteFileSystem\" description=\"Deletes an existing Azure Data Lake Storage filesystem by name, permanently removing all the folders and files it contains.\"><input name=\"FileSystem\" xs:type=\"string\" required=\"true\" description=\"Mandatory. The name of the Azure Data Lake Storage filesystem to delete.\" /><input name=\"ModifiedSince\" xs:type=\"datetime\" description=\"Performs the delete operation only if the filesystem has been modified since the specified date and time.\" /><input name=\"UnmodifiedSince\" xs:type=\"datetime\" description=\"Performs the delete operation only if the filesystem has not been modified since the specified date and time.\" /><output name=\"Success\" xs:type=\"boolean\" description=\"Indicates whether the filesystem deletion operation completed successfully.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"DeleteFileSystem\" /><rsb:call op=\"adlsgen2adoFileSystemOperations\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";

        ADLSscripts.put("DELETEFILESYSTEM.RSB", tmp);

        // DeleteType defaults to FILESANDFOLDERS and is limited to FILES or FILESANDFOLDERS;
        // Recursive defaults to false.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"DeleteObject\" description=\"Deletes a specified file or folder from Azure Data Lake Storage, with the path indicating the exact object to remove.\"><input name=\"Path\" xs:type=\"string\" required=\"true\" description=\"Mandatory. The full path of the Azure Data Lake Storage file or folder to delete.\" /><input name=\"Recursive\" xs:type=\"boolean\" required=\"false\" default=\"false\" description=\"When set to true, specifies that folders are deleted with all of their contents.\" /><input name=\"DeleteType\" xs:type=\"string\" required=\"false\" default=\"FILESANDFOLDERS\" values=\"FILES,FILESANDFOLDERS\" description=\"Defines the scope of deletion. Use FILESANDFOLDERS to delete the object specified in Path, or FILES to delete only the files within the specified folder.\" /><output name=\"Success\" xs:type=\"string\" description=\"Indicates whether the object deletion operation completes successfully.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"DeleteObject\" /><rsb:call op=\"adlsgen2adoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";

        ADLSscripts.put("DELETEOBJECT.RSB", tmp);

        // Sets constraintType to diskio in addition to operationName, as UploadFile does. The
        // declared inputs describe three result paths: a local DownloadPath first, else a
        // FileStream, else Base64 FileData.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"DownloadFile\" description=\"Downloads a file from Azure Data Lake Storage to a specified local path, requiring both the file path in storage and the destination download path.\"><input name=\"Path\" description=\"Mandatory. The full path of the Azure Data Lake Storage file to download.\" xs:type=\"string\" required=\"true\" /><input name=\"DownloadPath\" description=\"The local path where the downloaded file is saved.\" xs:type=\"string\" other:ispath=\"true\" /><input name=\"FileStream\" description=\"An output stream that receives the file data when DownloadPath is not specified.\" streamoutput=\"true\" /><output name=\"FileData\" description=\"The file content returned as Base64-encoded data when neither DownloadPath nor FileStream is provided.\" /><output name=\"Success\" description=\"Indicates whether the file download operation completed successfully.\" xs:type=\"string\" /></rsb:info><rsb:set attr=\"operationName\" value=\"DownloadFile\" /><rsb:set attr=\"constraintType\" value=\"diskio\" /><rsb:call op=\"adlsgen2adoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";

        ADLSscripts.put("DOWNLOADFILE.RSB", tmp);

        // A read-only filesystem query routed through adlsgen2adoFileSystemOperations; it returns
        // properties, encryption settings and LastModified alongside ETag.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetFileSystemProperties\" description=\"Retrieves metadata and configuration properties of a given filesystem, such as quota or access settings, by specifying its name.\"><input name=\"FileSystem\" xs:type=\"string\" required=\"true\" description=\"Mandatory. The name of the filesystem in Azure Data Lake Storage to retrieve properties for.\" /><output name=\"Success\" xs:type=\"string\" description=\"Indicates whether the filesystem property retrieval operation completed successfully.\" /><output name=\"ETag\" xs:type=\"string\" description=\"A unique identifier for the filesystem, useful for concurrency control and version tracking.\" /><output name=\"Properties\" xs:type=\"string\" description=\"Metadata key-value properties associated with the filesystem.\" /><output name=\"DefaultEncryptionScope\" xs:type=\"string\" description=\"The default encryption scope applied to the filesystem for securing stored data.\" /><output name=\"DenyEncryptionScopeOverride\" xs:type=\"boolean\" description=\"Indicates whether the filesystem can override the default encryption.\" /><output name=\"LastModified\" xs:type=\"datetime\" description=\"The date and time when the filesystem was last modified.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetFileSystemProperties\" /><rsb:call op=\"adlsgen2adoFileSystemOperations\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";

        ADLSscripts.put("GETFILESYSTEMPROPERTIES.RSB", tmp);

        // The OAuth scripts name their call output out rather than toout; the name only has to
        // match between the call's out attribute and the push item. AuthMode and Verifier are
        // described as needed but are not marked required.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetOAuthAccessToken\" description=\"Retrieves an OAuth access token for authenticating against Azure Data Lake Storage, enabling secure access to resources.\"><input name=\"AuthMode\" desc=\"Mandatory. Specifies the authentication scheme in use. Permitted values are APP or WEB.\" /><input name=\"Verifier\" desc=\"The verifier token returned after the user lands at the authorization URL. Required when AuthMode=WEB.\" /><input name=\"CallbackUrl\" desc=\"The URL where the user is redirected after authorizing the application.\" /><input name=\"State\" desc=\"A custom value included in the callback, used to either help maintain state or validate the response.\" /><input name=\"Prompt\" description=\"Specifies the type of authentication prompt. Choose 'select_account' to let the user choose an account (default), 'none' for no prompt, 'login' to force credential entry, or 'consent' to display the OAuth consent dialog.\" /><input name=\"*\" desc=\"\" /><output name=\"OAuthAccessToken\" desc=\"The OAuth access token returned for authenticating requests to Azure Data Lake Storage.\" /><output name=\"OAuthRefreshToken\" desc=\"A refresh token used to obtain a new access token without requiring user reauthentication.\" /><output name=\"ExpiresIn\" desc=\"The number of seconds before the current access token expires.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetOAuthAccessToken\" /><rsb:call op=\"adlsgen2adoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";

        ADLSscripts.put("GETOAUTHACCESSTOKEN.RSB", tmp);

        // CallbackUrl is the only input marked required; the wildcard input lets extra parameters
        // pass through.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Generates the OAuth authorization URL for Azure Data Lake Storage. Use this link in a browser to grant consent and obtain an access token for secure connections.\"><input name=\"CallbackUrl\" desc=\"Mandatory. The URL where Azure Data Lake Storage redirects the user after the application is authorized.\" required=\"true\" /><input name=\"State\" desc=\"A custom value included in the callback to help maintain state or validate the response.\" /><input name=\"Prompt\" description=\"Specifies the type of authentication prompt. Choose 'select_account' to let the user choose an account (default), 'none' for no prompt, 'login' to force credential entry, or 'consent' to display the OAuth consent dialog.\" /><input name=\"*\" desc=\"\" /><output name=\"URL\" desc=\"The authorization URL, which the user opens in a web browser to obtain the verifier token and authorize the application.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetOAuthAuthorizationURL\" /><rsb:call op=\"adlsgen2adoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";

        ADLSscripts.put("GETOAUTHAUTHORIZATIONURL.RSB", tmp);

        // LeaseAction is required and limited to Acquire, Renew, Change, Release or Break. Which
        // of LeaseId, LeaseBreak, LeaseDuration and ProposedLeaseId apply depends on that action,
        // as the input descriptions state.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"LeaseBlob\" description=\"Creates and manages a lease on a blob, providing a lock that controls write and delete access to prevent conflicting operations.\"><input name=\"Path\" description=\"Mandatory. The full path of the blob to which to apply the lease operation.\" xs:type=\"string\" required=\"true\" /><input name=\"LeaseAction\" description=\"Specifies the lease action to perform.\" xs:type=\"string\" required=\"true\" values=\"Acquire,Renew,Change,Release,Break\" /><input name=\"LeaseId\" description=\"Identifies the active lease. Required when performing Renew, Change, or Release operations.\" xs:type=\"string\" /><input name=\"LeaseBreak\" description=\"Specifies the number of seconds (0\u201360) a Break operation's lease continues before it is broken.\" xs:type=\"integer\" /><input name=\"LeaseDuration\" description=\"Sets the lease duration for an Acquire operation, in seconds. Set -1 for an infinite lease, or a period between 15 and 60 seconds for a non-infinite lease.\" xs:type=\"integer\" /><input name=\"ProposedLeaseId\" description=\"The proposed lease identifier in GUID string format. Optional for Acquire operations and required for Change operations.\" xs:type=\"string\" /><output name=\"LeaseId\" description=\"The unique identifier assigned to the lease when it is acquired or changed.\" xs:type=\"string\" /><output name=\"Success\" description=\"Indicates whether the lease operation completed successfully.\" xs:type=\"string\" /></rsb:info><rsb:set attr=\"operationName\" value=\"LeaseBlob\" /><rsb:call op=\"adlsgen2adoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";

        ADLSscripts.put("LEASEBLOB.RSB", tmp);

        // Fixes _input.GrantType to REFRESH and authMode to WEB before the call, so the caller
        // supplies only the refresh token; the call has no out attribute and ends with an empty
        // rsb:push.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"RefreshOAuthAccessToken\" description=\"Renews an expired OAuth access token to maintain continuous access to Azure Data Lake Storage without the need to reauthenticate.\"><input name=\"OAuthRefreshToken\" desc=\"Mandatory. The refresh token used to obtain a new OAuth access token.\" /><input name=\"*\" desc=\"\" /><output name=\"OAuthAccessToken\" desc=\"The new OAuth access token returned for authenticating requests to Azure Data Lake Storage.\" /><output name=\"ExpiresIn\" desc=\"The number of seconds before the new access token expires.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"RefreshOAuthAccessToken\" /><rsb:set attr=\"_input.GrantType\" value=\"REFRESH\" /><rsb:set attr=\"authMode\" value=\"WEB\" /><rsb:call op=\"adlsgen2adoExecuteOperation\"><rsb:push /></rsb:call></rsb:script>";

        ADLSscripts.put("REFRESHOAUTHACCESSTOKEN.RSB", tmp);

        // Path is the current full path and RenameTo the new name; both are required.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"RenameObject\" description=\"Renames a file or folder in Azure Data Lake Storage by specifying the current path and the new target name.\"><input name=\"Path\" xs:type=\"string\" required=\"true\" description=\"Mandatory. The full path of the Azure Data Lake Storage file or folder to rename.\" /><input name=\"RenameTo\" xs:type=\"string\" required=\"true\" description=\"Mandatory. The new name to assign to the file or folder.\" /><output name=\"Success\" xs:type=\"boolean\" description=\"Indicates whether the rename operation completed successfully.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"RenameObject\" /><rsb:call op=\"adlsgen2adoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";

        ADLSscripts.put("RENAMEOBJECT.RSB", tmp);

        // According to its input descriptions, properties left out of the list are removed, and at
        // most one of ETag, ModifiedSince or UnmodifiedSince may be used as a condition.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SetFileSystemProperties\" description=\"Updates or configures filesystem properties, such as access policies or storage options, by specifying the filesystem name.\"><input name=\"FileSystem\" xs:type=\"string\" required=\"true\" description=\"Mandatory. The name of the filesystem in Azure Data Lake Storage where properties are updated.\" /><input name=\"Properties\" xs:type=\"string\" description=\"User-defined metadata for the filesystem, provided as a comma-separated list of name-value pairs ('n1=v1,n2=v2,...') where each value is a base64-encoded string in the ISO-8859-1 character set. Properties not included in the list are removed.\" /><input name=\"ETag\" xs:type=\"string\" description=\"A unique identifier for the filesystem, used as a conditional parameter to perform the operation only if the value matches the current ETag. Only one conditional parameter may be used per operation.\" /><input name=\"ModifiedSince\" xs:type=\"datetime\" description=\"A conditional parameter that performs the operation only if the filesystem has been modified since the specified date and time. Only one conditional parameter may be used per operation.\" /><input name=\"UnmodifiedSince\" xs:type=\"datetime\" description=\"A conditional parameter that performs the operation only if the filesystem has not been modified since the specified date and time. Only one conditional parameter may be used per operation.\" /><output name=\"Success\" xs:type=\"string\" description=\"Indicates whether the filesystem property update operation completes successfully.\" /><output name=\"ETag\" xs:type=\"string\" description=\"The unique identifier of the filesystem after the properties are updated, useful for concurrency control and version tracking.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"SetFileSystemProperties\" /><rsb:call op=\"adlsgen2adoFileSystemOperations\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";

        ADLSscripts.put("SETFILESYSTEMPROPERTIES.RSB", tmp);

        // The declared input precedence is FilePath over the content inputs, then Content over
        // FileContent; like DownloadFile, it also sets constraintType to diskio.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"UploadFile\" description=\"Uploads a file from a local system to Azure Data Lake Storage by providing the target path and the local file path.\"><input name=\"Path\" description=\"Mandatory. The full path in Azure Data Lake Storage where the file is uploaded.\" xs:type=\"string\" required=\"true\" /><input name=\"FilePath\" description=\"The local path of the file to upload. This parameter takes priority when both FilePath and file content inputs are provided.\" xs:type=\"string\" other:ispath=\"true\" /><input name=\"Content\" description=\"The raw file content provided as an InputStream. This parameter takes priority over FileContent when both are set.\" streaminput=\"true\" /><input name=\"FileContent\" description=\"The Base64-encoded content of the file to upload when not using FilePath or Content.\" xs:type=\"string\" /><output name=\"Success\" description=\"Indicates whether the file upload operation completes successfully.\" xs:type=\"boolean\" /></rsb:info><rsb:set attr=\"operationName\" value=\"UploadFile\" /><rsb:set attr=\"constraintType\" value=\"diskio\" /><rsb:call op=\"adlsgen2adoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";

        ADLSscripts.put("UPLOADFILE.RSB", tmp);

        // Hidden system procedures, flagged with other:ishidden, push core operations directly
        // without setting operationName. This one and SYS_INSTALLTRIALLICENSE both push
        // coreInstallLicense and differ only in the inputs they declare.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"ProductKey\" required=\"true\" desc=\"The product key to be activated.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>";

        ADLSscripts.put("SYS_ACTIVATELICENSE.RSB", tmp);

        // CacheType is limited to the listed values; Name narrows the clearing to one table or
        // procedure.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\"><input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" /><input name=\"Name\" desc=\"The table or procedure name.\" /></rsb:info><rsb:push op=\"coreClearMetadataCache\" /></rsb:script>";

        ADLSscripts.put("SYS_CLEARMETADATACACHE.RSB", tmp);

        // Pushes the same operation as SYS_ACTIVATELICENSE and is distinguished only by its
        // inputs.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"Name\" required=\"true\" desc=\"The user name.\" /><input name=\"Email\" required=\"true\" desc=\"The user email address.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>";

        ADLSscripts.put("SYS_INSTALLTRIALLICENSE.RSB", tmp);

        // Holds only a column definition and no script body; NextPageToken is tagged as an
        // api_call extension column with size 255.
        tmp = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\"><attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" /></rsb:info></rsb:script>";

        ADLSscripts.put("SYS_EXTENSIONCOLUMNS.RSD", tmp);

    }

    /**
     * Private so that instances only come from getCatalog or getDefault, which attach the right
     * tables.
     */
    private AdlsSchemaCatalog() {
    }

    /**
     * Returns the script text for a name, matched case-insensitively by uppercasing. For example,
     * "copyFile.rsb" becomes "COPYFILE.RSB" and finds the CopyFile script. Null, empty or unknown
     * names yield null, and the suffix must be included: "CopyFile" alone is not a key.
     */
    public String getScript(String scriptName) {

        String retValue = null;

        // Checks for null before calling toUpperCase, which would otherwise throw, and treats the
        // empty string as not found.
        if (scriptName != null && scriptName.length() > 0) {

            String key = scriptName.toUpperCase();

            // containsKey before get makes the null result for a missing key explicit;
            // Hashtable.get also returns null for a missing non-null key.
            if (scripts.containsKey(key))
                retValue = scripts.get(key);

        }

        return retValue;
    }

    /**
     * Returns the stored list itself, not a copy. For "ADLS" this is the list in the static table,
     * so additions or removals made through it are seen by every catalog object for that key and
     * last as long as the class. Each row starts with "VIEW", followed by alternating attribute
     * names and values.
     */
    public List<String[]> getMetadata() {
        return metadata;
    }

    /**
     * True exactly when getScript finds a value, so it follows the same rules for null, empty and
     * mixed-case names.
     */
    public boolean hasScript(String scriptName) {
        return getScript(scriptName) != null;
    }

    /**
     * Returns the stored uppercase keys, suffix included, in the Hashtable's enumeration order,
     * which is unspecified, so callers must not rely on order. An instance for an unknown catalog
     * returns an empty array.
     */
    public String[] getScriptNames() {

        Enumeration<String> e = scripts.keys();

        // The array is sized from size() taken after the enumeration was created, so it fits only
        // if the table does not change between these calls. That holds because the only puts
        // happen in the static initializer.
        String[] ret = new String[scripts.size()];
        int i = 0;

        while (e.hasMoreElements()) {
            ret[i++] = e.nextElement();
        }

        return ret;
    }

    /**
     * A shortcut for getCatalog("ADLS"), the only catalog key the static initializer registers.
     */
    public static AdlsSchemaCatalog getDefault() throws ProviderException {
        return getCatalog("ADLS");
    }

    /**
     * Uppercases the name before checking, so "adls" matches; a null name throws
     * NullPointerException from toUpperCase.
     */
    public static boolean hasCatalog(String catalogName) {

        return catalogScripts.containsKey(catalogName.toUpperCase());
    }

    /**
     * Always builds a new instance. For a known key it shares the static script table and metadata
     * list; for an unknown key it keeps the empty defaults instead of failing, so callers who must
     * tell the two apart should call hasCatalog. A null name throws NullPointerException.
     */
    public static AdlsSchemaCatalog getCatalog(String catalogName) throws ProviderException {

        String key = catalogName.toUpperCase();

        AdlsSchemaCatalog schema = new AdlsSchemaCatalog();

        // Both fields are assigned under the same key, which relies on every key in catalogScripts
        // also being present in viewMetadata; this holds for "ADLS".
        if (catalogScripts.containsKey(key)) {
            schema.scripts = catalogScripts.get(key);
            schema.metadata = viewMetadata.get(key);
        }

        return schema;
    }

    /**
     * Registers the list in the map before adding rows; the map holds the same list object, so the
     * rows added afterwards appear through it.
     */
    private static void initViewMetadata() {

        List<String[]> adlsMetadata = new ArrayList<String[]>();
        viewMetadata.put("ADLS", adlsMetadata);
        addViewMetadata(adlsMetadata);
    }

    /**
     * The parameter shadows the static field of the same name, so the add calls here go to the
     * list passed in, not to the map.
     */
    private static void addViewMetadata(List<String[]> viewMetadata) {

        // In each row, index 0 holds the kind "VIEW", followed by name/value pairs. This row has
        // 11 elements, VIEW plus five pairs, and marks the view as not insertable, updateable or
        // deletable.
        viewMetadata.add(new String[]{"VIEW", "title", "FileSystems", "description", "Returns a list of available filesystems in the connected Azure Data Lake Storage account, useful for browsing and managing storage containers.", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false"});
        // Uses the same layout with an extra other:isinternal pair, for 13 elements. The pairs
        // come in a different order than in the row above, so attributes must be looked up by name
        // rather than by position.
        viewMetadata.add(new String[]{"VIEW", "title", "Resources", "other:isinternal", "true", "description", "Displays the contents of a specified path within a filesystem, enabling you to explore folders and files stored in Azure Data Lake.", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false"});
    }
}
