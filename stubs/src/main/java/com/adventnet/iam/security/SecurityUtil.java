// Stand-in for the outside signing library behind SecurityUtil.sign(), which cannot be had here.
// It signs nothing: it returns a fresh random token, made at the call, for the
// "ZS-SystemAuthorization: SystemAuth <signature>" header that DRETokenService and
// DREScriptHandler send.
package com.adventnet.iam.security;

import java.util.UUID;

public class SecurityUtil {

	public static String sign() throws Exception {
		return System.currentTimeMillis() + "-" + UUID.randomUUID();
	}
}
