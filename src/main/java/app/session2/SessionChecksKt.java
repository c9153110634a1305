package app.session2;

import kotlin.text.StringsKt;

import tortafen.octomobsdk.shared.PrefSession;

/** Returns true when an auth token, a positive game user id and a session key are all present. */
public final class SessionChecksKt {

  public static final boolean hasActiveSession() {
    PrefSession session = PrefSession.INSTANCE;
    String token = session.getAuthToken();
    boolean tokenPresent = true;
    if (token == null || StringsKt.isBlank(token)) {
      tokenPresent = false;
    }
    // A game user id of zero or below counts as no session even when a token is present.
    if (!tokenPresent || session.getGameUserId() <= 0L) {
      return false;
    }
    String key = session.getGameSessionKey();
    return key != null && !StringsKt.isBlank(key);
  }
}
