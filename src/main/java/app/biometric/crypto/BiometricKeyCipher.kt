/*
 * Keeps a biometric key string encrypted with an AES/CBC/PKCS7 key held in the Android keystore
 * under a fixed alias. saveBioKey encrypts the string and passes the Base64 ciphertext to
 * BiometricManager, while the cipher's Base64 IV goes to CacheManager. getDecryptedBioKey reads
 * both back and reverses the steps. Every cipher creation first generates the key if the alias is
 * absent, and decryption only succeeds against the IV cached by the matching encryption.
 */
package app.biometric.crypto

import android.annotation.TargetApi
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.m1.mym1.bean.BiometricManager
import com.m1.mym1.util.cache.CacheManager
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * The type Biometric key cipher.
 */
@TargetApi(Build.VERSION_CODES.M)
class BiometricKeyCipher {
    private fun getBiometricManager(): BiometricManager {
        return BiometricManager.getInstance()
    }

    /**
     * Gets decrypted bio key.
     *
     * @return the decrypted bio key
     */
    fun getDecryptedBioKey(): String {
        // Uses whichever IV is cached now, so only the ciphertext from the latest encrypt call
        // decrypts correctly.
        return decrypt(getBiometricManager().encryptedBioKey)
    }

    private fun decrypt(encrypted: String): String {
        val cipher = createDecryptCipher()
        // NO_WRAP mirrors encrypt's encoding, keeping the Base64 text free of line breaks.
        val bytes = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP))
        return String(bytes, charset)
    }

    private fun encrypt(value: String): String {
        val cipher = createEncryptCipher()
        return Base64.encodeToString(cipher.doFinal(value.toByteArray(charset)), Base64.NO_WRAP)
    }

    private fun createEncryptCipher(): Cipher {
        ensureKeyExists(
            "MyM1_App",
            false,
            false
        )
        val cipher = createAesCipher()
        // Initialising in ENCRYPT_MODE without an IV lets the provider pick a fresh random one per
        // call.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        // This overwrites any earlier IV, so older ciphertexts lose the IV they need.
        CacheManager.getInstance().setKeyIv(Base64.encodeToString(cipher.iv, Base64.NO_WRAP))
        return cipher
    }

    fun createDecryptCipher(): Cipher {
        ensureKeyExists(
            "MyM1_App",
            false,
            false
        )
        val cipher = createAesCipher()
        // CBC decryption needs the exact IV used to encrypt, rebuilt here from the cached Base64
        // text.
        cipher.init(
            Cipher.DECRYPT_MODE,
            secretKey,
            IvParameterSpec(Base64.decode(CacheManager.getInstance().keyIv, Base64.NO_WRAP))
        )
        return cipher
    }

    private fun createAesCipher(): Cipher {
        // Resolves to "AES/CBC/PKCS7Padding", matching the block mode and padding the key was
        // generated with; another mode would be rejected by the keystore key at init.
        return Cipher.getInstance(
            java.lang.String.format(
                "%s/%s/%s",
                "AES",
                "CBC",
                "PKCS7Padding"
            )
        )
    }

    private val keyStore: KeyStore
        get() {
            val store = KeyStore.getInstance("AndroidKeyStore")
            // An AndroidKeyStore instance must be loaded before use, and each access builds and
            // loads a new one.
            store.load(null)
            return store
        }

    private val secretKey: SecretKey
        get() = keyStore.getKey("MyM1_App", null) as SecretKey

    @Throws(InvalidAlgorithmParameterException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class)
    private fun ensureKeyExists(
        alias: String,
        invalidatedOnNewFinger: Boolean,
        deleteOldKey: Boolean
    ) {
        val store = keyStore
        // Deleting the entry makes every stored ciphertext undecryptable; both callers pass false.
        if (deleteOldKey) {
            store.deleteEntry(alias)
        }
        if (!store.containsAlias(alias)) {
            val builder = KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(false)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            // setInvalidatedByBiometricEnrollment exists only from API 24, so older devices skip
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedOnNewFinger)
            }

            val keyGen = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES,
                "AndroidKeyStore"
            )
            keyGen.init(builder.build())
            // The returned key is discarded because secretKey later fetches it by alias.
            keyGen.generateKey()
        }
    }

    /**
     * Save bio key.
     *
     * @param bioKey     the bio key
     * @param token      the token
     * @param loginId    the login id
     * @param thumb      the thumb
     */
    fun saveBioKey(
        bioKey: String,
        token: String,
        loginId: String,
        thumb: String?
    ) {
        // Only bioKey is encrypted; token, loginId and thumb are passed as given.
        getBiometricManager().saveBioKeyInfo(encrypt(bioKey), token, loginId, thumb)
    }

    companion object {
        /**
         * The same charset in both directions lets the round trip restore the original text.
         */
        private val charset = Charset.forName("UTF-8")
    }
}
