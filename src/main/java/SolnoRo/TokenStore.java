package SolnoRo;

/**
 * Holds an access token that was set directly.
 */
public class TokenStore {
	private String token;

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public void clear() {
		token = null;
	}

	/**
	 * 1 when a token is held, else 0.
	 */
	public int size() {
		return SettingsUtil.isNullOrEmpty(token) ? 0 : 1;
	}
}
