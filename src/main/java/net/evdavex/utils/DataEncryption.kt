package net.evdavex.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The wire encoding of BusinessController's requests (form field j) and of their replies:
 * AES/CBC/PKCS5Padding with a fixed key and IV over the UTF-8 text, carried as Base64 text.
 */
object DataEncryption {

    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private val key = SecretKeySpec("nb7Qx2Lm9Vt4Rw8K".toByteArray(Charsets.UTF_8), "AES")
    private val iv = IvParameterSpec("Hs3Pf6Yc1Zd5Jg0N".toByteArray(Charsets.UTF_8))

    fun encrypt(text: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, iv)
        return Base64.encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    fun decrypt(text: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, iv)
        return String(cipher.doFinal(Base64.decode(text.trim(), Base64.NO_WRAP)), Charsets.UTF_8)
    }
}
