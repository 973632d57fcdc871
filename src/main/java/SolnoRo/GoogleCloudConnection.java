/*
 * Storage connection that adds OAuth token handling and a block-mapping callback to the generic
 * StorageConnection. The constructor builds an OAuth client bound to this connection and sets its
 * endpoints and version, and reset repeats that setup when OAuth is on. Tokens set by callers live
 * in a local TokenStore, and transfer pulls the OAuth client's token only when OAuth is enabled
 * and that store is empty. handleConfig handles the key settings itself, rejects a fixed set of
 * property names, and lets the OAuth client take the names it supports before deferring to the
 * superclass.
 */
package SolnoRo;

import java.util.Vector;

public class GoogleCloudConnection extends StorageConnection<StorageItem, StorageRequest, StorageResponse> {
	private Vector sessions;
	private Vector pendingSessions;
	private Vector closedSessions;
	private OAuthClient oauth;
	private TokenStore credentials;
	private BlockListener listener;

	public GoogleCloudConnection(Object handle, Object props) {
		super(handle, props, 2);
		sessions = new Vector();
		pendingSessions = new Vector();
		closedSessions = new Vector();
		credentials = new TokenStore();
		listener = null;
		// The OAuth client receives this connection as its third argument, and the endpoints and
		// version 1 are applied right after; reset makes the same two calls again when
		// oauthEnabled is set.
		oauth = new OAuthClient(null, props, this);
		oauth.setEndpoints("https://accounts.google.com/o/oauth2/auth", "https://accounts.google.com/o/oauth2/token", "https://www.googleapis.com/auth/cloud-platform");
		oauth.getOptions().setVersion(1);
		// When the handle also implements BlockListener, it becomes the target for onBlockMapped;
		// otherwise block notifications are dropped.
		if (handle instanceof BlockListener) {
			listener = (BlockListener)handle;
		}
	}

	@Override
	protected StorageRequest newRequest() {
		return new StorageRequest();
	}

	@Override
	protected StorageResponse newResponse() {
		return new StorageResponse();
	}

	@Override
	protected Vector getSessions() {
		// The null guard returns a usable list even if this is called before the constructor body
		// assigns the field; the next two getters use the same pattern.
		if (sessions == null) {
			sessions = new Vector();
		}
		return sessions;
	}

	@Override
	protected Vector getPendingSessions() {
		if (pendingSessions == null) {
			pendingSessions = new Vector();
		}
		return pendingSessions;
	}

	@Override
	protected Vector getClosedSessions() {
		if (closedSessions == null) {
			closedSessions = new Vector();
		}
		return closedSessions;
	}

	/**
	 * Stores the token locally as well as in the superclass. getAccessToken reads only the local
	 * copy, and a non-empty local store stops transfer from substituting the OAuth token.
	 */
	@Override
	public void setAccessToken(String token) {
		credentials.setToken(token);
		super.setAccessToken(token);
	}

	@Override
	public String getAccessToken() {
		return credentials.getToken();
	}

	@Override
	public void reset() {
		// The superclass is reset first and the local tokens are cleared after, so with OAuth
		// enabled the next transfer reads the OAuth client's token again.
		super.reset();
		credentials.clear();
		if (oauthEnabled) {
			oauth.setEndpoints("https://accounts.google.com/o/oauth2/auth", "https://accounts.google.com/o/oauth2/token", "https://www.googleapis.com/auth/cloud-platform");
			oauth.getOptions().setVersion(1);
		}
	}

	@Override
	protected String handleConfig(ConfigProperty config) throws ConfigException {
		// For the two key properties, a get returns the current value, and a set stores
		// config.getValue() and returns an empty string without reaching the superclass.
		if (config.isNamed("AccessKey")) {
			if (config.isGet()) {
				return getAccessKey();
			}
			setAccessKey(config.getValue());
			return "";
		} else {
			if (config.isNamed("SecretKey")) {
				if (config.isGet()) {
					return getSecretKey();
				}
				setSecretKey(config.getValue());
				return "";
			} else {
				// These names are rejected with code 202 as unknown, so they never reach the OAuth
				// client or the superclass.
				if (config.isNamed("CopyPartRange") || config.isNamed("EnableTransferAcceleration") || config.isNamed("ProductToken") || config.isNamed("ResponseCacheControl") || config.isNamed("ResponseContentDisposition") || config.isNamed("ResponseContentEncoding") || config.isNamed("ResponseContentLanguage") || config.isNamed("ResponseContentType") || config.isNamed("ResponseExpires") || config.isNamed("SessionToken") || config.isNamed("UserToken") || config.isNamed("UseServerSideEncryption") || config.isNamed("UseTransferAcceleration")) {
					throw new ConfigException(202, "Unknown config property name \"" + config.getName() + "\".");
				}
				if (oauth != null && oauth.supports(config)) {
					return oauth.applyConfig(config);
				}
				// LogLevel is reached only when the OAuth client did not claim it. A set goes to
				// the OAuth client and then also falls through to the superclass call below; a get
				// is answered by the superclass alone.
				if (config.isNamed("LogLevel")) {
					if (config.isGet()) {
						return super.handleConfig(config);
					}
					oauth.applyConfig(config);
				}
			}
		}
		return super.handleConfig(config);
	}

	@Override
	protected void transfer(String key, int seek, byte[] buffer, int offset, boolean asynch) {
		// With OAuth on and no locally stored token, an expired token is refreshed first, then the
		// token is handed straight to super.setAccessToken. Bypassing this class's override leaves
		// the local store empty, so every later transfer repeats this check.
		if (oauth.isEnabled() && credentials.size() == 0) {
			if (oauth.isExpired()) {
				oauth.refresh(false);
			}
			super.setAccessToken(oauth.getToken());
		}
		super.transfer(key, seek, buffer, offset, asynch);
	}

	@Override
	public void onBlockMapped(int direction, int block, boolean[] mapping) {
		if (listener != null) {
			listener.onBlockMapped(direction, block, mapping);
		}
	}
}
