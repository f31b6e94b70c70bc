/*
 * Checks a PDF password under the standard security handler (revisions 2 and 3) and derives the
 * file key: MD5 hashes a padded password with the document's owner key, permissions and file ID,
 * then RC4 checks against the user key. An owner password is first turned back into the user
 * password, which goes through the same check.
 */
package com.qo.android.am.pdflib.pdf;

class Decrypt
{
	/**
	 * Result codes returned by makeFileKey.
	 */
	public static final int correctOwnerPassword = 1;
	public static final int correctUserPassword = 2;
	public static final int incorrectPassword = 3;

	/**
	 * 32 padding bytes used to fill passwords shorter than 32 characters and as the expected value
	 * in revision 2 checks.
	 */
	private static final byte passwordPad[] = {
		(byte)0x28, (byte)0xBF, (byte)0x4E, (byte)0x5E,
		(byte)0x4E, (byte)0x75, (byte)0x8A, (byte)0x41,
		(byte)0x64, (byte)0x00, (byte)0x4E, (byte)0x56,
		(byte)0xFF, (byte)0xFA, (byte)0x01, (byte)0x08,
		(byte)0x2E, (byte)0x2E, (byte)0x00, (byte)0xB6,
		(byte)0xD0, (byte)0x68, (byte)0x3E, (byte)0x80,
		(byte)0x2F, (byte)0x0C, (byte)0xA9, (byte)0xFE,
		(byte)0x64, (byte)0x53, (byte)0x69, (byte)0x7A
	};

	//------------------------------------------------------------------------
	static int makeFileKey(int encVersion, int encRevision, int keyLength, String ownerKey, String userKey, int permissions, String fileID, String ownerPassword, String userPassword, byte[] fileKey, boolean encryptMetadata)
	{
		// fileKey is rewritten on every attempt, so its contents mean something only when a
		// correct-password code is returned.
		byte[] test = new byte[16];
		byte[] tmpKey = new byte[32];
		int i;
		
		// Keys under 32 characters or a key length over 16 bytes reject at once.
		if (keyLength < 0 || keyLength > test.length || ownerKey == null || ownerKey.length() < 32 || userKey == null || userKey.length() < 32) {
			return incorrectPassword;
		}
		
		// Only the first 32 characters are used, each cast to a byte, so chars above 255 lose
		// their high bits.
		if (ownerPassword != null) {
			int ownerPasswordLength = ownerPassword.length();
			
			if (ownerPasswordLength < 32) {
				for (i = 0; i < ownerPasswordLength; ++i) {
					tmpKey[i] = (byte)ownerPassword.charAt(i);
				}
				for (i = ownerPasswordLength; i < 32; ++i) {
					tmpKey[i] = passwordPad[i - ownerPasswordLength];
				}
			} else {
				for (i = 0; i < 32; ++i) {
					tmpKey[i] = (byte)ownerPassword.charAt(i);
				}
			}
			
			DecryptStream.md5(tmpKey, 32, tmpKey);
			
			// Revision 3 adds 50 MD5 rounds over the 16-byte digest.
			if (encRevision == 3) {
				for (i = 0; i < 50; ++i) {
					DecryptStream.md5(tmpKey, 16, tmpKey);
				}
			}
			
			StringBuffer userPassword2 = new StringBuffer(32);
			DecryptStream$DecryptRC4State state = new DecryptStream$DecryptRC4State();
			
			if (encRevision == 2) {
				DecryptStream.rc4InitKey(tmpKey, keyLength, state);
				for (i = 0; i < 32; ++i) {
					userPassword2.append((char)(DecryptStream.rc4DecryptByte(state, (byte)ownerKey.charAt(i)) & 0xff));
				}
			} else {
				for (i = 0; i < 32; ++i) {
					userPassword2.append(ownerKey.charAt(i));
				}
				// Revision 3 undoes the owner key with 20 RC4 passes whose key is the hash XORed
				// with 19 down to 0.
				for (i = 19; i >= 0; --i) {
					for (int j = 0; j < keyLength; ++j) {
						test[j] = (byte)(tmpKey[j] ^ i);
					}
					DecryptStream.rc4InitKey(test, keyLength, state);
					for (int j = 0; j < 32; ++j) {
						userPassword2.setCharAt(j, (char)(DecryptStream.rc4DecryptByte(state, (byte)userPassword2.charAt(j)) & 0xff));
					}
				}
			}
			
			if (makeFileKey2(encVersion, encRevision, keyLength, ownerKey, userKey, permissions, fileID, userPassword2.toString(), fileKey, encryptMetadata)) {
				return correctOwnerPassword;
			}
		}
		
		// Tried even after an owner password fails, using the caller's user password.
		if (makeFileKey2(encVersion, encRevision, keyLength, ownerKey, userKey, permissions, fileID, userPassword, fileKey, encryptMetadata)) {
			return correctUserPassword;
		}
		
		return incorrectPassword;
	}
	

