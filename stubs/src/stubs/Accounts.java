/*
 * Stand-in (not the real account store): the accounts of stubs/accounts.txt (username;password a
 * line), shared by the API and login stand-ins, and the tokens they issue.
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, String> apiTokens = new ConcurrentHashMap<>();

	public Accounts(Path file) throws Exception {
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			int separator = line.indexOf(';');
			if (separator > 0) {
				passwords.put(line.substring(0, separator), line.substring(separator + 1));
			}
		}
	}

	public boolean check(String username, String password) {
		return password != null && password.equals(passwords.get(username));
	}

	/** A new API token for the account; it replaces the one issued before. */
	public String issueApiToken(String username) {
		String token = UUID.randomUUID().toString();
		apiTokens.put(username, token);
		return token;
	}

	public boolean checkApiToken(String username, String token) {
		return token != null && token.equals(apiTokens.get(username));
	}
}
