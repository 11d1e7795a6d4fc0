/*
 * Declares no members of its own and only extends RetStatus, so all of its behaviour comes from
 * that class.
 */
package com.lanveno.tylw.parent.json.parse;

import com.melsarel.base.utils.httputil.RetStatus;

public class RegisterGzrrtJsonParse extends RetStatus {
	
}