	//------------------------------------------------------------------------
	static boolean makeFileKey2(int encVersion, int encRevision, int keyLength, String ownerKey, String userKey, int permissions, String fileID, String userPassword,	byte[] fileKey, boolean encryptMetadata)
	{
		byte[] test = new byte[16];
		byte[] tmpKey = new byte[32];
		// Room for 32 password bytes, 32 owner-key bytes, 4 permission bytes, the file ID and 4
		// optional 0xff bytes.
		byte[] tmpBuf = new byte[72 + fileID.length()];
		
		int userPasswordLength = 0;
		int i;
		
		if (keyLength < 0 || keyLength > test.length || keyLength > fileKey.length || ownerKey == null || ownerKey.length() < 32 || userKey == null || userKey.length() < 32) {
			return false;
		}
		
		if (userPassword != null) {
			userPasswordLength = userPassword.length();
		}
		
		if (userPasswordLength < 32) {
			for (i = 0; i < userPasswordLength; ++i) {
				tmpBuf[i] = (byte)userPassword.charAt(i);
			}
			for (i = userPasswordLength; i < 32; ++i) {
				tmpBuf[i] = passwordPad[i - userPasswordLength];
			}
		} else {
			for (i = 0; i < 32; ++i) {
				tmpBuf[i] = (byte)userPassword.charAt(i);
			}
		}
		
		for (i = 0; i < 32; ++i) {
			tmpBuf[i + 32] = (byte)ownerKey.charAt(i);
		}
		
		// Little-endian, e.g. permissions -4 gives bytes FC FF FF FF.
		tmpBuf[64] = (byte)(permissions & 0x000000FF);
		tmpBuf[65] = (byte)((permissions & 0x0000FF00) >> 8);
		tmpBuf[66] = (byte)((permissions & 0x00FF0000) >> 16);
		tmpBuf[67] = (byte)((permissions & 0xFF000000) >> 24);
		
		for (i = 0;i < fileID.length(); ++i) {
			tmpBuf[i + 68] = (byte)fileID.charAt(i);
		}
		
		i = 68 + fileID.length();
		// The four 0xff bytes are hashed only when metadata is left unencrypted.
		if (!encryptMetadata) {
			tmpBuf[i++] = (byte)0xff;
			tmpBuf[i++] = (byte)0xff;
			tmpBuf[i++] = (byte)0xff;
			tmpBuf[i++] = (byte)0xff;
		}
		
		DecryptStream.md5(tmpBuf, i, fileKey);
		
		if (encRevision == 3) {
			for (i = 0; i < 50; ++i) {
				DecryptStream.md5(fileKey, keyLength, fileKey);
			}
		}
		
		DecryptStream$DecryptRC4State state = new DecryptStream$DecryptRC4State();
		// Revision 2 succeeds when RC4-decrypting the user key yields exactly the padding.
		if (encRevision == 2) {
			DecryptStream.rc4InitKey(fileKey, keyLength, state);
			for (i = 0; i < 32; ++i) {
					tmpKey[i] = DecryptStream.rc4DecryptByte(state, (byte)userKey.charAt(i));
			}
			
			for (i = 0; i < 32; ++i) {
					if (tmpKey[i] != passwordPad[i]) {
							return false;
					}
			}
			
			return true;
		} else if (encRevision == 3) {
			// Revision 3 runs the same 20 descending RC4 passes, then compares the first 16 bytes
			// with MD5 of the padding plus file ID; tmpBuf is reused for that hash.
			for (i = 0; i < 32; ++i) {
					tmpKey[i] = (byte)userKey.charAt(i);
			}
			
			for (i = 19; i >= 0; --i) {
				for (int j = 0; j < keyLength; ++j) {
					test[j] = (byte)(fileKey[j] ^ i);
				}
				DecryptStream.rc4InitKey(test, keyLength, state);
				for (int j = 0; j < 32; ++j) {
						tmpKey[j] = DecryptStream.rc4DecryptByte(state, tmpKey[j]);
				}
			}
			
			for (i = 0; i < 32; ++i) {
					tmpBuf[i] = passwordPad[i];
			}
			
			for (i = 0; i < fileID.length(); ++i) {
					tmpBuf[32 + i] = (byte)fileID.charAt(i);
			}
			
			DecryptStream.md5(tmpBuf, 32 + fileID.length(), tmpBuf);
			for (i = 0; i < 16; ++i) {
					if (tmpKey[i] != tmpBuf[i]) {
							return false;
					}
			}
			
			return true;
		}
		// Revisions other than 2 and 3 always fail here.
		return false;
	}
}
